/*
 * Lists the logged-in user's open debts and opens a detail screen for the one tapped. Each
 * onResume checks the session and calls recarrega, which starts Soap_Debitos with the credentials
 * held in LoginActivity's static fields. The task calls a SOAP method in the background, converts
 * the XML answer to JSON and returns one Debito per entry. On the UI thread it reformats the money
 * values, rebuilds the debitos list and installs a new DebitosListAdapter over it, which reports
 * taps back through onDataSelected.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.DebitosListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Debito;
import br.com.melrorex.melrorex.R;

import java.io.IOException;
import java.text.DecimalFormat;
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

public class DebitosActivity extends AppCompatActivity implements DebitosListAdapter.OnDataSelected
{

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;

        private RecyclerView recyclerView;
        private RecyclerView.Adapter adapter;
        private LinearLayoutManager linearLayoutManager;
        private GridLayoutManager gridLayoutManager;

    TableLayout mytab_layout;
    ProgressDialog load;
    private Context ctx;


    /**
     * Backing list for the recycler view. onDataSelected reads it by adapter position, so it must
     * hold the same items in the same order the adapter shows.
     */
    private ArrayList<Debito> debitos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debitos);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Débitos");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));


        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
            recyclerView.setHasFixedSize(true);

            linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Two layout managers are built up front, but onPostExecute only ever installs the
            // linear one.
            gridLayoutManager = new GridLayoutManager(this, 2);

        progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Carregando...");
       // This dialog is dismissed by recarrega, which onResume calls right after onCreate on the
       // first start.
       progressDialog.show();


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // recarrega only starts the task and returns, so the refresh spinner is switched
                // off before the new data arrives. The task's own load dialog covers the wait.
                swipeRefreshLayout.setRefreshing(true);
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
                recarrega();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }


    @Override
    public void onDataSelected(View view, int position)
    {
        // PASSA O DEBITO SELECIONADO PARA A TELA DE DETALHE


        Debito item = debitos.get(position);

        Toast.makeText(DebitosActivity.this, "Selecionou o menu: " + item.getVencimento().toString(), Toast.LENGTH_SHORT).show();

        String sId_usuario = item.getId_usuario().toString();
        String sVcto = item.getVencimento().toString();
        String sMesano = item.getMesano().toString();
        String sValorDevido = item.getValor_devido().toString();
        String sMulta = item.getMulta().toString();
        String sJuros = item.getJuros().toString();
        String sCorrecao = item.getCorrecao().toString();
        String sValorTotal = item.getValor_total().toString();




        // All values travel as strings. The money fields are the formatted ones built in
        // onPostExecute, not the raw server values.
        Intent i = new Intent();
        i = new Intent(DebitosActivity.this, DebitosDetalheActivity.class);
        i.putExtra("id_usuario",  sId_usuario);
        i.putExtra("dt_vcto",  sVcto);
        i.putExtra("mesano", sMesano);
        i.putExtra("valorDevido", sValorDevido);
        i.putExtra("multa", sMulta);
        i.putExtra("juros", sJuros);
        i.putExtra("correcao", sCorrecao);
        i.putExtra("valorTotal", sValorTotal);
        startActivity(i);


    }


    @Override
    public void onResume()
    {
        super.onResume();



        Funcoes funcoes = new Funcoes();
        // On an invalid session the screen finishes and returns before recarrega, so no request is
        // sent. The dialog from onCreate is dismissed here because recarrega, which would normally
        // close it, is skipped.
        if (!funcoes.Session(getApplicationContext(), false))
        {
            Toast.makeText(DebitosActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            progressDialog.dismiss();
            return;
        }
        // Loading in onResume refreshes the list every time the user comes back, for example from
        // the detail screen.
        recarrega();




    }

    public void recarrega(){


        Soap_Debitos sdebitos = new Soap_Debitos();

        // The three strings arrive in doInBackground as strings[0], [1] and [2], in that order,
        // and are sent as sCodigo, sLogin and sSenha.
        sdebitos.execute( LoginActivity.codigoCliente, LoginActivity.loginCliente
                        , LoginActivity.senhaCliente);


        // execute() returns at once, so this dismisses the dialog while the request is still
        // running.
        progressDialog.dismiss();
    }




    /**
     * Runs the debts request off the UI thread and returns the parsed list. Network and XML
     * failures reach onPostExecute as an empty list.
     */
    public class Soap_Debitos extends AsyncTask<String, Void , ArrayList<Debito>>
    {
        @Override
        protected void onPreExecute()
        {

            load = ProgressDialog.show(DebitosActivity.this,"Por favor Aguarde ...","Carregando...");
        }

        @Override
        protected ArrayList<Debito> doInBackground(String... strings)
        {


            String METHOD_NAME = "appCarregaDebitos";

            SoapObject request = new SoapObject("http://api.condominio.example/app/WS", METHOD_NAME);
                PropertyInfo sCodigo = new PropertyInfo(); sCodigo.setName("sCodigo");sCodigo.setValue(strings[0].toString());sCodigo.setType(String.class);request.addProperty(sCodigo);
                PropertyInfo sLogin = new PropertyInfo(); sLogin.setName("sLogin");sLogin.setValue(strings[1].toString());sLogin.setType(String.class);request.addProperty(sLogin);
                PropertyInfo sSenha = new PropertyInfo(); sSenha.setName("sSenha");sSenha.setValue(strings[2].toString());sSenha.setType(String.class);request.addProperty(sSenha);



            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the form that .NET .asmx services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://api.condominio.example/app/WS/Servico.asmx");
            ArrayList<Debito> ArrayRetorno = new ArrayList<>();

            try
            {
                androidHttpTransport.call("http://api.condominio.example/app/WS/" + METHOD_NAME, envelope);

                // The service answers with a single string holding XML, so the response is read as
                // a primitive and converted in the next step.
                SoapPrimitive  Response = (SoapPrimitive) envelope.getResponse();

                String xmlString = Response.toString();


                try {
                    // org.json's XML conversion turns a repeated element into a JSONArray but a
                    // single one into a plain JSONObject, so "devedores" can come back in either
                    // shape.
                    JSONObject json = XML.toJSONObject(xmlString);


                    // TENTO PEGAR DOIS DOMINIOS D EJSON PRA VER SE É UM SÓ OU VARIOS NO ARRAY
                    if (json.getJSONObject("retorno").optJSONArray("devedores") == null) {

                        // Single debt: the object is read directly and stored as the only item.
                        // Each field uses get(), which throws JSONException when a key is missing.
                        // That exception is caught below, leaving the list empty.
                        JSONObject  jsonDebitos = (JSONObject) json.getJSONObject("retorno").get("devedores");
                        Debito SampleDebito = new Debito();


                        SampleDebito.setId_usuario(jsonDebitos.get("id_usuario").toString());
                        SampleDebito.setCalculo(jsonDebitos.get("calculo").toString());
                        SampleDebito.setMesano(jsonDebitos.get("mesano").toString());
                        SampleDebito.setVencimento(jsonDebitos.get("vencimento").toString());
                        SampleDebito.setValor_devido(jsonDebitos.get("valor_devido").toString());
                        SampleDebito.setMulta(jsonDebitos.get("multa").toString());
                        SampleDebito.setJuros(jsonDebitos.get("juros").toString());
                        SampleDebito.setCorrecao(jsonDebitos.get("correcao").toString());
                        SampleDebito.setValor_total(jsonDebitos.get("valor_total").toString());

                        ArrayRetorno.add(0, SampleDebito);


                    }
                    else{

                        // Several debts: each item is added at its array index, so the list keeps
                        // the server's order. A missing key in item i is caught below, and the i
                        // items already parsed are returned.
                        JSONArray jsonArray = json.getJSONObject("retorno").getJSONArray("devedores");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            Debito SampleDebito = new Debito();

                            SampleDebito.setId_usuario(jsonArray.getJSONObject(i).get("id_usuario").toString());
                            SampleDebito.setCalculo(jsonArray.getJSONObject(i).get("calculo").toString());
                            SampleDebito.setMesano(jsonArray.getJSONObject(i).get("mesano").toString());
                            SampleDebito.setVencimento(jsonArray.getJSONObject(i).get("vencimento").toString());
                            SampleDebito.setValor_devido(jsonArray.getJSONObject(i).get("valor_devido").toString());
                            SampleDebito.setMulta(jsonArray.getJSONObject(i).get("multa").toString());
                            SampleDebito.setJuros(jsonArray.getJSONObject(i).get("juros").toString());
                            SampleDebito.setCorrecao(jsonArray.getJSONObject(i).get("correcao").toString());
                            SampleDebito.setValor_total(jsonArray.getJSONObject(i).get("valor_total").toString());

                            ArrayRetorno.add(i, SampleDebito);
                        }
                    }

                } catch (JSONException e) {
                } catch  (Exception ex) {
                }



            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // After an IOException or XmlPullParserException the list comes back empty, and
            // onPostExecute reports that with a toast.
            return ArrayRetorno;

        }

        @Override
        protected void onPostExecute(ArrayList<Debito> result)
        {
            // The old items are cleared and the current adapter is told before the new list is
            // built. A failed load therefore leaves an empty list on screen rather than stale
            // rows.
            debitos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();


            if (result.size() > 0)
            {
                // ZIPO NO ARRAY DE RETORNO DA FUNÇÃO PARA RECUPERAR OS DADOS SOLICITADOS
                for (int i = 0; i < result.size(); i++) {

                    Debito SampleDebito = new Debito();

                    DecimalFormat df = new DecimalFormat("#,##0.00");

                    // Commas are stripped as thousands separators, and the rest must parse as a
                    // double with '.' as the decimal point. For example, "1,234.5" becomes 1234.5,
                    // which formats as "1,234.50" with an English default locale or "1.234,50"
                    // with a Brazilian one. A value that does not parse throws here, on the UI
                    // thread.
                    String sValor_devido    = df.format( Double.parseDouble(result.get(i).getValor_devido().toString().replace(",","")));
                    String sMulta           = df.format( Double.parseDouble(result.get(i).getMulta().toString().replace(",","")));
                    String sJuros           = df.format( Double.parseDouble(result.get(i).getJuros().toString().replace(",","")));
                    String sCorrecao        = df.format( Double.parseDouble(result.get(i).getCorrecao().toString().replace(",","")));
                    String sValor_total     = df.format( Double.parseDouble(result.get(i).getValor_total().toString().replace(",","")));




                    SampleDebito.setId_usuario(result.get(i).getId_usuario().toString());
                    SampleDebito.setCalculo(result.get(i).getCalculo().toString());
                    SampleDebito.setMesano(result.get(i).getMesano().toString());
                    SampleDebito.setVencimento(result.get(i).getVencimento().toString());
                    SampleDebito.setValor_devido(sValor_devido);
                    SampleDebito.setMulta(sMulta);
                    SampleDebito.setJuros(sJuros);
                    SampleDebito.setCorrecao(sCorrecao);
                    SampleDebito.setValor_total(sValor_total);

                    debitos.add(SampleDebito);

                }



                if(debitos.size() > 0){

                }


                // A new adapter is created on every successful load, over the same debitos list,
                // with this activity as both context and selection listener.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new DebitosListAdapter(DebitosActivity.this, DebitosActivity.this, debitos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();


            }else{
                // NÂO CARREGOU CORRETAMENTE OS DEBITOS
                Toast toast = Toast.makeText(DebitosActivity.this, "Não foi possível localizar debitos, verifique!.", Toast.LENGTH_SHORT);
                toast.show();
            }

            // load was created in onPreExecute, so it is closed on both the success branch and the
            // empty branch.
            load.dismiss();
        }
    }
}
