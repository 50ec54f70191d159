/*
 * Loads and lists the polls for the logged-in user. On each resume, onResume checks the session
 * and calls recarrega, which starts Soap_Enquetes with the login data and a profile flag. The
 * task's background step calls appCarregaEnquetes, converts the XML answer to JSON and builds one
 * Enquete per poll with up to five alternatives. onPostExecute then copies these into enquetes and
 * installs a new EnquetesListAdapter. For the síndico profile, the search box filters enquetes
 * into EnquetesPesquisa, and that list, when non-empty, is the one both the adapter and the tap
 * handler index into.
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
import android.support.v7.app.ActionBar;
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

import br.com.melrorex.melrorex.Adapters.EnquetesListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Enquete;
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
 * Tela de enquetes, onde e realizada a chamada para o webservice que lista as enquetes
 * methodo:appCarregaEnquetes
 * ArrayList: enquetes
 * Botao:btnNovaEnquete
 * layout:activity_enquetes.xml
 */


public class EnquetesActivity extends AppCompatActivity implements EnquetesListAdapter.OnDataSelected{

    /**
     * Replaced by a new EnquetesListAdapter on every successful load and on every search text
     * change, so it always points at the list currently on screen.
     */
    private RecyclerView.Adapter adapter;   //cria um adapter p/carrgar datas, alterar dados, incluir dados no recyclerview
    private Context ctx;                    //contexto da activity
    /**
     * Full list from the last server load; onPostExecute clears and refills it, and it is the list
     * shown whenever EnquetesPesquisa is empty.
     */
    private ArrayList<Enquete> enquetes = new ArrayList<Enquete>();//array list das enquetes
    private GridLayoutManager gridLayoutManager; //grade layout para o recyclerview
    /**
     * Attached to the recycler only in onPostExecute, when a load brings at least one poll.
     */
    private LinearLayoutManager linearLayoutManager; //linear layout para o recyclerview
    private ProgressDialog progressDialog; //barra de progresso
    private RecyclerView recyclerView;      //recycler view
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Dialog opened in onPreExecute and closed at the end of onPostExecute, on both the success
     * and the empty branch.
     */
    ProgressDialog load;
    ImageView ic_logo_omp_menu;
    TableLayout mytab_layout;
    /**
     * Shown only when LoginActivity.M_sindico is true; hidden otherwise in onCreate.
     */
    Button btnNovaEnquete;

    //////////////////
    private String sId_enquete;
    /**
     * These fields hold the values of the last poll tapped, copied in onDataSelected just before
     * they are put into the Intent.
     */
    private String sEnquete;
    private String sDataLimite;
    private String sAlternativa1;
    private String sAlternativa2;
    private String sAlternativa3;
    private String sAlternativa4;
    private String sAlternativa5;
    /**
     * Scratch values reused for each alternative in doInBackground and reset to empty strings
     * before each item is read.
     */
    private String sVotos;

    private String sVotos1;
    private String sVotos2;
    private String sVotos3;
    private String sVotos4;
    private String sVotos5;
    /**
     * Written both by doInBackground, per alternative, and by onDataSelected, so its value depends
     * on which ran last.
     */
    private String sTotalVotos;

    private String sPercentual1;
    private String sPercentual2;
    private String sPercentual3;
    private String sPercentual4;
    private String sPercentual5;
    private String sPercentual;

    /**
     * Search matches built in onQueryTextChange. When non-empty, it replaces enquetes as the list
     * shown and as the list onDataSelected indexes. When empty, it means "no filter", so a search
     * with no match shows the full list.
     */
    private ArrayList<Enquete> EnquetesPesquisa = new ArrayList<Enquete>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_enquetes);


        btnNovaEnquete = (Button) findViewById(R.id.btnNovaEnquete);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar); //instancia o toolbar

        //adiciona o toolbar como actionbar
        myToolbar.setTitle("Enquetes");
        // setSupportActionBar must run before getSupportActionBar, which otherwise returns null.
        // The up arrow enabled next arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Inicializa o recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);//recupera o recycler view do layout
        // Lets the RecyclerView skip measuring itself again when the adapter contents change.
        recyclerView.setHasFixedSize(true);                             //fixa o recycler view fixo
        linearLayoutManager = new LinearLayoutManager(this);            // linear layout
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); //define a orientacao da listagem
        gridLayoutManager = new GridLayoutManager(this, 2);
        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // The toolbar colors, logo and new-poll button depend on the profile flag set at login:
        // the síndico theme shows the button, the resident theme hides it.
        if (LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
            btnNovaEnquete.setVisibility(Button.VISIBLE);
        }else{
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btnNovaEnquete.setVisibility(Button.INVISIBLE);
        }
    }

    //obtem os itens selecionados no menu acima
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, and it closes this screen. Every item is still reported as
        // consumed by returning true.
        switch (item.getItemId()) {
            case android.R.id.home://botao voltar
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        //método chamado ao criar o menu de opções, inflando o arquivo XML no menu.
        boolean result = true;
        super.onCreateOptionsMenu(menu);
        // Only the síndico profile gets the search menu. For others no menu is inflated and result
        // stays true.
        if (LoginActivity.M_sindico) {
            //infla o menu
            getMenuInflater().inflate(R.menu.search_view, menu);
            MenuItem item = menu.findItem(R.id.menusearch);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setDrawingCacheBackgroundColor(Color.BLUE);
            // The hint color is set through an HTML font tag parsed by Html.fromHtml.
            searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>Pesquisar...</font>"));
            searchView.setIconified(true);

            //define a pesquisa

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Submitting does nothing extra, because filtering already runs on every text
                    // change. Returning false lets the SearchView apply its default action.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Cleared first so the matches reflect only the current text. Example: polls
                    // "Reforma" and "Festa" with text "re" give "RE", which matches only
                    // "REFORMA", so one row is shown. Text "x" matches nothing, so the full list
                    // is shown. Empty text matches every poll, because contains("") is true.
                    EnquetesPesquisa.clear();
                    for (int i = 0; i < enquetes.size(); i++) {
                        String sNome = enquetes.get(i).getEnquete().toString().toUpperCase();

                        if (sNome.contains(newText.toUpperCase())) {
                            EnquetesPesquisa.add(enquetes.get(i));
                        }
                    }
                    //adiciona as informacoes na listagem
                    if (EnquetesPesquisa.size() > 0){
                        // A new adapter is built on each keystroke instead of updating the old
                        // one. The list chosen here must be the same one onDataSelected picks, or
                        // a tap would open the wrong poll.
                        adapter = new EnquetesListAdapter(EnquetesActivity.this, EnquetesActivity.this, EnquetesPesquisa);
                    }else {
                        adapter = new EnquetesListAdapter(EnquetesActivity.this, EnquetesActivity.this, enquetes);
                    }
                    recyclerView.setAdapter(adapter);
                    recyclerView.refreshDrawableState();
                    return false;
                }
            });
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    /**
     * Opens the new-poll screen. The public, single-View-parameter signature is the one Android
     * requires for a click handler named in layout XML.
     */
    public void NovaEnquete(View view) {

        Intent i = new Intent();
        i = new Intent(this, EnquetesNovaActivity.class);
        startActivity(i);
    }

    @Override
    public void onDataSelected(View v, int posicao) {

        Enquete itemSelecionado;
        // posicao is a row index in the list on screen: EnquetesPesquisa when it has matches,
        // otherwise enquetes. This mirrors the adapter choice made in onQueryTextChange.
        if (EnquetesPesquisa.size() > 0) {
            itemSelecionado = EnquetesPesquisa.get(posicao);
        } else {
            itemSelecionado = enquetes.get(posicao);
        }

        String sEnqueteVotada = itemSelecionado.getVotada();

        sEnquete = itemSelecionado.getEnquete();
        sDataLimite = itemSelecionado.getDatalimite();
        sAlternativa1 = itemSelecionado.getAlternativa1();
        sAlternativa2 = itemSelecionado.getAlternativa2();
        sAlternativa3 = itemSelecionado.getAlternativa3();
        sAlternativa4 = itemSelecionado.getAlternativa4();
        sAlternativa5 = itemSelecionado.getAlternativa5();
        sTotalVotos = itemSelecionado.getTotalVotos();
        sVotos1 = itemSelecionado.getVotos1();
        sVotos2 = itemSelecionado.getVotos2();
        sVotos3 = itemSelecionado.getVotos3();
        sVotos4 = itemSelecionado.getVotos4();
        sVotos5 = itemSelecionado.getVotos5();
        sPercentual1 = itemSelecionado.getPercentual1();
        sPercentual2 = itemSelecionado.getPercentual2();
        sPercentual3 = itemSelecionado.getPercentual3();
        sPercentual4 = itemSelecionado.getPercentual4();
        sPercentual5 = itemSelecionado.getPercentual5();

        Intent i = new Intent();
        // "1" opens the results screen. Any other value, including an empty string, opens the
        // voting detail screen.
        if (sEnqueteVotada.equals("1")){

            i = new Intent(this, EnquetesResultadoActivity.class);

        }else{
            i = new Intent(this, EnquetesDetalheActivity.class);

        }
        // For polls not yet voted, the votes, percentage and total extras are empty strings,
        // because doInBackground reads them only when votada is "1". Alternatives beyond the
        // poll's count carry empty strings set in onPostExecute.
        i.putExtra("id_enquete", itemSelecionado.getId_enquete());
        i.putExtra("enquete", sEnquete);
        i.putExtra("DataLimite", sDataLimite);
        i.putExtra("alternativa1", sAlternativa1);
        i.putExtra("alternativa2", sAlternativa2);
        i.putExtra("alternativa3", sAlternativa3);
        i.putExtra("alternativa4", sAlternativa4);
        i.putExtra("alternativa5", sAlternativa5);
        i.putExtra("id_alternativa1", itemSelecionado.getId_alternativa1());
        i.putExtra("id_alternativa2", itemSelecionado.getId_alternativa2());
        i.putExtra("id_alternativa3", itemSelecionado.getId_alternativa3());
        i.putExtra("id_alternativa4", itemSelecionado.getId_alternativa4());
        i.putExtra("id_alternativa5", itemSelecionado.getId_alternativa5());
        i.putExtra("percentual1", sPercentual1);
        i.putExtra("percentual2", sPercentual2);
        i.putExtra("percentual3", sPercentual3);
        i.putExtra("percentual4", sPercentual4);
        i.putExtra("percentual5", sPercentual5);
        i.putExtra("TotalVotos", sTotalVotos);
        i.putExtra("votos1", sVotos1);
        i.putExtra("votos2", sVotos2);
        i.putExtra("votos3", sVotos3);
        i.putExtra("votos4", sVotos4);
        i.putExtra("votos5", sVotos5);
        startActivity(i);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is checked on every resume, with false as the second argument. On failure
        // the screen shows the stored session message and closes, and return skips the reload.
        Funcoes f = new Funcoes();
        if (!f.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Because this runs in onResume, the list is fetched again each time the screen returns to
        // the foreground, for example after voting or after creating a poll.
        recarrega(); //Atualiza as informações das enquetes
    }

    /**
     * Starts the background load. The síndico profile sends "1" as the flag and everyone else
     * sends an empty string. The order of the four arguments is the order doInBackground reads
     * strings[0] to strings[3].
     */
    public void recarrega() {

        String sSindico = "";
        if (LoginActivity.M_sindico) {
            sSindico = "1";
        } else {
            sSindico = "";
        }
        Soap_Enquetes servico = new Soap_Enquetes();
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sSindico);
    }

    /**
     * Classe Soap para chamada do método em questão, enviando os parâmetros necessários
     * método: appCarregaEnquetes
     * parâmetros: [codigoCliente] [loginCliente] [senhaCliente] [sSindico]
    **/
    public class Soap_Enquetes extends AsyncTask<String, Void, ArrayList<Enquete>> {
        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible while the request
         * is in progress.
         */
        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(EnquetesActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Enquete> doInBackground(String... strings) {

            // The namespace, the method name and the SOAP action passed to call below must agree
            // with each other, since the service dispatches on them.
            SoapObject request = new SoapObject("http://www.condominio.example/app/WS", "appCarregaEnquetes");

            //Cria o objeto com detalhes das propriedades dos parâmetros.
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");// Define o nome
            // strings[0] is the client code, strings[1] the login, strings[2] the password and
            // strings[3] the profile flag, as passed by recarrega.
            sCodigo.setValue(strings[0].toString());// Atribui o valor
            sCodigo.setType(String.class);// Data type
            // Adiciona a propriedade
            request.addProperty(sCodigo);

            //Cria o objeto com detalhes das propriedades dos parâmetros.
            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");// Define o nome
            sLogin.setValue(strings[1].toString());// Atribui o valor
            sLogin.setType(String.class);// Data type
            // Adiciona a propriedade
            request.addProperty(sLogin);

            //Cria o objeto com detalhes das propriedades dos parâmetros.
            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");// Define o nome
            sSenha.setValue(strings[2].toString());// Atribui o valor
            sSenha.setType(String.class);// Data type
            // Adiciona a propriedade
            request.addProperty(sSenha);

            PropertyInfo sSindico = new PropertyInfo();
            sSindico.setName("sSindico");// Define o nome
            sSindico.setValue(strings[3].toString());// Atribui o valor
            sSindico.setType(String.class);// Data type
            // Adiciona a propriedade
            request.addProperty(sSindico);


            // cria objeto de envelope do Soap.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 writes parameters in the namespace-qualified form that
            // ASP.NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condominio.example/app/WS/OMPprg.asmx");


            ArrayList<Enquete> arrayRetorno = new ArrayList<Enquete>();
            try {
                //(SOAP_ACTION, envelope)
                androidHttpTransport.call("http://www.condominio.example/app/WS/appCarregaEnquetes", envelope);
                // The cast assumes the service answers with a single string holding the XML
                // document, not a structured SOAP object. Any other answer type throws
                // ClassCastException, which no catch here handles.
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();

                String xmlString = resposta.toString();
                try {
                    // Expected shape: retorno holds one or more enquete elements, and each holds
                    // one item element per alternative. XML.toJSONObject turns repeated sibling
                    // elements into a JSONArray and a lone element into a JSONObject, hence the
                    // two branches below.
                    JSONObject jObj = XML.toJSONObject(xmlString);

                    JSONArray jArrayEnquete = null;
                    // uma unica enquete chega como objeto, varias chegam como array
                    if (jObj.getJSONObject("retorno").optJSONArray("enquete") == null){
                        JSONObject jEnquete = new JSONObject();
                        jEnquete = (JSONObject) jObj.getJSONObject("retorno").get("enquete");
                        JSONArray jArrayEnq = jEnquete.getJSONArray("item");
                        Enquete objEnquete = new Enquete();

                        // Poll-level fields are read from the first item only, since each item
                        // carries them alongside its own alternative.
                        String sVotada = jArrayEnq.getJSONObject(0).get("votada").toString();
                        objEnquete.setVotada(sVotada);
                        objEnquete.setId_enquete(jArrayEnq.getJSONObject(0).get("id_enquete").toString());
                        objEnquete.setEnquete(jArrayEnq.getJSONObject(0).get("enquete").toString());
                        objEnquete.setDatalimite(jArrayEnq.getJSONObject(0).get("dataLimite").toString());


                        // Items 0 to 4 map to alternatives 1 to 5. A sixth item or later is read
                        // but matches no case, so it is dropped.
                        for (int j = 0; j < jArrayEnq.length(); j++) {
                            String sAlternativa = jArrayEnq.getJSONObject(j).get("alternativa").toString();
                            String sId_Alternativa = jArrayEnq.getJSONObject(j).get("id_alternativa").toString();

                            sVotos = "";
                            sPercentual = "";
                            sTotalVotos = "";
                            // The votes, percentage and total keys are read only for a voted poll.
                            // For any other poll, these Enquete fields stay empty strings.
                            if (sVotada.equals("1")){
                                sVotos = jArrayEnq.getJSONObject(j).get("votos").toString();
                                sPercentual = jArrayEnq.getJSONObject(j).get("percentual").toString();
                                sTotalVotos = jArrayEnq.getJSONObject(j).get("totalVotos").toString();

                            }
                            switch (j) {
                                case 0:
                                    objEnquete.setAlternativa1(sAlternativa);
                                    objEnquete.setId_alternativa1(sId_Alternativa);
                                    objEnquete.setVotos1(sVotos);
                                    objEnquete.setPercentual1(sPercentual);
                                    // Every case sets the total again, so the value stored is the
                                    // one from the last item read.
                                    objEnquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 1:
                                    objEnquete.setAlternativa2(sAlternativa);
                                    objEnquete.setId_alternativa2(sId_Alternativa);
                                    objEnquete.setVotos2(sVotos);
                                    objEnquete.setPercentual2(sPercentual);
                                    objEnquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 2:
                                    objEnquete.setAlternativa3(sAlternativa);
                                    objEnquete.setId_alternativa3(sId_Alternativa);
                                    objEnquete.setVotos3(sVotos);
                                    objEnquete.setPercentual3(sPercentual);
                                    objEnquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 3:
                                    objEnquete.setAlternativa4(sAlternativa);
                                    objEnquete.setId_alternativa4(sId_Alternativa);
                                    objEnquete.setVotos4(sVotos);
                                    objEnquete.setPercentual4(sPercentual);
                                    objEnquete.setTotalVotos(sTotalVotos);
                                    break;
                                case 4:
                                    objEnquete.setAlternativa5(sAlternativa);
                                    objEnquete.setId_alternativa5(sId_Alternativa);
                                    objEnquete.setVotos5(sVotos);
                                    objEnquete.setPercentual5(sPercentual);
                                    objEnquete.setTotalVotos(sTotalVotos);
                                    break;

                            }
                        }
                        // The list is empty here, so inserting at 0 simply adds the only poll.
                        arrayRetorno.add(0,objEnquete);
                    }else{

                        jArrayEnquete= jObj.getJSONObject("retorno").getJSONArray("enquete");

                        for (int i = 0; i < jArrayEnquete.length(); i++) {
                            Enquete objEnquete = new Enquete();

                            JSONArray jArrayEnq = jArrayEnquete.getJSONObject(i).getJSONArray("item");
                            for (int j = 0; j < jArrayEnq.length(); j++) {
                                // Unlike the single-poll branch, poll-level fields are read from
                                // every item and overwritten, so the last item's values are the
                                // ones kept.
                                String sVotada = jArrayEnq.getJSONObject(j).get("votada").toString();
                                objEnquete.setVotada(sVotada);
                                objEnquete.setId_enquete(jArrayEnq.getJSONObject(j).get("id_enquete").toString());
                                objEnquete.setEnquete(jArrayEnq.getJSONObject(j).get("enquete").toString());
                                objEnquete.setDatalimite(jArrayEnq.getJSONObject(j).get("dataLimite").toString());
                                String sAlternativa = jArrayEnq.getJSONObject(j).get("alternativa").toString();
                                String sId_Alternativa = jArrayEnq.getJSONObject(j).get("id_alternativa").toString();

                                sVotos = "";
                                sPercentual = "";
                                sTotalVotos = "";
                                if (sVotada.equals("1")){
                                    sVotos = jArrayEnq.getJSONObject(j).get("votos").toString();

                                    sPercentual = jArrayEnq.getJSONObject(j).get("percentual").toString();
                                    sTotalVotos = jArrayEnq.getJSONObject(j).get("totalVotos").toString();

                                }
                                switch (j) {
                                    case 0:
                                        objEnquete.setAlternativa1(sAlternativa);
                                        objEnquete.setId_alternativa1(sId_Alternativa);
                                        objEnquete.setVotos1(sVotos);
                                        objEnquete.setPercentual1(sPercentual);
                                        objEnquete.setTotalVotos(sTotalVotos);
                                        break;
                                    case 1:
                                        objEnquete.setAlternativa2(sAlternativa);
                                        objEnquete.setId_alternativa2(sId_Alternativa);
                                        objEnquete.setVotos2(sVotos);
                                        objEnquete.setPercentual2(sPercentual);
                                        objEnquete.setTotalVotos(sTotalVotos);
                                        break;
                                    case 2:
                                        objEnquete.setAlternativa3(sAlternativa);
                                        objEnquete.setId_alternativa3(sId_Alternativa);
                                        objEnquete.setVotos3(sVotos);
                                        objEnquete.setPercentual3(sPercentual);
                                        objEnquete.setTotalVotos(sTotalVotos);
                                        break;
                                    case 3:
                                        objEnquete.setAlternativa4(sAlternativa);
                                        objEnquete.setId_alternativa4(sId_Alternativa);
                                        objEnquete.setVotos4(sVotos);
                                        objEnquete.setPercentual4(sPercentual);
                                        objEnquete.setTotalVotos(sTotalVotos);
                                        break;
                                    case 4:
                                        objEnquete.setAlternativa5(sAlternativa);
                                        objEnquete.setId_alternativa5(sId_Alternativa);
                                        objEnquete.setVotos5(sVotos);
                                        objEnquete.setPercentual5(sPercentual);
                                        objEnquete.setTotalVotos(sTotalVotos);
                                        break;
                                }
                                if (LoginActivity.M_sindico){


                                }
                            }
                            // i always equals the current size here, so add(i, ...) appends in
                            // server order.
                            arrayRetorno.add(i, objEnquete);
                        }
                    }

                } catch (JSONException e) {
                } catch (Exception e) {
                }

            } catch (IOException e) {
                // A network failure or a malformed SOAP answer is printed and not rethrown.
                // arrayRetorno then stays empty, which onPostExecute reports with a toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Always returns a non-null list. JSON errors caught above leave it holding only the
            // polls completed before the error, possibly none.
            return arrayRetorno;
        }

        /**
         * Runs on the UI thread with the list from doInBackground. Both lists are cleared and the
         * old adapter is notified first, so the recycler does not keep rows pointing at removed
         * items while the new list is built.
         */
        protected void onPostExecute(ArrayList<Enquete> result) {
            enquetes.clear();
            EnquetesPesquisa.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            // An empty result keeps the previous adapter, now bound to the cleared list, and shows
            // a toast.
            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    // Each poll is copied into a new Enquete so that alternative fields come out
                    // non-null.
                    Enquete sampleEnquete = new Enquete();
                    sampleEnquete.setVotada(result.get(i).getVotada().toString());
                    sampleEnquete.setId_enquete(result.get(i).getId_enquete().toString());
                    sampleEnquete.setEnquete(result.get(i).getEnquete().toString());
                    sampleEnquete.setDatalimite(result.get(i).getDatalimite().toString());

                    sampleEnquete.setTotalVotos(result.get(i).getTotalVotos().toString());
                    String sAlternativa1 = "";
                    String Id_alternativa1 = "";
                    String sVotos1 = "";
                    String sPercentual1 = "";
                    // If any getter in this group returns null, toString throws and the catch
                    // leaves all four values as empty strings. Percentage also ends up empty,
                    // because it is assigned last and keeps its initial empty value. The same
                    // pattern repeats for alternatives 2 to 5.
                    try {
                        sAlternativa1 = result.get(i).getAlternativa1().toString();
                        Id_alternativa1 = result.get(i).getId_alternativa1().toString();
                        sVotos1 = result.get(i).getVotos1().toString();
                        sPercentual1 = result.get(i).getPercentual1().toString();

                    } catch (Exception e) {
                        sAlternativa1 = "";
                        Id_alternativa1 = "";
                        sVotos1 = "";
                    }
                    String sAlternativa2 = "";
                    String Id_alternativa2 = "";
                    String sVotos2 = "";
                    String sPercentual2 = "";
                    try {
                        sAlternativa2 = result.get(i).getAlternativa2().toString();
                        Id_alternativa2 = result.get(i).getId_alternativa2().toString();
                        sVotos2 = result.get(i).getVotos2().toString();
                        sPercentual2 = result.get(i).getPercentual2().toString();
                    } catch (Exception e) {
                        sAlternativa2 = "";
                        Id_alternativa2 = "";
                        sVotos2 = "";
                    }
                    String sAlternativa3 = "";
                    String Id_alternativa3 = "";
                    String sVotos3 = "";
                    String sPercentual3 = "";
                    try {
                        sAlternativa3 = result.get(i).getAlternativa3().toString();
                        Id_alternativa3 = result.get(i).getId_alternativa3().toString();
                        sVotos3 = result.get(i).getVotos3().toString();
                        sPercentual3 = result.get(i).getPercentual3().toString();

                    } catch (Exception e) {
                        sAlternativa3 = "";
                        Id_alternativa3 = "";
                        sVotos3 = "";
                    }
                    String sAlternativa4 = "";
                    String Id_alternativa4 = "";
                    String sVotos4 = "";
                    String sPercentual4 = "";
                    try {
                        sAlternativa4 = result.get(i).getAlternativa4().toString();
                        Id_alternativa4 = result.get(i).getId_alternativa4().toString();
                        sVotos4 = result.get(i).getVotos4().toString();
                        sPercentual4 = result.get(i).getPercentual4().toString();
                    } catch (Exception e) {
                        sAlternativa4 = "";
                        Id_alternativa4 = "";
                        sVotos4 = "";
                    }
                    String sAlternativa5 = "";
                    String Id_alternativa5 = "";
                    String sVotos5 = "";
                    String sPercentual5 = "";
                    try {
                        sAlternativa5 = result.get(i).getAlternativa5().toString();
                        Id_alternativa5 = result.get(i).getId_alternativa5().toString();
                        sVotos5 = result.get(i).getVotos5().toString();
                        sPercentual5 = result.get(i).getPercentual5().toString();
                    } catch (Exception e) {
                        sAlternativa5 = "";
                        Id_alternativa5 = "";
                        sVotos5 = "";
                    }

                    sampleEnquete.setAlternativa1(sAlternativa1);
                    sampleEnquete.setAlternativa2(sAlternativa2);
                    sampleEnquete.setAlternativa3(sAlternativa3);
                    sampleEnquete.setAlternativa4(sAlternativa4);
                    sampleEnquete.setAlternativa5(sAlternativa5);
                    sampleEnquete.setId_alternativa1(Id_alternativa1);
                    sampleEnquete.setId_alternativa2(Id_alternativa2);
                    sampleEnquete.setId_alternativa3(Id_alternativa3);
                    sampleEnquete.setId_alternativa4(Id_alternativa4);
                    sampleEnquete.setId_alternativa5(Id_alternativa5);
                    sampleEnquete.setVotos1(sVotos1);
                    sampleEnquete.setVotos2(sVotos2);
                    sampleEnquete.setVotos3(sVotos3);
                    sampleEnquete.setVotos4(sVotos4);
                    sampleEnquete.setVotos5(sVotos5);
                    sampleEnquete.setPercentual1(sPercentual1);
                    sampleEnquete.setPercentual2(sPercentual2);
                    sampleEnquete.setPercentual3(sPercentual3);
                    sampleEnquete.setPercentual4(sPercentual4);
                    sampleEnquete.setPercentual5(sPercentual5);

                    enquetes.add(sampleEnquete);
                }

                //adiciona as informacoes na listagem de enquetes
                recyclerView.setLayoutManager(linearLayoutManager);
                // The adapter receives this activity twice: once as the context and once as the
                // OnDataSelected listener that receives row taps.
                adapter = new EnquetesListAdapter(EnquetesActivity.this, EnquetesActivity.this, enquetes);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            } else {
                Toast.makeText(EnquetesActivity.this, "Não foi possível localizar as enquetes, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog opened in onPreExecute on both branches.
            load.dismiss();
        }
    }

}
