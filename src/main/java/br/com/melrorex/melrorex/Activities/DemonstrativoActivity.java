/*
 * Lists the signed-in user's monthly statements and opens the detail screen for a tapped month.
 * onResume checks the session and calls recarrega, which starts Soap_Demonstrativos with the code,
 * login and password held in LoginActivity's static fields. The task calls the web service on a
 * worker thread and turns its XML reply into Demonstrativo objects; back on the UI thread it
 * refills the demonstrativos list and sets a fresh adapter. onDataSelected reads that same list by
 * position, so the list and the adapter must stay in step. A swipe gesture repeats the same fetch.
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.DemonstrativoListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Demonstrativo;
import br.com.melrorex.melrorex.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the adapter's OnDataSelected callback so DemonstrativoListAdapter can report taps
 * back here as a list position.
 */
public class DemonstrativoActivity extends AppCompatActivity implements DemonstrativoListAdapter.OnDataSelected {

    private Context ctx;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * load is created by the task's onPreExecute and dismissed in its onPostExecute. It is
     * separate from progressDialog below, which onCreate shows and which recarrega or a failed
     * session check dismisses.
     */
    ProgressDialog load;
    TableLayout mytab_layout;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    ImageView ic_logo_omp_menu;

    // Fornecedores de dados
    private ArrayList<Demonstrativo> demonstrativos = new ArrayList<Demonstrativo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demonstrativos);

        // ajustes do Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Demonstrativos");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // fim ajustes toolbar

        // Carrega os dados do recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // recarrega only starts the task and returns, so the swipe spinner is turned off
                // almost at once and the task's own load dialog shows progress instead.
                swipeRefreshLayout.setRefreshing(true);
                if(!progressDialog.isShowing()){progressDialog.show();}

                // chama a recarga das informações
                recarrega();

                // para a barra de carregamento
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        ic_logo_omp_menu = (ImageView)findViewById(R.id.ic_logo_omp_menu);
        // The sindico theme uses its own background, a black logo and the ic_voltar2 navigation
        // icon; every other user gets the morador background plus title and subtitle colors.
        if(LoginActivity.M_sindico==true) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        }
    }


    // onOptionItemSelected
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes this screen; true is returned for every item, so nothing else
        // receives menu clicks.
        if ((item.getItemId() == android.R.id.home)){
            finish();
        }
        return true;
    }


    // recebe o item clicado, envia via parametro para a activity seguinte
    @Override
    public void onDataSelected(View view, int position) {

        // Pegar o objeto, via posição
        Demonstrativo selectedItem = demonstrativos.get(position);
        // position indexes demonstrativos, the list the current adapter was built on in
        // onPostExecute, so the row tapped and the object read are the same.
        Toast.makeText(this, "Selecionou o menu: " + selectedItem.getMes().toString(),
                Toast.LENGTH_SHORT).show();

        //Envia o objeto via Intent a nova activity
        String sId_demonstrativo = selectedItem.getId_demonstrativo().toString();
        // Each getter must return a non-null value here, since toString is called on all four
        // before they are sent as Strings.
        String sMes = selectedItem.getMes().toString();
        String sMesOrdem = selectedItem.getMesOrdem().toString();
        String sAtual = selectedItem.getAtual().toString();

        Intent i = new Intent();
        i = new Intent(this, DemonstrativoDetalheActivity.class);
        // The detail activity receives the month through these four extra keys, so renaming one
        // here means renaming it where the extras are read.
        i.putExtra("id_demonstrativo", sId_demonstrativo);
        i.putExtra("mes", sMes);
        i.putExtra("mesOrdem", sMesOrdem);
        i.putExtra("atual", sAtual);
        startActivity(i);
    }


    /**
     * onResume runs on first display and every time the user comes back, for example from the
     * detail screen, so the list is fetched again each time.
     */
    @Override public void onResume() {
        super.onResume();

        // valida session
        Funcoes funcoes1 = new Funcoes();
        // When Funcoes.Session reports an invalid session, the message in
        // LoginActivity.sMensagemSession is shown, the screen is closed and the onCreate dialog is
        // dismissed; the return then skips the fetch.
        if(funcoes1.Session(getApplicationContext(), false)==false){
            Toast.makeText(this,  "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            progressDialog.dismiss();
            return;
        }

        // recarrega os dados
        recarrega();
    }

    // Pega dados via WebService
    public void recarrega() {

        // carrega dados do servidor
        Soap_Demonstrativos servico = new Soap_Demonstrativos();
        // The array order code, login, password is the order doInBackground reads as args[0],
        // args[1] and args[2].
        servico.execute(new String[]{LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente});

        // execute returns before the service answers, so this dialog closes as soon as the task
        // starts, while the task's load dialog stays up until onPostExecute.
        progressDialog.dismiss();
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker thread. That is why the network call and parsing happen only in doInBackground, and
     * the list and views are touched only afterwards.
     */
    public class Soap_Demonstrativos extends AsyncTask<String, Void, ArrayList<Demonstrativo>> {
        protected void onPreExecute(){
            // ativa o progresso de carregamento
            load = ProgressDialog.show(DemonstrativoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Returns whatever Demonstrativo items were parsed. The list starts empty and every
         * failure is caught, so a network or parse error yields an empty or partly filled list
         * rather than an exception.
         */
        protected ArrayList<Demonstrativo> doInBackground(final String... args){
            // NAMESPACE
            String NAMESPACE = "http://www.ws-host.example/app/WS";
            String URL = "https://www.ws-host.example/app/WS/Servico.asmx";
            String METHOD_NAME = "appCarregaMesanoDemonstrativo";

            // carrega parametros a serem enviados
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Each argument becomes a String property; sCodigo, sLogin and sSenha are the
            // parameter names the service method receives.
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(args[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(args[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(args[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the call the way an ASP.NET .asmx service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            ArrayList<Demonstrativo> arrayRetorno = new ArrayList<Demonstrativo>();

            try {
                // chama o serviço e lê a resposta
                androidHttpTransport.call(NAMESPACE + "/" + METHOD_NAME, envelope);
                // The reply is a single primitive whose text is an XML document, which is
                // converted to JSON below.
                SoapPrimitive resposta  = (SoapPrimitive)envelope.getResponse();
                String xmlString = resposta.toString();

                Demonstrativo objDemonstrativo;
                try {
                    //Criando objeto JSON(raiz)
                    JSONObject jO = org.json.XML.toJSONObject(xmlString);

                    // org.json.XML turns repeated mesanoDemonstrativo elements into a JSONArray
                    // but a single one into a JSONObject, so a null from optJSONArray means one
                    // month: three months give an array of three, while one month gives a lone
                    // object.
                    if(jO.getJSONObject("retorno").optJSONArray("mesanoDemonstrativo")==null) {
                        // não foi possivel encaminhar um array de objetos
                        JSONObject jOdemonstrativo = new JSONObject();
                        // If the element is absent, get throws JSONException, which is caught
                        // below and leaves the list empty.
                        jOdemonstrativo = (JSONObject)jO.getJSONObject("retorno").get("mesanoDemonstrativo");

                        objDemonstrativo = new Demonstrativo();
                        objDemonstrativo.setId_demonstrativo(jOdemonstrativo.get("id_demonstrativo").toString());
                        objDemonstrativo.setMes(jOdemonstrativo.get("mes").toString());
                        objDemonstrativo.setMesOrdem(jOdemonstrativo.get("mesOrdem").toString());
                        objDemonstrativo.setAtual(jOdemonstrativo.get("atual").toString());
                        // With the list still empty, index 0 makes this its only entry.
                        arrayRetorno.add(0, objDemonstrativo);

                    } else {

                        //Criando array JSON com base no objeto JSON
                        JSONArray jArrayDemonstrativo = jO.getJSONObject("retorno").getJSONArray("mesanoDemonstrativo");

                        for (int i = 0; i < jArrayDemonstrativo.length(); i++) {
                            objDemonstrativo = new Demonstrativo();
                            objDemonstrativo.setId_demonstrativo(jArrayDemonstrativo.getJSONObject(i).get("id_demonstrativo").toString());
                            objDemonstrativo.setMes(jArrayDemonstrativo.getJSONObject(i).get("mes").toString());
                            objDemonstrativo.setMesOrdem(jArrayDemonstrativo.getJSONObject(i).get("mesOrdem").toString());
                            objDemonstrativo.setAtual(jArrayDemonstrativo.getJSONObject(i).get("atual").toString());
                            // Because i equals the current size on every pass, add(i, ...) appends
                            // and keeps the service's order: the third object goes to index 2.
                            arrayRetorno.add(i, objDemonstrativo);
                        }
                    }
                } catch (JSONException err){
                } catch (Exception erro) {
                }

            } catch (IOException e) {
                // On a transport or XML pull failure the trace is printed and the list is returned
                // as it stands; an empty list makes onPostExecute show a toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return arrayRetorno;
        }

        protected void onPostExecute(ArrayList<Demonstrativo> result) {
            // Clearing and notifying first empties what the old adapter shows, so a refresh
            // replaces rows instead of adding to them.
            demonstrativos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            // Each result item is copied field by field into a new Demonstrativo before going into
            // demonstrativos.
            if(result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    Demonstrativo sampleDemostrativo = new Demonstrativo();
                    sampleDemostrativo.setId_demonstrativo(result.get(i).getId_demonstrativo().toString());
                    sampleDemostrativo.setMes(result.get(i).getMes().toString());
                    sampleDemostrativo.setMesOrdem(result.get(i).getMesOrdem().toString());
                    sampleDemostrativo.setAtual(result.get(i).getAtual().toString());
                    demonstrativos.add(sampleDemostrativo);
                }
                if (demonstrativos.size() > 0) {
                };
                recyclerView.setLayoutManager(linearLayoutManager);
                // A new adapter is attached on every load, wrapping the same demonstrativos list
                // that onDataSelected reads by position.
                adapter = new DemonstrativoListAdapter(DemonstrativoActivity.this, DemonstrativoActivity.this, demonstrativos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            } else {
                // With no results the list stays cleared and only this toast explains it.
                Toast.makeText(DemonstrativoActivity.this,  "Não foi possível localizar demonstrativos, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // finaliza indicador de processamento
            load.dismiss();
        }
    }

}
