/*
 * Lists the debts reported for the building and totals them in two footer labels. On each resume
 * the session is checked, and then recarrega starts a Soap_Debitos task. Its background step sends
 * the client code, login, password and a fixed flag to a SOAP service and converts the returned
 * XML into Debito objects. onPostExecute formats those objects, fills Debitos, sets the totals and
 * installs the adapter. Typing in the toolbar search box filters Debitos by unit into
 * DebitosPesquisa and recomputes the totals for the matches; onDataSelected reads from whichever
 * of the two lists the adapter currently shows.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.SindicoDebitosListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Debito;
import br.com.melrorex.melrorex.Model.Unidade;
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

public class SindicoDebitosActivity extends AppCompatActivity implements SindicoDebitosListAdapter.OnDataSelected, SearchView.OnQueryTextListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    private String sId_usuario;
    /**
     * Holds the full list from the last load, with each entry carrying formatted strings for
     * display and Double values for summing.
     */
    private ArrayList<Debito> Debitos = new ArrayList<>();
    private ArrayList<Unidade> unidades = new ArrayList<>();
    /**
     * Holds the search matches; when it is non-empty the adapter is built on it, so positions in
     * onDataSelected index into it instead of Debitos.
     */
    private ArrayList<Debito> DebitosPesquisa = new ArrayList<>();

    /**
     * Shown in onPreExecute and dismissed in onPostExecute, so each load shows exactly one dialog.
     */
    ProgressDialog load;
    private Context ctx;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private TextView tvDevido;
    private TextView tvCorrigido;
    private String sTotalDevido;
    private String sTotalCorrigido;

    ImageView ic_logo_omp_menu;
    TableLayout mytab_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sindico_debitos);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Débitos");
        myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        myToolbar.setNavigationIcon(R.drawable.ic_voltar2);

        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        // This flag is set by SelecionaUsuarioActivity and swaps the logo image when the user
        // chose the syndic access.
        if (LoginActivity.M_sindico == true) {
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }

        tvDevido = (TextView) findViewById(R.id.tvrodape3);
        tvCorrigido = (TextView) findViewById(R.id.tvrodape4);

        // The footers show zero until a load or a search replaces them.
        tvDevido.setText("0,00");
        tvCorrigido.setText("0,00");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.search_view, menu);
        final MenuItem item = menu.findItem(R.id.menusearch);

        // The search view is wired to an anonymous listener here; the activity's own
        // onQueryTextChange is never registered.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setDrawingCacheBackgroundColor(Color.BLUE);

        final CharSequence WantedText = "Pesquisar...";
        searchView.setQueryHint(Html.fromHtml("<font color = #f2eaea>" + WantedText + "</font>"));
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String query){
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText){
                // The search runs on every keystroke and matches case-insensitively by substring
                // of the unit. For example, "a1" matches "Bloco A10". An empty query matches every
                // entry, so the totals then equal the full totals.
                DebitosPesquisa.clear();
                Double vValorDevidoPesquisado = 0.00;
                Double vValorCorrigidoPesquisado = 0.00;
                for (int i = 0; i < Debitos.size(); i++) {
                    String sUnidade = Debitos.get(i).getUnidade().toString().toUpperCase();
                    if (sUnidade.contains(newText.toUpperCase()) == true) {
                        vValorDevidoPesquisado = vValorDevidoPesquisado + Debitos.get(i).getvValor_devido();
                        vValorCorrigidoPesquisado = vValorCorrigidoPesquisado + Debitos.get(i).getvValor_total();
                        DebitosPesquisa.add(Debitos.get(i));
                    }
                }

                // When nothing matches, the full list is shown, while the totals passed below stay
                // at the matched sum, which is 0.00.
                if (DebitosPesquisa.size() > 0) {
                    adapter = new SindicoDebitosListAdapter(SindicoDebitosActivity.this, SindicoDebitosActivity.this, DebitosPesquisa);
                }
                else {
                    adapter = new SindicoDebitosListAdapter(SindicoDebitosActivity.this, SindicoDebitosActivity.this, Debitos);
                }
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
                AtualizaTotal(vValorDevidoPesquisado, vValorCorrigidoPesquisado);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * For strings longer than seven characters, both commas and dots are removed and the result is
     * divided by 100. For example, "1.234,56" becomes 123456 / 100 = 1234.56. Shorter strings only
     * lose their commas before parsing.
     */
    public Double SomaDevido(String sValorDevido) {
        Double vValorDevido = 0.00;
        if (sValorDevido.length() > 7) {
            vValorDevido = vValorDevido + (Double.parseDouble(sValorDevido.toString().replace(",","").replace(".",""))) / 100;

        } else {
            vValorDevido = vValorDevido + (Double.parseDouble(sValorDevido.toString().replace(",","")));
        }
        return vValorDevido;
    }

    /**
     * Adds the argument to zero, so it returns the same value; a null argument throws when
     * unboxed.
     */
    public Double SomaCorrigido(Double vVlrCorrigido) {
        Double vValorCorrigido = 0.00;
        vValorCorrigido = vValorCorrigido + vVlrCorrigido;
        return vValorCorrigido;
    }

    public void AtualizaTotal(Double vTotalDevido, Double vTotalCorrigido) {
        // DecimalFormat uses the default locale's separators, so 1234.5 shows as "1.234,50" in a
        // locale with comma decimals and "1,234.50" in one with dot decimals.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String sTotDevido = df.format(vTotalDevido);
        String sTotCorrigido = df.format(vTotalCorrigido);
        tvDevido.setText("" + sTotDevido);
        tvCorrigido.setText("" + sTotCorrigido);
    }


    @Override
    public void onDataSelected(View view, int position) {
        Debito selectedItem;
        // This follows the same rule as the adapter choice in onQueryTextChange: a non-empty
        // search list is the one on screen.
        if (DebitosPesquisa.size() > 0) {
            selectedItem = DebitosPesquisa.get(position);
        }
        else {
            selectedItem = Debitos.get(position);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * This listener method on the activity is inert; filtering happens only in the anonymous
     * listener installed in onCreateOptionsMenu.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Funcoes funcoes = new Funcoes();
        // The return keeps a finishing activity from starting a network request.
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reloading on every resume keeps the list current after the user comes back to this
        // screen.
        recarrega();
    }

    public void recarrega(){

        // A new task is created per call because an AsyncTask instance can execute only once. The
        // arguments map in order to strings[0] through strings[3] in doInBackground.
        Soap_Debitos servico = new Soap_Debitos();
        servico.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,"1");
    }


    public class Soap_Debitos extends AsyncTask<String, Void, ArrayList<Debito>> {


        @Override
        protected void onPreExecute() {

            load = ProgressDialog.show(SindicoDebitosActivity.this,"Por favor Aguarde ...","Carregando...");

        }

        @Override
        protected ArrayList<Debito> doInBackground(String... strings) {

            SoapObject request = new SoapObject("http://www.condo-app.example/app/WS", "appCarregaDebitos");

            // The four properties are sent in this order, each taken as a string from the matching
            // execute argument.
            final PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(strings[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            final PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(strings[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            final PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(strings[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            final PropertyInfo sSindico = new PropertyInfo();
            sSindico.setName("sSindico");
            sSindico.setValue(strings[3].toString());
            sSindico.setType(String.class);
            request.addProperty(sSindico);

            // Builds a SOAP 1.1 envelope with the dotNet flag that ksoap2 uses for .NET services.
            // The transport's second argument is its timeout in milliseconds.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condo-app.example/app/WS/OMPprg.asmx", 500000);
            ArrayList<Debito> arrayRetorno = new ArrayList<>();
            try {
                androidHttpTransport.call("http://www.condo-app.example/app/WS/appCarregaDebitos", envelope);
                // The service returns a single string of XML, which org.json's XML.toJSONObject
                // turns into nested objects under "retorno".
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                String xmlString = resposta.toString();
                JSONObject jO = new JSONObject();
                try {
                    jO = XML.toJSONObject(xmlString);

                    // A single debtor comes back as an object instead of an array
                    if (jO.getJSONObject("retorno").optJSONArray("devedores") == null) {
                        JSONObject jODebitos = new JSONObject();
                        jODebitos = (JSONObject) jO.getJSONObject("retorno").get("devedores");
                        Debito objDebito = new Debito();
                        objDebito.setUnidade(jODebitos.get("unidade").toString());
                        objDebito.setTipo(jODebitos.get("tipo").toString());
                        objDebito.setCalculo(jODebitos.get("calculo").toString());
                        objDebito.setMesano(jODebitos.get("mesano").toString());
                        objDebito.setVencimento(jODebitos.get("vencimento").toString());
                        objDebito.setValor_devido(jODebitos.get("valorDevido").toString());
                        objDebito.setMulta(jODebitos.get("multa").toString());
                        objDebito.setJuros(jODebitos.get("juros").toString());
                        objDebito.setCorrecao(jODebitos.get("correcao").toString());
                        objDebito.setValor_total(jODebitos.get("valorTotal").toString());
                        // Only one entry exists, so it goes at index 0 of the still-empty list.
                        arrayRetorno.add(0,objDebito);

                    }
                    else {

                        JSONArray jArrayDebitos = jO.getJSONObject("retorno").getJSONArray("devedores");
                        for (int i=0; i < jArrayDebitos.length(); i++) {
                            Debito objDebito = new Debito();
                            objDebito.setUnidade(jArrayDebitos.getJSONObject(i).get("unidade").toString());
                            objDebito.setTipo(jArrayDebitos.getJSONObject(i).get("tipo").toString());
                            objDebito.setCalculo(jArrayDebitos.getJSONObject(i).get("calculo").toString());
                            objDebito.setMesano(jArrayDebitos.getJSONObject(i).get("mesano").toString());
                            objDebito.setVencimento(jArrayDebitos.getJSONObject(i).get("vencimento").toString());
                            objDebito.setValor_devido(jArrayDebitos.getJSONObject(i).get("valorDevido").toString());
                            objDebito.setMulta(jArrayDebitos.getJSONObject(i).get("multa").toString());
                            objDebito.setJuros(jArrayDebitos.getJSONObject(i).get("juros").toString());
                            objDebito.setCorrecao(jArrayDebitos.getJSONObject(i).get("correcao").toString());
                            objDebito.setValor_total(jArrayDebitos.getJSONObject(i).get("valorTotal").toString());
                            // Index i equals the current size, so entries are appended in server
                            // order.
                            arrayRetorno.add(i,objDebito);
                        }
                    }

                } catch (JSONException e) {
                } catch (Exception e) {
                }

            } catch (IOException e) {
                e.printStackTrace();

            } catch (XmlPullParserException e) {
                e.printStackTrace();

            }
            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Debito> result) {

            Double vValorDevido = 0.00;
            Double vValorCorrigido = 0.00;

            DecimalFormat df = new DecimalFormat("#,##0.00");

            // Both lists are cleared so a previous search does not keep hiding the new data. The
            // old adapter is then notified before a new one replaces it.
            Debitos.clear();
            DebitosPesquisa.clear();
            if (adapter != null) adapter.notifyDataSetChanged();

            if (result.size() > 0) {
                for (int i=0; i < result.size(); i++) {
                    Debito sampleDebito = new Debito();

                    // Server numbers are parsed after stripping commas, so a comma is treated as a
                    // thousands separator. For example, "1,234.5" parses to 1234.5 and then
                    // formats through "#,##0.00".
                    String sValor_devido = df.format(Double.parseDouble(result.get(i).getValor_devido().toString().replace(",", "")));
                    String sMulta = df.format(Double.parseDouble(result.get(i).getMulta().toString().replace(",", "")));
                    String sJuros = df.format(Double.parseDouble(result.get(i).getJuros().toString().replace(",", "")));
                    String sCorrecao = df.format(Double.parseDouble(result.get(i).getCorrecao().toString().replace(",", "")));
                    String sValor_total = df.format(Double.parseDouble(result.get(i).getValor_total().toString().replace(",", "")));

                    sampleDebito.setUnidade(result.get(i).getUnidade().toString());
                    sampleDebito.setTipo(result.get(i).getTipo().toString());
                    sampleDebito.setCalculo(result.get(i).getCalculo().toString());
                    sampleDebito.setMesano(result.get(i).getMesano().toString());
                    sampleDebito.setVencimento(result.get(i).getVencimento().toString());
                    sampleDebito.setValor_devido(sValor_devido);
                    sampleDebito.setvValor_devido(Double.parseDouble(result.get(i).getValor_devido().toString().replace(",", "")));
                    sampleDebito.setMulta(sMulta);
                    sampleDebito.setJuros(sJuros);
                    sampleDebito.setCorrecao(sCorrecao);
                    sampleDebito.setValor_total(sValor_total);
                    sampleDebito.setvValor_total(Double.parseDouble(result.get(i).getValor_total().toString().replace(",", "")));
                    // The running sums use the raw parsed values, not the formatted strings, so
                    // display rounding does not affect the totals.
                    vValorDevido = vValorDevido + Double.parseDouble(result.get(i).getValor_devido().toString().replace(",", ""));
                    vValorCorrigido = vValorCorrigido + Double.parseDouble(result.get(i).getValor_total().toString().replace(",", ""));
                    Debitos.add(sampleDebito);

                }
                AtualizaTotal(vValorDevido, vValorCorrigido);
                // The linear manager is attached only when there is data; the grid manager is
                // never attached.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new SindicoDebitosListAdapter(SindicoDebitosActivity.this, SindicoDebitosActivity.this, Debitos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            }
            else {

                // This branch also covers failed calls. Here the footer labels keep their previous
                // values while Debitos stays empty.
                Toast toast = Toast.makeText(SindicoDebitosActivity.this, "Não foi possível localizar os débitos, verifique!.", Toast.LENGTH_SHORT);
                toast.show();

            }

            // The dialog is dismissed on both branches, so it never stays on screen after a load
            // finishes.
            load.dismiss();
        }
    }

}
