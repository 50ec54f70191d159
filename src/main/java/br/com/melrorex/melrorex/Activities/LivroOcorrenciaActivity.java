/*
 * Shows the building's occurrence log as a list fetched from a SOAP web service, with the look and
 * options set by the static LoginActivity.M_sindico flag. Each time the screen resumes, onResume
 * checks the session and then recarrega starts Soap_Ocorrencias. That task sends the client code,
 * login, password and a síndico flag, turns the XML string reply into JSON and maps it to
 * Ocorrencia objects; onPostExecute then copies them into ocorrencias and binds a new adapter. For
 * síndico users, a search box filters ocorrencias into OcorrenciasPesquisa. Tapping a row opens
 * the view screen, and NovaOcorrencia loads the building's units before opening the creation
 * screen.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.OcorrenciasListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Ocorrencia;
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

public class LivroOcorrenciaActivity extends AppCompatActivity implements OcorrenciasListAdapter.OnDataSelected  {

    /**
     * Both AsyncTasks share this dialog. Each task's onPreExecute assigns it and its onPostExecute
     * dismisses whatever it holds at that moment.
     */
    ProgressDialog load;

    private ProgressDialog progressDialog;

    Button btnCriaOcorrencia;

    private Context ctx;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private RecyclerView.Adapter adapter;

    /**
     * These hold the tapped record's values, copied from the selected Ocorrencia in onDataSelected
     * and sent as intent extras.
     */
    private String sId_ocorrencia;
    private String sData;
    private String sHora;
    private String sUnidadeCitada;
    private String sUnidadeCadastro;
    private String sOcorrencia;

    /**
     * Holds the full list, rebuilt each time Soap_Ocorrencias completes. The search filters it,
     * and the adapter falls back to it when no search matches.
     */
    private ArrayList<Ocorrencia> ocorrencias  = new ArrayList<>();
    /**
     * Filled by Soap_CarregaUnidadesDoEdificio and passed whole to the creation screen as the
     * "unidades" extra.
     */
    private ArrayList<Unidade> unidades  = new ArrayList<>();

    /**
     * Holds the matches for the current search text. When it is empty, both the search listener
     * and onDataSelected treat the full list as the one on screen.
     */
    private ArrayList<Ocorrencia> OcorrenciasPesquisa = new ArrayList<>();

    TableLayout mytab_layout;
    ImageView ic_logo_omp_menu;

    private SwipeRefreshLayout swipeRefreshLayout;// swipe refresh

    /**
     * Only sets up views here; the RecyclerView gets its layout manager and adapter later, in
     * Soap_Ocorrencias.onPostExecute, once data has arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_livro_ocorrencias);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Livro de Ocorrências");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Row content changes never resize the RecyclerView itself, so it can skip relayout when
        // items change.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // Síndico users get the síndico colour, a different back icon and the black logo. Other
        // users get resident colours for background, title and subtitle.
        if(LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
           ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

    }

    /*Eventos acionados pela Action Bar*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen and returns to the previous one.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                // Every other item is reported as handled, so nothing reaches the default menu
                // handling.
                return true;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Starts as true, so non-síndico users still get a (search-less) menu, because this method
        // returns true when the branch below is skipped.
        boolean retorno = true;

        super.onCreateOptionsMenu(menu);

        // Only síndico users get the search box. Records of other users never have unidadeCadastro
        // set, and that is the field the filter reads.
        if (LoginActivity.M_sindico) {

            getMenuInflater().inflate(R.menu.search_view, menu);
            MenuItem item = menu.findItem(R.id.menusearch);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setDrawingCacheBackgroundColor(Color.BLUE);
            // The hint text is wrapped in an HTML font tag so it shows in a light colour over the
            // toolbar.
            searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>" +
                    "Pesquisar..." +
                    "</font>"));

            searchView.setIconified(true);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the SearchView's own handling; filtering
                    // already happens on every keystroke.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    String sNome = "";


                    // The filter is rebuilt from scratch on each text change, so it reflects only
                    // the current text.
                    OcorrenciasPesquisa.clear();

                    for (int i = 0; i < ocorrencias.size(); i++) {

                        // Upper-casing both sides makes the match case-insensitive. For example,
                        // typing "a 10" matches "Bloco A 101", and empty text matches every
                        // record.
                        sNome = ocorrencias.get(i).getUnidadeCadastro().toString().toUpperCase();
                        if (sNome.contains(newText.toUpperCase())) {
                            OcorrenciasPesquisa.add(ocorrencias.get(i));
                        }
                    }

                    // When nothing matches, the full list is shown instead of an empty one. For
                    // example, typing "zzz" displays all records again.
                    if (OcorrenciasPesquisa.size() > 0) {
                        adapter = new OcorrenciasListAdapter(LivroOcorrenciaActivity.this, LivroOcorrenciaActivity.this, OcorrenciasPesquisa);
                    } else {
                        adapter = new OcorrenciasListAdapter(LivroOcorrenciaActivity.this, LivroOcorrenciaActivity.this, ocorrencias);
                    }
                    // A new adapter is bound on every keystroke rather than updating the existing
                    // one.
                    recyclerView.setAdapter(adapter);
                    recyclerView.refreshDrawableState();
                    return false;
                }
            });
            // The return value of super replaces the default true, so it decides whether the
            // síndico menu is displayed.
            retorno = super.onCreateOptionsMenu(menu);
        }
        return retorno;
    }





    /**
     * Called by OcorrenciasListAdapter when a row is tapped. It copies the record's fields into
     * strings and opens LivroOcorrenciaVisualizarActivity with them as extras.
     */
    @Override
    public void onDataSelected(View view, int position) {

        // The adapter shows the filtered list while a search has matches
        ArrayList<Ocorrencia> listaExibida = OcorrenciasPesquisa.size() > 0 ? OcorrenciasPesquisa : ocorrencias;
        Ocorrencia selectedItem  = listaExibida.get(position);

        sId_ocorrencia = selectedItem.getId_ocorrencia();
        sData = selectedItem.getData().toString();
        sHora = selectedItem.getHora().toString();
        sUnidadeCitada = selectedItem.getUnidadeCitada().toString();
        sOcorrencia = selectedItem.getOcorrencia().toString();


        // Non-síndico records never get unidadeCadastro set in onPostExecute, so the extra falls
        // back to an empty string instead of calling toString on it.
        if (selectedItem.getUnidadeCadastro() == null) {
            sUnidadeCadastro  = "";
        } else {
            sUnidadeCadastro = selectedItem.getUnidadeCadastro().toString();
        }

        Intent intent = new Intent();

        intent = new Intent(this, LivroOcorrenciaVisualizarActivity.class);

        intent.putExtra("id_ocorrencia", sId_ocorrencia);
        intent.putExtra("data", sData);
        intent.putExtra("hora", sHora);
        intent.putExtra("unidadeCitada", sUnidadeCitada);
        intent.putExtra("ocorrencia", sOcorrencia);
        intent.putExtra("unidadeCadastro", sUnidadeCadastro);

        startActivity(intent);

    }
    public void ChamaOpcaoOcorrenciaDetalhe() {
    }

    /**
     * The View parameter gives it the signature needed to act as a layout onClick handler. It
     * fetches the building's units first so the creation screen can offer them.
     */
    public void NovaOcorrencia(View view) {
        Soap_CarregaUnidadesDoEdificio servico = new Soap_CarregaUnidadesDoEdificio();
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);
    }

    /**
     * Runs the unit-list SOAP call off the UI thread. It opens LivroOcorrenciaDetalheActivity with
     * the result, or shows a toast when nothing came back.
     */
    public class Soap_CarregaUnidadesDoEdificio extends AsyncTask<String, Void, ArrayList<Unidade>> {


        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground and blocks the screen with a dialog
            // until onPostExecute dismisses it.
            LivroOcorrenciaActivity.this.load = ProgressDialog.show(LivroOcorrenciaActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Unidade> doInBackground(String... strings) {
            final String NAMESPACE = "http://ws.condominio.example/app/WS";
            final String URL = "https://ws.condominio.example/app/WS/OMPprg.asmx";
            final String METHOD_NAME = "appCarregaUnidadesDoEdificio";
            // The SOAP action is the namespace followed by the method name, matching the request
            // element built below.
            final String SOAP_ACTION = "http://ws.condominio.example/app/WS/" + METHOD_NAME;
            SoapPrimitive resposta;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            //Envio dos parametros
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
            // Formats the request the way ASP.NET (.asmx) services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            ArrayList<Unidade> arrayRetorno = new ArrayList<Unidade>();
            JSONObject jO2 = new JSONObject();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The service returns one string holding an XML document, not a structured SOAP
                // object, so it is read as a primitive and parsed below.
                resposta = (SoapPrimitive) envelope.getResponse();

                String xmlString2 = resposta.toString();
                JSONObject jO = new JSONObject();
                try {
                    jO = XML.toJSONObject(xmlString2);
                    // "unidades" is an array when several are returned, a single object otherwise
                    if (jO.getJSONObject("retorno").optJSONArray("unidades") != null) {
                        JSONArray jArrayUnidades = jO.getJSONObject("retorno").getJSONArray("unidades");

                        for(int i=0; i < jArrayUnidades.length() ; i++) {
                            Unidade objUnidade = new Unidade();
                            // Each field is read with get, which throws if a key is missing. The
                            // exception is swallowed below, so the result keeps only the units
                            // parsed before the failure.
                            objUnidade.setId_usuario(jArrayUnidades.getJSONObject(i).get("id_usuario").toString());
                            objUnidade.setDescricao(jArrayUnidades.getJSONObject(i).get("descricao").toString());
                            objUnidade.setApto(jArrayUnidades.getJSONObject(i).get("apto").toString());
                            objUnidade.setBloco(jArrayUnidades.getJSONObject(i).get("bloco").toString());

                            // Inserting at i is the same as appending, because i always equals the
                            // list's current size.
                            arrayRetorno.add(i, objUnidade);
                        }

                    } else {

                        jO2 = new JSONObject();
                        // A lone "unidades" element is parsed as an object, so it is cast and
                        // turned into a one-item list.
                        jO2 =  (JSONObject) jO.getJSONObject("retorno").get("unidades");

                        Unidade objUnidade = new Unidade();

                        objUnidade.setId_usuario(jO2.get("id_usuario").toString());
                        objUnidade.setDescricao(jO2.get("descricao").toString());
                        objUnidade.setApto(jO2.get("apto").toString());
                        objUnidade.setBloco(jO2.get("bloco").toString());

                        arrayRetorno.add(0, objUnidade);
                    }
                }

                catch (JSONException e) {
                } catch (Exception e) {
                }

            } catch (IOException e) {
                // Transport and XML-pull failures are only logged. The task still returns a list
                // that is empty or partly filled, never null.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Unidade> result) {


            // Cleared first so repeated taps on the new-record button don't pile up duplicate
            // units.
            unidades.clear();

            // An empty list, whether from no units or a failed call, shows a toast and stays on
            // this screen.
            if (result.size() > 0) {
                Unidade sampleUnidade;

                for(int i=0; i < result.size() ; i++) {

                    sampleUnidade  = new Unidade();
                    sampleUnidade.setId_usuario(result.get(i).getId_usuario().toString());
                    sampleUnidade.setDescricao(result.get(i).getDescricao().toString());
                    sampleUnidade.setApto(result.get(i).getApto().toString());
                    sampleUnidade.setBloco(result.get(i).getBloco().toString());

                    unidades.add(sampleUnidade);
                }

                Intent intent = new Intent();

                intent = new Intent(LivroOcorrenciaActivity.this, LivroOcorrenciaDetalheActivity.class);
                // The whole list goes to the creation screen as one Serializable extra.
                intent.putExtra("unidades", unidades);

                startActivity(intent);
            } else {
                Toast.makeText(LivroOcorrenciaActivity.this, "Não foi possível localizar ocorrências, verifique!.", Toast.LENGTH_SHORT).show();


            }
            // The dialog is dismissed on both branches.
            load.dismiss();

        }
    }

    /**
     * A failed session check shows the stored session message and closes the screen. The return
     * stops the reload from starting after finish.
     */
    @Override
    public void onResume() {
        super.onResume();

        Funcoes funcoes = new Funcoes();
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // Reloading here, rather than in onCreate, refreshes the list whenever the user returns
        // from the view or creation screens.
        recarrega();
    }

    public void recarrega() {

        // The fourth request parameter is "1" for síndico users and an empty string otherwise.
        String sSindico = "";
        if (LoginActivity.M_sindico){
            sSindico = "1";
        }

        Soap_Ocorrencias servico = new Soap_Ocorrencias();
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sSindico);

    }


    /**
     * Fetches the occurrence list off the UI thread and rebinds the RecyclerView with it on
     * completion.
     */
    public class Soap_Ocorrencias extends AsyncTask<String, Void, ArrayList<Ocorrencia>> {


        @Override
        protected void onPreExecute() {

            LivroOcorrenciaActivity.this.load = ProgressDialog.show(LivroOcorrenciaActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Ocorrencia> doInBackground(String... strings) {
            final String NAMESPACE = "http://ws.condominio.example/app/WS";
            final String URL = "https://ws.condominio.example/app/WS/OMPprg.asmx";
            final String METHOD_NAME = "appCarregaOcorrencias";
            final String SOAP_ACTION = "http://ws.condominio.example/app/WS/" + METHOD_NAME;
            SoapPrimitive resposta;

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            //Envio dos parametros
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

            // The síndico flag is sent as a string parameter alongside the credentials, taken from
            // the fourth execute argument.
            PropertyInfo sSindico = new PropertyInfo();
            sSindico.setName("sSindico");
            sSindico.setValue(strings[3].toString());
            sSindico.setType(String.class);
            request.addProperty(sSindico);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            ArrayList<Ocorrencia> arrayRetorno = new ArrayList<Ocorrencia>();
            JSONObject jO2 = new JSONObject();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                resposta = (SoapPrimitive) envelope.getResponse();

                String xmlString2 = resposta.toString();
                JSONObject jO = new JSONObject();

                try {
                    jO = XML.toJSONObject(xmlString2);
                    // "ocorrencias" is an array when several are returned, a single object otherwise
                    if (jO.getJSONObject("retorno").optJSONArray("ocorrencias") != null) {
                        JSONArray jArrayOcorrencias = jO.getJSONObject("retorno").getJSONArray("ocorrencias");

                        for(int i=0; i < jArrayOcorrencias.length() ; i++)
                         {
                            Ocorrencia objOcorrencia = new Ocorrencia();
                            objOcorrencia.setRegistro(jArrayOcorrencias.getJSONObject(i).get("registro").toString());
                            objOcorrencia.setId_ocorrencia(jArrayOcorrencias.getJSONObject(i).get("id_ocorrencia").toString());
                            objOcorrencia.setData(jArrayOcorrencias.getJSONObject(i).get("data").toString());
                            objOcorrencia.setHora(jArrayOcorrencias.getJSONObject(i).get("hora").toString());
                            objOcorrencia.setId_usuarioCitado(jArrayOcorrencias.getJSONObject(i).get("id_usuarioCitado").toString());
                            objOcorrencia.setUnidadeCitada(jArrayOcorrencias.getJSONObject(i).get("unidadeCitada").toString());
                            objOcorrencia.setOcorrencia(jArrayOcorrencias.getJSONObject(i).get("ocorrencia").toString());
                            objOcorrencia.setBaixarImagem(jArrayOcorrencias.getJSONObject(i).get("baixarImagem").toString());
                            objOcorrencia.setDataOrdem(jArrayOcorrencias.getJSONObject(i).get("dataOrdem").toString());
                            // unidadeCadastro is read only for síndico users. For others the key
                            // is never looked up, so its absence cannot throw.
                            if (LoginActivity.M_sindico) {
                                objOcorrencia.setUnidadeCadastro(jArrayOcorrencias.getJSONObject(i).get("unidadeCadastro").toString());
                            }
                            arrayRetorno.add(i, objOcorrencia);
                        }

                    } else {


                        jO2 = new JSONObject();
                        // A lone "ocorrencias" element is parsed as an object and becomes a
                        // one-item list.
                        jO2 =  (JSONObject) jO.getJSONObject("retorno").get("ocorrencias");

                        Ocorrencia objOcorrencia = new Ocorrencia();

                        objOcorrencia.setRegistro(jO2.get("registro").toString());
                        objOcorrencia.setId_ocorrencia(jO2.get("id_ocorrencia").toString());
                        objOcorrencia.setData(jO2.get("data").toString());
                        objOcorrencia.setHora(jO2.get("hora").toString());
                        objOcorrencia.setId_usuarioCitado(jO2.get("id_usuarioCitado").toString());
                        objOcorrencia.setUnidadeCitada(jO2.get("unidadeCitada").toString());
                        objOcorrencia.setOcorrencia(jO2.get("ocorrencia").toString());
                        objOcorrencia.setBaixarImagem(jO2.get("baixarImagem").toString());
                        objOcorrencia.setDataOrdem(jO2.get("dataOrdem").toString());
                        if (LoginActivity.M_sindico) {
                            objOcorrencia.setUnidadeCadastro(jO2.get("unidadeCadastro").toString());
                        }
                        arrayRetorno.add(0, objOcorrencia);
                    }
                }

                catch (JSONException e) {
                } catch (Exception e) {
                }

            } catch (IOException e) {
                // Network failures only log. onPostExecute then sees an empty list and shows the
                // not-found toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Ocorrencia> result) {


            // Both lists are emptied before repopulating, which also resets any active search
            // filter. The existing adapter is notified so it stops showing the old items.
            ocorrencias.clear();
            OcorrenciasPesquisa.clear();
            // The adapter is null on the first load, before any result has been bound.
            if (adapter != null) adapter.notifyDataSetChanged();

            if (result.size() > 0) {
                Ocorrencia sampleOcorrencia;

                for(int i=0; i < result.size() ; i++) {

                    // Only id, text, date, time, cited unit and, for síndico users, the
                    // registering unit are carried over. Registro, baixarImagem, dataOrdem and
                    // id_usuarioCitado are dropped here.
                    sampleOcorrencia  = new Ocorrencia();
                    sampleOcorrencia.setId_ocorrencia(result.get(i).getId_ocorrencia().toString());
                    sampleOcorrencia.setOcorrencia(result.get(i).getOcorrencia().toString());
                    sampleOcorrencia.setData(result.get(i).getData().toString());
                    sampleOcorrencia.setHora(result.get(i).getHora().toString());
                    sampleOcorrencia.setUnidadeCitada(result.get(i).getUnidadeCitada().toString());
                    if (LoginActivity.M_sindico) {
                        sampleOcorrencia.setUnidadeCadastro(result.get(i).getUnidadeCadastro().toString());
                    }
                    ocorrencias.add(sampleOcorrencia);
                }



                // The layout manager is attached only once there is data. An empty first result
                // leaves the RecyclerView without one.
                recyclerView.setLayoutManager(linearLayoutManager);

                // A new adapter is bound to the full list, with this activity as its selection
                // listener.
                adapter = new OcorrenciasListAdapter(LivroOcorrenciaActivity.this, LivroOcorrenciaActivity.this, ocorrencias);

                recyclerView.setAdapter(adapter);

                recyclerView.refreshDrawableState();

            } else {
                // An empty result leaves the list cleared and shows a toast.
                Toast.makeText(LivroOcorrenciaActivity.this, "Não foi possível localizar ocorrências, verifique!.", Toast.LENGTH_SHORT).show();


            }
            // The shared dialog is dismissed on both branches.
            load.dismiss();

        }
    }



}
