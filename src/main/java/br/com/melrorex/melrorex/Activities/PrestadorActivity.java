/*
 * Lists service providers in a RecyclerView and opens a detail screen for the one the user taps.
 * Every onResume and every swipe-to-refresh calls recarrega, which starts Soap_Prestadores with
 * the credentials in LoginActivity's static fields. The task calls the appCarregaPrestador SOAP
 * operation in the background, turns the XML string it returns into JSON and builds Prestador
 * objects, whether the reply holds one provider or many. onPostExecute refills the shared
 * prestadores list and installs a new PrestadorListAdapter over it. onDataSelected reads that same
 * list by position and sends the chosen entry's fields to PrestadorDetalheActivity as Intent
 * extras.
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

import br.com.melrorex.melrorex.Adapters.PrestadorListAdapter;
import br.com.melrorex.melrorex.Model.Prestador;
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

public class PrestadorActivity extends AppCompatActivity implements PrestadorListAdapter.OnDataSelected {
    /**
     * Null until the first successful load, which is why onPostExecute checks it before notifying.
     * It is replaced by a new adapter on every successful load.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    ImageView ic_logo_omp_menu;
    TableLayout mytab_layout;
    /**
     * Per-task dialog opened in onPreExecute and closed in onPostExecute. It is separate from
     * progressDialog, which onCreate and the refresh listener show.
     */
    ProgressDialog load;

    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list shared with the adapter and indexed by onDataSelected. It is cleared and
     * refilled in onPostExecute.
     */
    private ArrayList<Prestador> prestadores = new ArrayList<Prestador>();

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prestador);

        /** TOP TOOL BAR */
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Prestadores de Serviços");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        // Shown before onResume triggers the first load. recarrega dismisses it right after
        // starting the task, and the task's own dialog then covers the wait.
        progressDialog.show();

        /** SETUP SWIPE TO REFRESH */
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                if(!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                // recarrega only starts the asynchronous task and returns. The refresh spinner is
                // therefore cleared at once, not when the data arrives.
                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        // The M_sindico flag picks the toolbar colour, navigation icon and logo. Only the other
        // branch also sets the title and subtitle colours.
        if (LoginActivity.M_sindico){
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }else{
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

    }

    /**
     * Consumes every menu item. Only the home (up) item finishes the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /** QUANDO USUARIO SELECINA UM PRESTADOR */
    @Override
    public void onDataSelected(View view, int position) {
        // position indexes prestadores directly. This holds because the adapter in use was built
        // over this same list in onPostExecute.
        Prestador selectedItem = prestadores.get(position);
        Toast.makeText(this, "Selecionou o menu: " + selectedItem.getNome().toString(), Toast.LENGTH_SHORT).show();

        String sId_prestador = selectedItem.getId_prestador().toString();
        String sCidade = selectedItem.getCidade().toString();
        String sNome = selectedItem.getNome().toString();
        String sServico = selectedItem.getServico().toString();
        String sFone = selectedItem.getFone().toString();
        String sSite = selectedItem.getSite().toString();

        // The keys must match the ones PrestadorDetalheActivity reads with getString.
        Intent i=new Intent();
        i = new Intent(this, PrestadorDetalheActivity.class);
        i.putExtra("id_prestador", sId_prestador);
        i.putExtra("cidade", sCidade);
        i.putExtra("nome", sNome);
        i.putExtra("servico", sServico);
        i.putExtra("fone", sFone);
        i.putExtra("site", sSite);
        startActivity(i);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on first display and on every return from the detail screen, so the list is fetched
        // again each time.
        recarrega();
    }


    /** FUNCAO RECARREGA OS VALORES DE PRESTADORES */
    public void recarrega(){
        Soap_Prestadores servico = new Soap_Prestadores();
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);
        // Dismissed right after execute() returns, not when the data arrives. The task's load
        // dialog covers the actual wait.
        progressDialog.dismiss();
    }

    /** CARREGA PRESTADORES */
    public class Soap_Prestadores extends AsyncTask<String, Void, ArrayList<Prestador>> {
        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(PrestadorActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<Prestador> doInBackground(String... strings) {
            // Same request layout as the other screens: namespace, operation name and the three
            // credential properties below.
            SoapObject request = new SoapObject("http://condominio.example/app/WS", "appCarregaPrestador");

            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(strings[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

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

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Same .asmx endpoint. The operation is chosen by the SOAP action passed to call().
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://condominio.example/app/WS/Servico.asmx");

            ArrayList<Prestador> arrayRetorno = new ArrayList<Prestador>();
            try {
                androidHttpTransport.call("http://condominio.example/app/WS/appCarregaPrestador", envelope);

                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                String xmlString = resposta.toString();

                JSONObject jO = new JSONObject();
                try {
                    jO = XML.toJSONObject(xmlString);

                    // Um unico prestador vem como objeto, varios como array
                    if (jO.getJSONObject("retorno").optJSONArray("prestador") == null){
                        JSONObject jOPrestadores = new JSONObject();
                        jOPrestadores = (JSONObject) jO.getJSONObject("retorno").get("prestador");

                        Prestador objPrestador = new Prestador();
                        objPrestador.setId_prestador(jOPrestadores.get("id_prestador").toString());
                        objPrestador.setCidade(jOPrestadores.get("cidade").toString());
                        objPrestador.setNome(jOPrestadores.get("nome").toString());
                        objPrestador.setServico(jOPrestadores.get("servico").toString());
                        objPrestador.setFone(jOPrestadores.get("fone").toString());
                        objPrestador.setSite(jOPrestadores.get("site").toString());

                        // Index 0 of an empty list, so this is a plain add.
                        arrayRetorno.add(0,objPrestador);
                    }else{
                        JSONArray jArrayPrestadores = jO.getJSONObject("retorno").getJSONArray("prestador");
                        for (int i = 0; i < jArrayPrestadores.length(); i++) {
                            Prestador objPrestador = new Prestador();
                            objPrestador.setId_prestador(jArrayPrestadores.getJSONObject(i).get("id_prestador").toString());
                            objPrestador.setCidade(jArrayPrestadores.getJSONObject(i).get("cidade").toString());
                            objPrestador.setNome(jArrayPrestadores.getJSONObject(i).get("nome").toString());
                            objPrestador.setServico(jArrayPrestadores.getJSONObject(i).get("servico").toString());
                            objPrestador.setFone(jArrayPrestadores.getJSONObject(i).get("fone").toString());
                            objPrestador.setSite(jArrayPrestadores.getJSONObject(i).get("site").toString());

                            // The list grows by one on each pass, so add(i, …) appends and keeps
                            // the server's order.
                            arrayRetorno.add(i,objPrestador);
                        }
                    }
                } catch (JSONException e) {

                }catch (Exception e) {

                }
            } catch (IOException e) {
                // Failures are only logged. The empty list reaches onPostExecute, which shows the
                // "not found" toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return arrayRetorno;
        }
        @Override
        protected void onPostExecute(ArrayList<Prestador> result) {
            // Cleared and notified first, so the current adapter shows no stale rows even if this
            // load comes back empty.
            PrestadorActivity.this.prestadores.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (result.size()>0) {
                for (int i = 0; i < result.size(); i++) {
                    // Each entry is copied into a fresh Prestador with the six fields that the
                    // list and the detail screen use.
                    Prestador samplePrestador = new Prestador();
                    samplePrestador.setId_prestador(result.get(i).getId_prestador().toString());
                    samplePrestador.setNome(result.get(i).getNome().toString());
                    samplePrestador.setCidade(result.get(i).getCidade().toString());
                    samplePrestador.setServico(result.get(i).getServico().toString());
                    samplePrestador.setFone(result.get(i).getFone().toString());
                    samplePrestador.setSite(result.get(i).getSite().toString());
                    PrestadorActivity.this.prestadores.add(samplePrestador);
                }

                if (prestadores.size() > 0) {

                }
                PrestadorActivity.this.recyclerView.setLayoutManager(linearLayoutManager);
                // Built over the refilled prestadores list, with this activity passed as both
                // context and selection listener.
                PrestadorActivity.this.adapter = new PrestadorListAdapter(PrestadorActivity.this, PrestadorActivity.this, prestadores);
                PrestadorActivity.this.recyclerView.setAdapter(adapter);
                PrestadorActivity.this.recyclerView.refreshDrawableState();
            }else{
                Toast.makeText(PrestadorActivity.this, "Não foi possível localizar prestadores, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog from onPreExecute on both the success and the empty branch.
            load.dismiss();
        }
    }
}
