/*
 * Lists the building's units with their residents. It fetches resident records from a SOAP service
 * and shows them in a RecyclerView. The toolbar search filters them by name, and tapping a unit
 * offers to dial the resident's cell phone. onResume checks the session and then calls recarrega.
 * recarrega runs Soap_Unidades: doInBackground sends the login fields stored on LoginActivity and
 * turns the XML reply into MeusDados records, and onPostExecute refills the MeusDados list and
 * installs a fresh UnidadesListAdapter. The search listener fills MeusDadosPesquisa, and
 * onDataSelected indexes whichever of the two lists the adapter currently shows, so the two must
 * stay in step.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.UnidadesListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.MeusDados;
import br.com.melrorex.melrorex.Model.Unidade;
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

/**
 * Implementing the adapter's OnDataSelected routes list taps to onDataSelected. The menu
 * SearchView gets its own anonymous listener, so the class-level onQueryText methods below return
 * false and change nothing.
 */
public class SindicoUnidadesActivity extends AppCompatActivity implements UnidadesListAdapter.OnDataSelected, SearchView.OnQueryTextListener {

    private RecyclerView recyclerView;

    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    private Context ctx;

    /**
     * Progress dialog created by Soap_Unidades.onPreExecute for each request and dismissed at the
     * end of onPostExecute.
     */
    ProgressDialog load;

    /**
     * Full list from the last load, emptied and rebuilt in every onPostExecute.
     */
    private ArrayList<MeusDados> MeusDados = new ArrayList<>();
    private ArrayList<Unidade>   unidades = new ArrayList<>();
    /**
     * Names matching the current search text. When non-empty, it is the list the adapter shows, so
     * onDataSelected indexes into it instead of MeusDados.
     */
    private ArrayList<MeusDados> MeusDadosPesquisa = new ArrayList<>();
    /**
     * sCelular is kept in a field so the dialog's positive-button listener can read the tapped
     * item's number after onDataSelected has returned.
     */
    private String sId_usuario, sCelular;
    TableLayout mytab_layout;
    ImageView ic_logo_omp_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sindico_unidades);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Unidades");
        myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ***** INICIO RECYCLER VIEW *****************
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Lets the RecyclerView skip re-measuring itself when adapter contents change; this holds
        // while its size does not depend on the items.
        recyclerView.setHasFixedSize(true);

        // Vertical single-column layout that onPostExecute attaches whenever a non-empty result
        // arrives.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // define the grid layout manager
        gridLayoutManager = new GridLayoutManager(this, 2);
        // ***** FIM RECYCLER VIEW *****************

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        // Síndico users get the black variant of the small logo; others keep the image set in the
        // layout.
        if(LoginActivity.M_sindico){
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; every item is reported as handled by returning
        // true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_view, menu);
        // configurando o metodo pesquisar no menu
        MenuItem item = menu.findItem(R.id.menusearch);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setDrawingCacheBackgroundColor(Color.BLUE);
        // The hint is wrapped in a font tag so Html.fromHtml renders it in that colour.
        searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>" + "Pesquisar..." + "</font>"));

        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra, since filtering already happens on every
                // keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // The match list is rebuilt from scratch on each change, so no hits from an
                // earlier query remain.
                MeusDadosPesquisa.clear();

                for (int i = 0; i < MeusDados.size(); i++) {

                    // Upper-casing both sides makes the match case-insensitive: the query "bru"
                    // matches the name "101-Bruno". An empty query is contained in every name, so
                    // it copies the whole list into MeusDadosPesquisa.
                    String sNome = MeusDados.get(i).getNome().toString().toUpperCase();
                    if (sNome.contains(s.toUpperCase())) {
                        MeusDadosPesquisa.add(MeusDados.get(i));
                    }
                }

                // Verifica se vai utilizar o array da pesquisa ou não
                if (MeusDadosPesquisa.size() > 0) {
                    // With no match, the full list is shown again rather than an empty one.
                    // MeusDadosPesquisa is then empty, which is how onDataSelected knows to index
                    // MeusDados.
                    adapter = new UnidadesListAdapter(SindicoUnidadesActivity.this, SindicoUnidadesActivity.this, MeusDadosPesquisa);
                } else {
                    adapter = new UnidadesListAdapter(SindicoUnidadesActivity.this, SindicoUnidadesActivity.this, MeusDados);
                }

                // A new adapter is built on every keystroke instead of updating the old adapter's
                // data.
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();


                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDataSelected(View view, int position) {

        final String sMensagem;
        final String sUnidade;
        MeusDados selectedItem;

        // This must mirror the adapter choice made in the search listener and in onPostExecute,
        // because position indexes whatever list the adapter currently holds.
        if (MeusDadosPesquisa.size() > 0) {
            selectedItem = MeusDadosPesquisa.get(position);
        } else {
            selectedItem = MeusDados.get(position);
        }

        // Executa acao clicar no item unidade
        sUnidade = selectedItem.getNome().toString();
        // Stored in the field so the positive-button listener dials this item's number.
        sCelular = selectedItem.getMora_celu().toString();
        sMensagem = "Deseja ligar para " + sUnidade.toString().trim();

        // Items with a blank cell number get no dialog, so tapping them does nothing.
        if (!sCelular.trim().isEmpty()) {
            AlertDialog myDialogBox = new AlertDialog.Builder(this).setTitle("Contato")
                    .setMessage("" + sMensagem)
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Prefixes Brazil's country code: a stored number "11999990000"
                            // becomes "tel:+5511999990000". ACTION_DIAL only opens the dialer with
                            // the number filled in, so no call permission is involved.
                            Uri uri = Uri.parse("tel:+55" + sCelular);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }

                    })

                    .create();

            myDialogBox.show();
        }

    }


    /**
     * Sends the addresses, subject and attachment to any app that handles ACTION_SEND. It starts
     * the intent only when some installed activity resolves it, which avoids
     * ActivityNotFoundException.
     */
    public void composeEmail(String[] addresses, String subject, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The wildcard MIME type lets any send target that accepts a stream attachment respond.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, attachment);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * These satisfy the class's SearchView interface; the menu search uses its own anonymous
     * listener, so these return false and do nothing.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }


    @Override
    // Session
    public void onResume() {
        super.onResume();

        Funcoes funcoes = new Funcoes();
        // If Funcoes.Session reports false, the message stored on LoginActivity is shown and the
        // screen closes.
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            // Returning keeps recarrega from starting a request and a progress dialog on an
            // activity that is finishing.
            return;
        }
        // Reloading here refreshes the list every time the screen comes back to the foreground,
        // not only on creation.
        recarrega();

    }

    // recarrega array
    public void recarrega() {
        Soap_Unidades servico = new Soap_Unidades();
        // Argument order matters: doInBackground reads the code, login, password and sSindico
        // value from positions 0 to 3.
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, "1");
    }


    /**
     * Inner, non-static task so its callbacks can reach the activity's lists, adapter and load
     * dialog. onPreExecute and onPostExecute run on the main thread; doInBackground runs on a
     * worker thread.
     */
    public class Soap_Unidades extends AsyncTask<String, Void, ArrayList<MeusDados>> {

        protected void onPreExecute() {
            load = ProgressDialog.show(SindicoUnidadesActivity.this, "Por favor Aguarde ...", "Carregando...");
        }


        protected ArrayList<MeusDados> doInBackground(String... strings) {

            String OPERATION_NAME = "appCarregaMeusDados";
            String WSDL_TARGET_NAMESPACE = "http://www.predio-app.example/app/WS";
            String SOAP_URL = "https://www.predio-app.example/app/WS/OMPprg.asmx";
            String SOAP_ACTION = "http://www.predio-app.example/app/WS/appCarregaMeusDados";


            // Each parameter is added as a named string property, and the names must match the
            // service operation's parameters.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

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

            PropertyInfo sSindico = new PropertyInfo();
            sSindico.setName("sSindico");
            sSindico.setValue(strings[3].toString());
            sSindico.setType(String.class);
            request.addProperty(sSindico);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet set to true makes ksoap2 serialize the request in the form ASP.NET web
            // services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_URL);
            ArrayList<MeusDados> arrayRetorno = new ArrayList<MeusDados>();
            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply is an XML document delivered as a string primitive, which org.json's
                // XML helper then converts to JSON.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

                String xmlString = resposta.toString();

                JSONObject jObject = new JSONObject();
                try {
                    jObject = XML.toJSONObject(xmlString);

                    // Um único registro vem como objeto, vários como array
                    if (jObject.getJSONObject("retorno").optJSONArray("meusDados") == null) {
                        JSONObject jObject2 = new JSONObject();
                        jObject2 = (JSONObject) jObject.getJSONObject("retorno").get("meusDados");

                        MeusDados objMeusDados = new MeusDados();
                        objMeusDados.setId_usuario(jObject2.get("id_usuario").toString());
                        objMeusDados.setApto(jObject2.get("unidade").toString());
                        // In this branch the name is the owner alone, while the array branch
                        // prefixes the trimmed unit: unit "101 " and owner "Ana" give "101-Ana"
                        // there.
                        objMeusDados.setNome(jObject2.get("proprietario").toString());
                        objMeusDados.setMora_ende(jObject2.get("endereco").toString());
                        objMeusDados.setMora_cida(jObject2.get("mora_cida").toString());
                        objMeusDados.setMora_cep(jObject2.get("mora_cep").toString());
                        objMeusDados.setMora_celu(jObject2.get("mora_celu").toString());
                        objMeusDados.setMora_mail(jObject2.get("mail").toString());

                        arrayRetorno.add(0, objMeusDados);

                    } else {
                        JSONArray jArray = jObject.getJSONObject("retorno").getJSONArray("meusDados");
                        for (int i = 0; i < jArray.length(); i++) {
                            MeusDados objMeusDados = new MeusDados();
                            objMeusDados.setId_usuario(jArray.getJSONObject(i).get("id_usuario").toString());
                            objMeusDados.setApto(jArray.getJSONObject(i).get("unidade").toString());
                            objMeusDados.setNome(jArray.getJSONObject(i).get("unidade").toString().trim()+"-"+jArray.getJSONObject(i).get("proprietario").toString());
                            objMeusDados.setMora_ende(jArray.getJSONObject(i).get("endereco").toString());
                            objMeusDados.setMora_cida(jArray.getJSONObject(i).get("mora_cida").toString());
                            objMeusDados.setMora_cep(jArray.getJSONObject(i).get("mora_cep").toString());
                            objMeusDados.setMora_celu(jArray.getJSONObject(i).get("mora_celu").toString());
                            objMeusDados.setMora_mail(jArray.getJSONObject(i).get("mail").toString());
                            // add(i, …) on a list that already has i entries just appends, so the
                            // order follows the reply.
                            arrayRetorno.add(i, objMeusDados);
                        }
                    }
                } catch(JSONException jsonExecption) {

                } catch (Exception exec){

                }

            } catch (IOException e) {
                // Network failures are only logged; the list still goes to onPostExecute, which
                // shows the not-found toast when it is empty.
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();

            }
            // Any parse failure returns whatever records were added before it, possibly none, so
            // the caller never receives null.
            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<MeusDados> result) {

            // Both lists are cleared before refilling, so a search active before the reload is
            // dropped and onDataSelected falls back to MeusDados. Notifying the old adapter stops
            // it from drawing entries from the cleared list.
            MeusDados.clear();
            MeusDadosPesquisa.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (result.size() > 0) {

                for (int i = 0; i < result.size(); i++) {
                    // Each record is copied field by field into a new MeusDados before going into
                    // the activity's list.
                    final MeusDados sampleUnidades = new MeusDados();
                    sampleUnidades.setId_usuario(result.get(i).getId_usuario().toString());
                    sampleUnidades.setApto(result.get(i).getApto().toString());
                    sampleUnidades.setNome(result.get(i).getNome().toString());
                    sampleUnidades.setMora_ende(result.get(i).getMora_ende().toString());
                    sampleUnidades.setMora_cida(result.get(i).getMora_cida().toString());
                    sampleUnidades.setMora_cep(result.get(i).getMora_cep().toString());
                    sampleUnidades.setMora_celu(result.get(i).getMora_celu().toString());
                    sampleUnidades.setMora_mail(result.get(i).getMora_mail().toString());
                    MeusDados.add(sampleUnidades);
                }

                // The layout manager and adapter are set only when data exists. With an empty
                // result, the RecyclerView keeps its previous adapter, which now points at the
                // emptied list.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new UnidadesListAdapter(SindicoUnidadesActivity.this, SindicoUnidadesActivity.this, MeusDados);

                recyclerView.setAdapter(adapter);

                recyclerView.refreshDrawableState();


            } else {

                // Shown both when the service returned no records and when the request or parsing
                // failed, since both arrive as an empty list.
                Toast.makeText(SindicoUnidadesActivity.this, "Não foi possível localizar ocorrências, verifique!.", Toast.LENGTH_SHORT).show();


            }

            // Dismissed on both paths, so the dialog from onPreExecute does not stay open.
            load.dismiss();

        }
    }


}
