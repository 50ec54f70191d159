/*
 * Lists the months that have expenses and opens the detail screen for a tapped month. Each
 * onResume checks the session and then calls recarrega, which starts Soap_Despesas with the three
 * static login values from LoginActivity; a swipe refresh calls recarrega too. doInBackground
 * calls the appCarregaMesanoDespesas SOAP operation, converts the XML string response to JSON and
 * reads mes, mesOrdem and atual for each month. onPostExecute rebuilds despesas and binds a new
 * DespesasListAdapter. Two dialogs coexist: progressDialog, made in onCreate and closed by
 * recarrega, and load, made and closed by the task.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import br.com.melrorex.melrorex.Adapters.DespesasListAdapter;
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

public class DespesasActivity extends AppCompatActivity implements DespesasListAdapter.OnDataSelected {
    /**
     * Replaced by each task's onPreExecute, so when runs overlap only the newest dialog is
     * referenced here.
     */
    ProgressDialog load;
    private Context ctx;

    //decalara o RecyclerView como variavel
    private RecyclerView recyclerView;

    //cria um Adapter para ligar os dados ao RecyclerView
    private RecyclerView.Adapter adapter;

    //cria um layout manager para o RecyclerView
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    TableLayout mytab_layout;

    //cria um array com os meses de despesas exibidos na lista
    private ArrayList<Despesa> despesas = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once in onCreate; swipe refresh shows it again, and recarrega dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesas);


        //Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Despesas");

        myToolbar.setBackgroundColor( getResources().getColor(R.color.morador_tema));
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));

        setSupportActionBar(myToolbar);

        ActionBar actionBar  = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        /**************************************************************************************************/
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);





        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        // Shown here and closed by the first recarrega, which onResume calls right after onCreate.
        progressDialog.show();



        /**************************************************************************************************/
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // execute only starts the task and returns at once, so the spinner is switched off
                // again almost immediately; the task's own dialog shows progress instead.
                swipeRefreshLayout.setRefreshing(true);
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
                recarrega();
                swipeRefreshLayout.setRefreshing(false);
            }

        });

        /*******************************************************************/


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // Every item returns true, so no selection is passed on to the superclass.
                return true;
        }
    }


    //implementação da interface OnDataSelectedListener ativada quando um item é selecionado. Abre o detalhe das despesas do mes selecionado.
    @Override
    public void onDataSelected(View view, int position) {
        //exemplo de obtenção de um item da lista

        Despesa selectedItem = despesas.get(position);
        // Row data comes from the same despesas list the adapter was built on.
        Toast.makeText(this,"Selecionou o menu: "+ selectedItem.getMes().toString(),Toast.LENGTH_SHORT).show();
        String sMes = selectedItem.getMes().toString();
        String sMesOrdem = selectedItem.getMesOrdem().toString();
        String sAtual = selectedItem.getAtual().toString();

        //abertura da tela de detalhe das despesas do mes
        Intent i = new Intent();
        i = new Intent(this,DespesaDetalheNovoActivity.class);
        // These keys must match what DespesaDetalheNovoActivity reads: "mes" becomes the subtitle
        // and "mesOrdem" is sent to the server as sMesano.
        i.putExtra("mes",sMes);
        i.putExtra("mesOrdem",sMesOrdem);
        i.putExtra("atual",sAtual);
        startActivity(i);
    }


    //Funções para caso alguma ação do aplicativo ocorra de estar em segundo plano
    @Override
    public void onResume() {
        super.onResume();

        Funcoes funcoes1 = new Funcoes();
        // On session failure the screen closes without loading. The return is needed because
        // finish does not stop this method, and without it recarrega would still run.
        if(!funcoes1.Session(getApplicationContext(), false)){
            Toast.makeText(DespesasActivity.this, ""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();
            finish();
            progressDialog.dismiss();
            return;
        }
        // Reloads on every resume, so returning from the detail screen refreshes the month list.
        recarrega();
    }

    public void recarrega(){
        /*******************************************************************************************/

        Soap_Despesas servico = new Soap_Despesas();
        // Only three arguments are passed; doInBackground reads strings[0] to strings[2].
        servico.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente);

        // chama e fecha o spinner depois de uma consulta.
        progressDialog.dismiss();
    }


    /**************************************************************************************************/
    //Cria uma nova classe
    public class Soap_Despesas extends AsyncTask<String, Void, ArrayList<Despesa>> {

        @Override
        protected void onPreExecute() {

            load = ProgressDialog.show(DespesasActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<Despesa> doInBackground(String... strings) {

            // A different operation from the detail screen; it returns months, not expenses.
            String SOAP_ACTION = "http://www.condo-service.example/app/WS/appCarregaMesanoDespesas";
            String NAMESPACE = "http://www.condo-service.example/app/WS";
            String URL="https://www.condo-service.example/app/WS/WebService.asmx";

            SoapObject request = new SoapObject(NAMESPACE, "appCarregaMesanoDespesas");

            //Parâmetros
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");//Nome da primeira variável a ser enviada.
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



            // SOAP 1.1 with dotNet set to true makes ksoap2 write the parameters in the form .NET
            // ASMX services read.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Codificação especial para o servidor.

            envelope.dotNet = true;
            //Todas as variaveis criadas para envio para o servidor, terá que ser adicionadas ao envelope.
            envelope.setOutputSoapObject(request);

            //Criando HttpTransportSE ...
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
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
                    JSONObject jO  = XML.toJSONObject(xmlString);

                    // Com um unico mes o retorno vem como objeto e nao como array
                    if(jO.getJSONObject("retorno").optJSONArray("mesanoDespesa") == null) {
                        //Obter o unico item do JSON
                        JSONObject jOMesanoDespesas = (JSONObject) jO.getJSONObject("retorno").get("mesanoDespesa");

                        Despesa objDespesa = new Despesa();
                        objDespesa.setMes(jOMesanoDespesas.get("mes").toString());
                        objDespesa.setMesOrdem(jOMesanoDespesas.get("mesOrdem").toString());
                        objDespesa.setAtual(jOMesanoDespesas.get("atual").toString());

                        // The list is empty here, so index 0 simply appends.
                        arrayRetorno.add(0, objDespesa);
                    } else {
                        //Obtendo items do JSON um a um
                        JSONArray jArrayMesanoDespesas = jO.getJSONObject("retorno").getJSONArray("mesanoDespesa");


                        for ( int i=0; i < jArrayMesanoDespesas.length(); i++){

                            Despesa objDespesa     = new Despesa();
                            objDespesa.setMes( jArrayMesanoDespesas.getJSONObject(i).get("mes").toString()  );
                            objDespesa.setMesOrdem( jArrayMesanoDespesas.getJSONObject(i).get("mesOrdem").toString() );
                            objDespesa.setAtual( jArrayMesanoDespesas.getJSONObject(i).get("atual").toString() );

                            // Since i always equals the current size, this inserts at the end.
                            arrayRetorno.add(i, objDespesa);

                        }
                    }
                } catch (JSONException e) {


                } catch (Exception e){


                }


            } catch (IOException e) {
                // After a network or XML-pull error, the list is returned empty, which leads to
                // the toast in onPostExecute.
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();

            }


            // If a JSON error occurs partway through the array, the months parsed before it are
            // still returned, because the catch blocks above do not clear the list.
            return arrayRetorno;
        }
        @Override
        protected void onPostExecute(final ArrayList<Despesa> result) {
            //Verificando os dados recebidos antes de passar ao adaptador, Para verificar se tem conteudo.
            despesas.clear(); // linha importante para que não duplique valores na lista.
            // Tells the adapter still attached that its list is now empty, so an empty result
            // shows no stale months.
            if (adapter != null) adapter.notifyDataSetChanged();
            // An empty result, whether from no data or from any failure, goes to the toast branch.
            if(result.size()> 0  ) {

                for (int i = 0; i < result.size(); i++) {

                    //criando um mes de despesas para adicionar ao RecyclerView
                    final Despesa sampleDespesa = new Despesa();
                    // Each row is copied into a new Despesa, so despesas never shares objects with
                    // the task's result.
                    sampleDespesa.setMes( result.get(i).getMes().toString() );
                    sampleDespesa.setMesOrdem( result.get(i).getMesOrdem().toString() );
                    sampleDespesa.setAtual( result.get(i).getAtual().toString() );


                    //adicionando o mes à lista de despesas
                    despesas.add(sampleDespesa);

                }

                if(despesas.size() >0 ){


                }

                //definir LinearLayoutManager para ser usado por RecyclerView. Aqui podemos trabalhar, o tipo de layout que será
                // trabalhado
                recyclerView.setLayoutManager(linearLayoutManager);

                //inicializar o adapter, passando o contexto, a interface e os dados, como realizado anteriormente.
                adapter = new DespesasListAdapter(DespesasActivity.this, DespesasActivity.this,despesas);
                // A new adapter is built for every load, with this activity as both the context
                // and the OnDataSelected listener.
                recyclerView.setAdapter(adapter);

                recyclerView.refreshDrawableState();


            } else { //Aqui colocar uma função de para voltar para a tela de login. Criar uma função de expcetions.

                Toast.makeText(DespesasActivity.this, "Não foi possível localizar as despesas, verifique!.",  Toast.LENGTH_SHORT).show();

            }
            // The task's dialog is closed on both branches; progressDialog was already closed by
            // recarrega.
            load.dismiss();

        }
    }
    /**************************************************************************************************/




}
