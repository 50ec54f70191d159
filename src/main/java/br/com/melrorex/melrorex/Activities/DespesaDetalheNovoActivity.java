/*
 * Shows the itemized expenses of one month and opens the scanned documents of a tapped expense.
 * onCreate reads the month extras, sets up the toolbar and the list, then starts Soap_Despesas
 * with the static login values from LoginActivity plus the month order. doInBackground calls the
 * appCarregaDespesas SOAP operation, turns the XML string it returns into JSON and builds Despesa
 * objects. onPostExecute copies them into despesasNew, marking the first row of each run of equal
 * groups, and binds a new DespesasNovoListAdapter. The progress dialog held in load is shared by
 * the task and onDestroy, and onDataSelected reads rows by position from the same despesasNew
 * list.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.DespesasNovoListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Despesa;
import br.com.melrorex.melrorex.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DespesaDetalheNovoActivity  extends AppCompatActivity implements DespesasNovoListAdapter.OnDataSelected {
    /**
     * Assigned only in Soap_Despesas.onPreExecute. AsyncTask.execute runs that synchronously on
     * the calling thread, so the field is already set when onCreate returns. It is dismissed in
     * onPostExecute and again in onDestroy.
     */
    ProgressDialog load;
    private Context ctx;

    //decalara o RecyclerView como variavel
    private RecyclerView recyclerView2;

    //cria um Adapter para ligar os dados ao RecyclerView
    private RecyclerView.Adapter adapter2;

    //cria um layout manager para o RecyclerView
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    TableLayout mytab_layout;
    private String erro;
    /**
     * Month label from the "mes" extra; it is used only as the toolbar subtitle.
     */
    private String sMes;

    //cria um array com as despesas do mes exibidas na lista
    private ArrayList<Despesa> despesasNew = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_despesas_detalhe_novo);
        Bundle params = getIntent().getExtras();
        // Both extras are put by DespesasActivity.onDataSelected; if the activity is started with
        // no extras at all, params is null and this line throws.
        sMes = params.getString("mes");
        // Kept local and passed to the task as the fourth argument, where it is sent as sMesano.
        String sMesOrdem = params.getString("mesOrdem");


        recyclerView2 = (RecyclerView) findViewById(R.id.my_recycler_view2);
        recyclerView2.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);

        //Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Despesas");
        // Concatenating with "" turns a missing extra into the text "null" rather than throwing.
        myToolbar.setSubtitle(""+sMes);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));


        setSupportActionBar(myToolbar);

        ActionBar actionBar  = getSupportActionBar();
        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        /*******************************************************************************************/

        Soap_Despesas servico = new Soap_Despesas();
        // Argument order must match doInBackground: strings[0] code, [1] login, [2] password, [3]
        // month order.
        servico.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sMesOrdem);




    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, so no selection is passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }

    //implementação da interface OnDataSelectedListener ativada quando um item é selecionado. Abre a galeria de documentos digitalizados da despesa, se houver.
    @Override
    public void onDataSelected(View view, int position) {

        // The position maps directly into despesasNew, which onPostExecute filled in the same
        // order the adapter shows.
        Despesa selectedItem = despesasNew.get(position);
        String sMobiscan = selectedItem.getMobiscan().toString().trim();
        String sId_despesa = selectedItem.getId_despesa().toString();

        // Only an empty id or a trimmed mobiscan of exactly "0" counts as no attachment. For
        // example, " 0 " shows this toast, while an empty mobiscan with a non-empty id still opens
        // the gallery.
        if(sId_despesa.toString().trim().equals("") ||sMobiscan.trim().equals("0") ){
            // NA informar que nao tem anexo
            Toast.makeText(this,"Não existem documentos digitalizados vinculados a despesa.",Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(this,""+selectedItem.getHistorico().toString(),Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i = new Intent(this,GaleriaImagemActivity.class);
            // The gallery receives the expense id under the key "id_serv".
            i.putExtra("id_serv",sId_despesa);
            startActivity(i);
        }


    }

    //Funções para caso alguma ação do aplicativo ocorra de estar em segundo plano
    @Override
    public void onResume() {
        super.onResume();
        Funcoes funcoes1 = new Funcoes();
        // Runs on every resume, including the first one right after onCreate, so the task may
        // already be running when the screen closes here.
        if(!funcoes1.Session(getApplicationContext(), false)){
            Toast.makeText(DespesaDetalheNovoActivity.this, ""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    //Estara nao utilizandoo essa funcao, mas pode ser necessario no futuro
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Closes the dialog if the screen goes away before onPostExecute has dismissed it.
        load.dismiss();
        super.onDestroy();
    }

    /**************************************************************************************************/
    //Cria uma nova classe
    public class Soap_Despesas extends AsyncTask<String, Void, ArrayList<Despesa>> {

        @Override
        protected void onPreExecute() {

            // ProgressDialog.show both builds and displays the dialog; the reference goes to the
            // outer field so onPostExecute and onDestroy can close it.
            load = ProgressDialog.show(DespesaDetalheNovoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<Despesa> doInBackground(String... strings) {

            String SOAP_ACTION = "http://www.condo-service.example/app/WS/appCarregaDespesas";
            String NAMESPACE = "http://www.condo-service.example/app/WS";
            String URL="https://www.condo-service.example/app/WS/WebService.asmx";

            SoapObject request = new SoapObject(NAMESPACE, "appCarregaDespesas");

            //Parâmetros
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");//Nome da primeira variável a ser enviada.
            // Calling toString on each argument throws on a null value here in the background
            // thread, before any request is made.
            sCodigo.setValue(strings[0].toString());//valor da primeira variável a ser enviada.
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);//Adicionar parâmetros.

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(strings[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(strings[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);


            PropertyInfo sMesano = new PropertyInfo();
            sMesano.setName("sMesano");
            sMesano.setValue(strings[3].toString());
            sMesano.setType(String.class);
            request.addProperty(sMesano);



            // SOAP 1.1 with dotNet set to true makes ksoap2 write the parameters in the form .NET
            // ASMX services read.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Codificação especial para o servidor.

            envelope.dotNet = true;
            //Todas as variaveis criadas para envio para o servidor, terá que ser adicionadas ao envelope.
            envelope.setOutputSoapObject(request);

            //Criando HttpTransportSE ...
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // Returned empty on any network or parse failure, which onPostExecute turns into the
            // "not found" toast.
            ArrayList<Despesa> arrayRetorno = new ArrayList<>();

            try {

                // Blocking network call; this is why the request runs in doInBackground and not on
                // the UI thread.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // Obtendo a resposta


                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                // aqui possibilitara trabalhar de duas formas

                // Trabalhando por xmls
                String xmlString =resposta.toString();

                try {
                    // The response text is expected to be XML with a root retorno element holding
                    // mesanoDespesa elements. XML.toJSONObject may turn numeric text into numbers,
                    // so each field below is read with get().toString() to accept either form.
                    JSONObject jO  = XML.toJSONObject(xmlString);
                    // uma única despesa vem como objeto, várias vêm como array
                    JSONArray jArrayMesanoDespesas = jO.getJSONObject("retorno").optJSONArray("mesanoDespesa");
                    // XML.toJSONObject yields an array only for repeated elements, so a single
                    // expense is wrapped into a one-item array to share the loop.
                    if (jArrayMesanoDespesas == null) {
                        jArrayMesanoDespesas = new JSONArray().put(jO.getJSONObject("retorno").getJSONObject("mesanoDespesa"));
                    }


                    //Obtendo items do JSON um a um
                    for ( int i=0; i < jArrayMesanoDespesas.length(); i++){

                        Despesa objDespesa     = new Despesa();
                        // get throws JSONException when a key is missing from any row, which sends
                        // control to the catch that empties the whole list.
                        objDespesa.setGrupo( jArrayMesanoDespesas.getJSONObject(i).get("grupo").toString()  );
                        objDespesa.setConta( jArrayMesanoDespesas.getJSONObject(i).get("conta").toString() );
                        objDespesa.setNome_Grupo( jArrayMesanoDespesas.getJSONObject(i).get("nome_Grupo").toString() );
                        objDespesa.setHistorico( jArrayMesanoDespesas.getJSONObject(i).get("historico").toString() );
                        objDespesa.setValor( jArrayMesanoDespesas.getJSONObject(i).get("valor").toString() );
                        objDespesa.setTotalGrupo( jArrayMesanoDespesas.getJSONObject(i).get("totalGrupo").toString() );
                        objDespesa.setPercentual( jArrayMesanoDespesas.getJSONObject(i).get("percentual").toString() );
                        objDespesa.setTotalGeral( jArrayMesanoDespesas.getJSONObject(i).get("totalGeral").toString() );
                        objDespesa.setId_documento( jArrayMesanoDespesas.getJSONObject(i).get("id_documento").toString() );
                        objDespesa.setId_despesa( jArrayMesanoDespesas.getJSONObject(i).get("id_despesa").toString() );
                        objDespesa.setMobiscan( jArrayMesanoDespesas.getJSONObject(i).get("mobiscan").toString() );
                        // Since i always equals the current size, this inserts at the end.
                        arrayRetorno.add(i, objDespesa);

                    }


                } catch (JSONException e) {
                    // resposta incompleta: nenhuma despesa é mostrada pela metade
                    arrayRetorno.clear();

                } catch (Exception e){
                    // Any other runtime failure during parsing also leaves the list empty, so no
                    // partial month is shown.
                    arrayRetorno.clear();

                }


            } catch (IOException e) {
                // After a network or XML-pull error, arrayRetorno is still empty and is returned
                // as is.
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();

            }


            return arrayRetorno;
        }
        @Override
        protected void onPostExecute(final ArrayList<Despesa> result) {
            //Verificando os dados recebidos antes de passar ao adaptador, Para verificar se tem conteudo.
            despesasNew.clear(); // linha importante para que não duplique valores na lista.


            // An empty result, whether from no data or from any failure above, goes to the toast
            // branch.
            if(result.size()> 0  ) {

                // sGrupo holds the previous row's group and starts empty, so the first row is
                // always flagged unless its group is itself empty.
                String sGrupo="";
                String sImprimeGrupo="";

                for (int i = 0; i < result.size(); i++) {

                    //criando uma despesa para adicionar ao RecyclerView
                    final Despesa sampleDespesa = new Despesa();
                    sampleDespesa.setGrupo( result.get(i).getGrupo().toString() );
                    sampleDespesa.setConta( result.get(i).getConta().toString() );
                    sampleDespesa.setNome_Grupo( result.get(i).getNome_Grupo().toString() );
                    sampleDespesa.setHistorico( result.get(i).getHistorico().toString() );
                    sampleDespesa.setValor( result.get(i).getValor().toString() );
                    sampleDespesa.setTotalGrupo( result.get(i).getTotalGrupo().toString() );
                    sampleDespesa.setPercentual( result.get(i).getPercentual().toString() );
                    sampleDespesa.setTotalGeral( result.get(i).getTotalGeral().toString() );
                    sampleDespesa.setId_documento( result.get(i).getId_documento().toString() );
                    sampleDespesa.setId_despesa( result.get(i).getId_despesa().toString() );
                    sampleDespesa.setMobiscan( result.get(i).getMobiscan().toString() );

                    // O Código Abaixo será para agrupar as despesas por grupo.
                    // Caso o codigo do grupo seja igual ao anterior nao imprime o titulo do grupo novamente.
                    if(sGrupo.equals(result.get(i).getGrupo().toString())  ){
                        sImprimeGrupo="" ;

                    }else{
                        sImprimeGrupo="1" ;
                    }
                    sGrupo=result.get(i).getGrupo().toString();

                    // The flag is stored on the row for DespesasNovoListAdapter to read.
                    sampleDespesa.setImprimi_titulo(sImprimeGrupo);


                    //adicionando a despesa à lista de despesas
                    despesasNew.add(sampleDespesa);

                }

                if(despesasNew.size() >0 ){


                }

                //definir LinearLayoutManager para ser usado por RecyclerView. Aqui podemos trabalhar, o tipo de layout que será
                // trabalhado
                recyclerView2.setLayoutManager(linearLayoutManager);

                //inicializar o adapter, passando o contexto, a interface e os dados, como realizado anteriormente.
                adapter2 = new DespesasNovoListAdapter(DespesaDetalheNovoActivity.this, DespesaDetalheNovoActivity.this,despesasNew);
                recyclerView2.setAdapter(adapter2);

                recyclerView2.refreshDrawableState();


            } else { //Aqui colocar uma função de para voltar para a tela de login. Criar uma função de expcetions.

                Toast.makeText(DespesaDetalheNovoActivity.this, "Não foi possível localizar as despesas, verifique!",  Toast.LENGTH_SHORT).show();

            }
            // The dialog is closed on both branches, after the list or the toast is shown.
            load.dismiss();

        }
    }
    /**************************************************************************************************/

}
