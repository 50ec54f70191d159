/*
 * Shows the logged-in user's boletos in a list and, when one is picked, asks the SOAP service for
 * its updated total before opening BoletoPagamentoActivity. Every resume, and every
 * swipe-to-refresh, calls recarrega, which runs Soap_Boletos. That task sends the credentials held
 * in LoginActivity's static fields, turns the XML reply into Boleto objects and rebuilds the
 * RecyclerView adapter. Picking a row goes through onDataSelected, which copies that boleto's
 * fields into the activity's s* fields and then runs Soap_Boleto_Atualizado. When exactly one
 * total comes back, that task stores it in sTotal and calls ChamaOpcaoBoletoPagamento, which
 * forwards every s* field as an Intent extra.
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
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.BoletosListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Boleto;
import br.com.melrorex.melrorex.Model.Menu;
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

/**
 * Implements BoletosListAdapter.OnDataSelected so the adapter built in Soap_Boletos.onPostExecute
 * can report row picks back to this activity through onDataSelected.
 */
public class BoletosActivity extends AppCompatActivity implements BoletosListAdapter.OnDataSelected{

    private ArrayList<Menu> menus = new ArrayList<>();
    /**
     * Backing list for the adapter; Soap_Boletos.onPostExecute clears and refills it on each load,
     * and onDataSelected indexes into it by the position it is given.
     */
    private ArrayList<Boleto> boletos = new ArrayList<>();
    Button btnChamaBoletoPagamento;

    TableLayout mytab_layout ;

    /**
     * Shared by both AsyncTasks: each onPreExecute stores a newly shown dialog here, and the
     * matching onPostExecute dismisses whatever this field holds at that moment.
     */
    ProgressDialog load;
    /**
     * Shown in onCreate and on swipe, then dismissed by recarrega right after the list request
     * starts, or by onResume when the activity finishes early.
     */
    private ProgressDialog progressDialog;

    /**
     * Snapshot of the boleto picked last, written by onDataSelected and read later by
     * ChamaOpcaoBoletoPagamento after the update request returns.
     */
    private String sId_bureau;
    private String sId_usuario;
    private String sVcto;
    private String sMesano;
    private String sLin_dig;
    private String sValor;
    /**
     * Unlike the other s* fields, this one is set only in Soap_Boleto_Atualizado.onPostExecute,
     * from the service's reply, and not from the list item.
     */
    private String sTotal;
    private String sLin1;
    private String sLin2;
    private String sLin3;
    private String sLin4;
    private String sLin5;
    private String sSaca2;
    private String sChaveWorkPay;
    private String sEdificio_codigo;
    private String sEdificio_nome;
    private String sEdificio_endereco;
    private String sEdificio_bairro;
    private String sEdificio_cep;
    private String sEdificio_cidade;
    private String sEdificio_uf;
    private String sEdificio_cnpj;
    private String sMora_doc;
    private String sTipo;
    private String sMora_ende;
    private String sMora_bair;
    private String sMora_cep;
    private String sMora_cida;
    private String sMora_uf;
    private String sMora_mail;
    private String sBarra;


    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private Context ctx;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boletos);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Boletos");
        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shown as soon as the screen is created; the matching dismiss happens in recarrega, which
        // onResume calls right after this.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();


        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Swipe-to-refresh reloads through the same recarrega path that onResume uses, so both
        // routes rebuild the list the same way.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }

                // recarrega only starts an AsyncTask and returns, so the refresh spinner is
                // switched off on the next line before any data arrives; the task's own load
                // dialog covers the wait instead.
                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Only the toolbar's up arrow is handled, and it closes this screen. True is returned for
     * every item, so no menu selection is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
        }
        return true;
    }

    /**
     * Called with an index into boletos. Each getter's value goes through toString, so a null
     * field in the chosen Boleto throws here before any request is sent.
     */
    @Override
    public void onDataSelected(View view, int position) {
        Boleto selectedItem = boletos.get(position);
        Toast.makeText(BoletosActivity.this, "Selecionou o menu: " + selectedItem.getDt_vcto().toString(), Toast.LENGTH_SHORT).show();

        // These fields must be filled before the update task finishes, because its onPostExecute
        // calls ChamaOpcaoBoletoPagamento, and that method reads them instead of the Boleto
        // itself.
        sId_bureau = selectedItem.getId_bureau().toString();
        sId_usuario = selectedItem.getId_usuario().toString();
        sVcto = selectedItem.getDt_vcto().toString();
        sMesano = selectedItem.getMesano().toString();
        sLin_dig = selectedItem.getLin_dig().toString();
        sValor = selectedItem.getValor().toString();

        sLin1 = selectedItem.getLin1().toString();
        sLin2 = selectedItem.getLin2().toString();
        sLin3 = selectedItem.getLin3().toString();
        sLin4 = selectedItem.getLin4().toString();
        sLin5 = selectedItem.getLin5().toString();
        sSaca2 = selectedItem.getSaca2().toString();
        sChaveWorkPay = selectedItem.getChaveWorkPay().toString();
        sEdificio_codigo = selectedItem.getEdificio_codigo().toString();
        sEdificio_nome = selectedItem.getEdificio_nome().toString();
        sEdificio_endereco = selectedItem.getEdificio_endereco().toString();
        sEdificio_bairro = selectedItem.getEdificio_bairro().toString();
        sEdificio_cep = selectedItem.getEdificio_cep().toString();
        sEdificio_cidade = selectedItem.getEdificio_cidade().toString();
        sEdificio_uf = selectedItem.getEdificio_uf().toString();
        sEdificio_cnpj = selectedItem.getEdificio_cnpj().toString();
        sMora_doc = selectedItem.getMora_doc().toString();
        sTipo = selectedItem.getTipo().toString();
        sMora_ende = selectedItem.getMora_ende().toString();
        sMora_bair = selectedItem.getMora_bair().toString();
        sMora_cep = selectedItem.getMora_cep().toString();
        sMora_cida = selectedItem.getMora_cida().toString();
        sMora_uf = selectedItem.getMora_uf().toString();
        sMora_mail = selectedItem.getMora_mail().toString();
        sBarra = selectedItem.getBarra().toString();

        // Arguments are read in this order as strings[0] to strings[3]: client code, login,
        // password and the picked boleto's id_bureau.
        Soap_Boleto_Atualizado servico = new Soap_Boleto_Atualizado();
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_bureau);

    }

    /**
     * Builds the payment screen's Intent from the s* fields. It relies on onDataSelected having
     * filled them and on Soap_Boleto_Atualizado having set sTotal, so it is called only from that
     * task's onPostExecute.
     */
    public void ChamaOpcaoBoletoPagamento(){
        Intent in = new Intent();
        in = new Intent(this, BoletoPagamentoActivity.class);

        // These extra keys are the names BoletoPagamentoActivity has to read them back by; most
        // match the keys of the service's XML reply.
        in.putExtra("id_bureau", sId_bureau);
        in.putExtra("id_usuario", sId_usuario);
        in.putExtra("dt_vcto", sVcto);
        in.putExtra("mesano", sMesano);
        in.putExtra("lin_dig", sLin_dig);
        in.putExtra("valor", sValor);
        // The total comes from the update request and not from the list, so it may differ from the
        // valor sent one line above.
        in.putExtra("total", sTotal);

        in.putExtra("lin1", sLin1);
        in.putExtra("lin2", sLin2);
        in.putExtra("lin3", sLin3);
        in.putExtra("lin4", sLin4);
        in.putExtra("lin5", sLin5);
        in.putExtra("saca2", sSaca2);
        in.putExtra("chaveWorkPay", sChaveWorkPay);
        in.putExtra("edificio_codigo", sEdificio_codigo);
        in.putExtra("edificio_nome", sEdificio_nome);
        in.putExtra("edificio_endereco", sEdificio_endereco);
        in.putExtra("edificio_bairro", sEdificio_bairro);
        in.putExtra("edificio_cep", sEdificio_cep);
        in.putExtra("edificio_cidade", sEdificio_cidade);
        in.putExtra("edificio_uf", sEdificio_uf);
        in.putExtra("edificio_cnpj", sEdificio_cnpj);
        in.putExtra("mora_doc", sMora_doc);
        in.putExtra("tipo", sTipo);
        in.putExtra("mora_ende", sMora_ende);
        in.putExtra("mora_bair", sMora_bair);
        in.putExtra("mora_cep", sMora_cep);
        in.putExtra("mora_cida", sMora_cida);
        in.putExtra("mora_uf", sMora_uf);
        in.putExtra("mora_mail", sMora_mail);
        in.putExtra("barra", sBarra);

        // The two activities exchange data only through the extras put above.
        startActivity(in);
    }

    /**
     * Runs on first display and whenever the user comes back, so the list is fetched again each
     * time the screen becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        // An Intent carrying EXIT=true closes the screen at once, and the progress dialog shown in
        // onCreate is dismissed because recarrega will not run to close it.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            progressDialog.dismiss();
            return;
        }

        /**
         * verify if session is valid
         **/
        Funcoes funcoes = new Funcoes();

        // Funcoes.Session decides whether the stored session is still valid. When it is not,
        // LoginActivity.sMensagemSession is shown and the screen closes without loading anything.
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(BoletosActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            progressDialog.dismiss();
            return;
        }

        // Reached only with a valid session and no EXIT flag.
        recarrega();

    }

    /**
     * Starts the list request with the credentials from LoginActivity and returns at once. The
     * results are applied later, on the UI thread, in Soap_Boletos.onPostExecute.
     */
    public void recarrega(){
        //Carrega os boletos do moradores
        Soap_Boletos servico = new Soap_Boletos();
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente);

        // Dismisses the dialog shown in onCreate or onRefresh as soon as the request has started.
        // Soap_Boletos shows its own load dialog in onPreExecute until the results arrive.
        progressDialog.dismiss();

    }

    /**
     * Fetches the current total of one boleto by its id_bureau. onPostExecute opens the payment
     * screen only if the reply holds exactly one entry.
     */
    public class Soap_Boleto_Atualizado extends AsyncTask<String, Void, ArrayList<Boleto>> {

        @Override
        protected void onPreExecute() {
            // Stored in the shared load field so onPostExecute can dismiss it whatever the
            // outcome.
            load = ProgressDialog.show(BoletosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Boleto> doInBackground(String... strings) {
            String NAMESPACE = "http://www.boletos-ws.example/app/WS";
            String METHOD_NAME = "appCarregaBoletoAtualizado";
            String SOAP_ACTION = "http://www.boletos-ws.example/app/WS/appCarregaBoletoAtualizado";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Each string from execute becomes a named String property in the request. Fewer than
            // four arguments would throw ArrayIndexOutOfBoundsException while the request is being
            // built.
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

            PropertyInfo sId_bureau = new PropertyInfo();
            sId_bureau.setName("sId_bureau");
            sId_bureau.setValue(strings[3].toString());
            sId_bureau.setType(String.class);
            request.addProperty(sId_bureau);


            // SOAP 1.1 envelope; the dotNet flag makes ksoap2 encode the parameters in the style
            // that .NET ASMX services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.boletos-ws.example/app/WS/Servicos.asmx");
            // Created before the call so that every failure path below still returns a non-null
            // list, which onPostExecute relies on when it calls size.
            ArrayList<Boleto> arrayRetorno = new ArrayList<>();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The service answers with one string that itself holds an XML document; it is
                // converted to JSON on the next lines instead of being read as SOAP fields.
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();
                String xmlString = resposta.toString();

                try {
                    // org.json's XML.toJSONObject turns one repeated element into a JSONArray but
                    // a lone element into a plain JSONObject, hence the two branches below.
                    JSONObject jO = XML.toJSONObject(xmlString);

                    // optJSONArray yields null when boleto is a single object. If boleto or
                    // retorno is missing, get or getJSONObject throws JSONException and the list
                    // stays empty.
                    if(jO.getJSONObject("retorno").optJSONArray("boleto") == null){
                        JSONObject jOboletos = (JSONObject)jO.getJSONObject("retorno").get("boleto");
                        Boleto objBoleto = new Boleto();
                        objBoleto.setTotal(jOboletos.get("total").toString());
                        // A single boleto element therefore gives a list of size one, which is the
                        // only size onPostExecute accepts.
                        arrayRetorno.add(0,objBoleto);
                    }
                    else {
                        // Several boleto elements give one entry each. Parsing stops at the first
                        // entry without total and keeps the entries read before it, so an array
                        // whose second entry lacks total also ends with exactly one entry.
                        JSONArray jArrayBoleto = jO.getJSONObject("retorno").getJSONArray("boleto");
                        for (int i = 0; i < jArrayBoleto.length(); i++) {
                            Boleto objBoleto = new Boleto();
                            objBoleto.setTotal(jArrayBoleto.getJSONObject(i).get("total").toString());
                            arrayRetorno.add(i, objBoleto);
                        }

                    }

                } catch (JSONException e) {
                    // resposta fora do formato esperado: devolve o que foi lido
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // A failed transport call or an unparseable SOAP envelope only prints the stack
                // trace and falls through, returning the empty list.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Holds zero, one or more entries; callers tell success from failure by the size
            // alone.
            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Boleto> result) {
            // Any size other than one, whether an empty list from an error or several totals,
            // shows the not-found toast and does not open the payment screen.
            if(result.size() == 1){

                // Stored in the field so that ChamaOpcaoBoletoPagamento can send it as the total
                // extra together with the fields onDataSelected copied.
                sTotal = result.get(0).getTotal().toString();
                ChamaOpcaoBoletoPagamento();

            }
            else{
                // Both tasks use this same message, so the user cannot tell a network failure from
                // an empty reply.
                Toast.makeText(BoletosActivity.this, "Não foi possível localizar boletos, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both branches, after the payment Intent has been started in the success
            // case.
            load.dismiss();
        }
    }

    /**
     * Loads every boleto of the user and rebuilds the list. recarrega is its only starter, and it
     * passes code, login and password as strings[0] to strings[2].
     */
    public class Soap_Boletos extends AsyncTask<String, Void, ArrayList<Boleto>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(BoletosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Boleto> doInBackground(String... strings) {
            String NAMESPACE = "http://www.boletos-ws.example/app/WS";
            String METHOD_NAME = "appCarregaBoletos";
            String SOAP_ACTION = "http://www.boletos-ws.example/app/WS/appCarregaBoletos";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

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

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.boletos-ws.example/app/WS/Servicos.asmx");
            ArrayList<Boleto> arrayRetorno = new ArrayList<>();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();
                String xmlString = resposta.toString();

                try {
                    JSONObject jO = XML.toJSONObject(xmlString);

                    // As in the update task, a lone boletos element arrives as a JSONObject and
                    // several arrive as a JSONArray. A missing boletos key throws JSONException
                    // and gives an empty list.
                    if(jO.getJSONObject("retorno").optJSONArray("boletos") == null){

                        JSONObject jOboletos = (JSONObject)jO.getJSONObject("retorno").get("boletos");
                        Boleto objBoleto = new Boleto();
                        objBoleto.setId_bureau(jOboletos.get("id_bureau").toString());
                        objBoleto.setId_usuario(jOboletos.get("id_usuario").toString());

                        objBoleto.setLin1(jOboletos.get("lin1").toString());
                        objBoleto.setLin2(jOboletos.get("lin2").toString());
                        objBoleto.setLin3(jOboletos.get("lin3").toString());
                        objBoleto.setLin4(jOboletos.get("lin4").toString());
                        objBoleto.setLin5(jOboletos.get("lin5").toString());
                        objBoleto.setSaca2(jOboletos.get("saca2").toString());

                        objBoleto.setMesano(jOboletos.get("mesano").toString());
                        objBoleto.setValor(jOboletos.get("valor").toString());
                        objBoleto.setDt_vcto(jOboletos.get("dt_vcto").toString());
                        objBoleto.setLin_dig(jOboletos.get("lin_dig").toString());
                        objBoleto.setChaveWorkPay(jOboletos.get("chaveWorkPay").toString());

                        objBoleto.setEdificio_codigo(jOboletos.get("edificio_codigo").toString());
                        objBoleto.setEdificio_nome(jOboletos.get("edificio_nome").toString());
                        objBoleto.setEdificio_endereco(jOboletos.get("edificio_endereco").toString());
                        objBoleto.setEdificio_bairro(jOboletos.get("edificio_bairro").toString());
                        objBoleto.setEdificio_cep(jOboletos.get("edificio_cep").toString());
                        objBoleto.setEdificio_cidade(jOboletos.get("edificio_cidade").toString());
                        objBoleto.setEdificio_uf(jOboletos.get("edificio_uf").toString());
                        objBoleto.setEdificio_cnpj(jOboletos.get("edificio_cnpj").toString());

                        objBoleto.setMora_doc(jOboletos.get("mora_doc").toString());
                        objBoleto.setTipo(jOboletos.get("tipo").toString());
                        objBoleto.setMora_ende(jOboletos.get("mora_ende").toString());
                        objBoleto.setMora_bair(jOboletos.get("mora_bair").toString());
                        objBoleto.setMora_cep(jOboletos.get("mora_cep").toString());
                        objBoleto.setMora_cida(jOboletos.get("mora_cida").toString());
                        objBoleto.setMora_uf(jOboletos.get("mora_uf").toString());
                        objBoleto.setMora_mail(jOboletos.get("mora_mail").toString());
                        objBoleto.setBarra(jOboletos.get("barra").toString());

                        // Every key read above must be present, because get throws JSONException
                        // on a missing key, which would leave this single-boleto reply as an empty
                        // list.
                        arrayRetorno.add(0,objBoleto);

                    }
                    else {

                        // Entries are read in reply order. The first entry missing any key ends
                        // the loop through the JSONException catch, and only the entries before it
                        // are kept.
                        JSONArray jArrayBoletos = jO.getJSONObject("retorno").getJSONArray("boletos");
                        for (int i = 0; i < jArrayBoletos.length(); i++) {
                            Boleto objBoleto = new Boleto();
                            objBoleto.setId_bureau(jArrayBoletos.getJSONObject(i).get("id_bureau").toString());
                            objBoleto.setId_usuario(jArrayBoletos.getJSONObject(i).get("id_usuario").toString());

                            objBoleto.setLin1(jArrayBoletos.getJSONObject(i).get("lin1").toString());
                            objBoleto.setLin2(jArrayBoletos.getJSONObject(i).get("lin2").toString());
                            objBoleto.setLin3(jArrayBoletos.getJSONObject(i).get("lin3").toString());
                            objBoleto.setLin4(jArrayBoletos.getJSONObject(i).get("lin4").toString());
                            objBoleto.setLin5(jArrayBoletos.getJSONObject(i).get("lin5").toString());
                            objBoleto.setSaca2(jArrayBoletos.getJSONObject(i).get("saca2").toString());

                            objBoleto.setMesano(jArrayBoletos.getJSONObject(i).get("mesano").toString());
                            objBoleto.setValor(jArrayBoletos.getJSONObject(i).get("valor").toString());
                            objBoleto.setDt_vcto(jArrayBoletos.getJSONObject(i).get("dt_vcto").toString());
                            objBoleto.setLin_dig(jArrayBoletos.getJSONObject(i).get("lin_dig").toString());
                            objBoleto.setChaveWorkPay(jArrayBoletos.getJSONObject(i).get("chaveWorkPay").toString());

                            objBoleto.setEdificio_codigo(jArrayBoletos.getJSONObject(i).get("edificio_codigo").toString());
                            objBoleto.setEdificio_nome(jArrayBoletos.getJSONObject(i).get("edificio_nome").toString());
                            objBoleto.setEdificio_endereco(jArrayBoletos.getJSONObject(i).get("edificio_endereco").toString());
                            objBoleto.setEdificio_bairro(jArrayBoletos.getJSONObject(i).get("edificio_bairro").toString());
                            objBoleto.setEdificio_cep(jArrayBoletos.getJSONObject(i).get("edificio_cep").toString());
                            objBoleto.setEdificio_cidade(jArrayBoletos.getJSONObject(i).get("edificio_cidade").toString());
                            objBoleto.setEdificio_uf(jArrayBoletos.getJSONObject(i).get("edificio_uf").toString());
                            objBoleto.setEdificio_cnpj(jArrayBoletos.getJSONObject(i).get("edificio_cnpj").toString());

                            objBoleto.setMora_doc(jArrayBoletos.getJSONObject(i).get("mora_doc").toString());
                            objBoleto.setTipo(jArrayBoletos.getJSONObject(i).get("tipo").toString());
                            objBoleto.setMora_ende(jArrayBoletos.getJSONObject(i).get("mora_ende").toString());
                            objBoleto.setMora_bair(jArrayBoletos.getJSONObject(i).get("mora_bair").toString());
                            objBoleto.setMora_cep(jArrayBoletos.getJSONObject(i).get("mora_cep").toString());
                            objBoleto.setMora_cida(jArrayBoletos.getJSONObject(i).get("mora_cida").toString());
                            objBoleto.setMora_uf(jArrayBoletos.getJSONObject(i).get("mora_uf").toString());
                            objBoleto.setMora_mail(jArrayBoletos.getJSONObject(i).get("mora_mail").toString());
                            objBoleto.setBarra(jArrayBoletos.getJSONObject(i).get("barra").toString());

                            // i always equals the current size here, so add(i, ...) appends and
                            // the list keeps the order of the reply.
                            arrayRetorno.add(i,objBoleto);

                        }

                    }

                } catch (JSONException e) {
                    // resposta fora do formato esperado: devolve o que foi lido
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // Network and SOAP parse failures are logged only; onPostExecute then sees an
                // empty list and shows the toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            // Never null; may be partial when parsing stopped part way through the entries.
            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Boleto> result) {
            // Clearing and notifying first means the old rows vanish even when this load returns
            // nothing and no new adapter is attached below.
            boletos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if(result.size()>0){
                for (int i = 0; i < result.size(); i++) {
                    // Each result is copied field by field into a new Boleto; a null field in a
                    // result throws NullPointerException through toString.
                    Boleto sampleBoleto = new Boleto();

                    sampleBoleto.setId_bureau(result.get(i).getId_bureau().toString());
                    sampleBoleto.setId_usuario(result.get(i).getId_usuario().toString());
                    sampleBoleto.setDt_vcto(result.get(i).getDt_vcto().toString());
                    sampleBoleto.setMesano(result.get(i).getMesano().toString());
                    sampleBoleto.setLin_dig(result.get(i).getLin_dig().toString());
                    sampleBoleto.setValor(result.get(i).getValor().toString());

                    // Commas are stripped before parsing, so a value such as "1,234.5" becomes
                    // "1234.5", parses to 1234.5 and is formatted with grouping and two decimals,
                    // e.g. "1,234.50" with English separators. The symbols come from the default
                    // locale, and text that parseDouble cannot read throws NumberFormatException
                    // out of onPostExecute.
                    DecimalFormat df = new DecimalFormat("#,##0.00");
                    String sVlr = result.get(i).getValor().toString().replace(",", "");
                    String sVlr3 = df.format(Double.parseDouble(sVlr));

                    // Replaces the raw valor set a few lines above, so the list and any later
                    // selection carry the formatted text.
                    sampleBoleto.setValor(sVlr3);
                    sampleBoleto.setLin1(result.get(i).getLin1().toString());
                    sampleBoleto.setLin2(result.get(i).getLin2().toString());
                    sampleBoleto.setLin3(result.get(i).getLin3().toString());
                    sampleBoleto.setLin4(result.get(i).getLin4().toString());
                    sampleBoleto.setLin5(result.get(i).getLin5().toString());
                    sampleBoleto.setSaca2(result.get(i).getSaca2().toString());

                    sampleBoleto.setChaveWorkPay(result.get(i).getChaveWorkPay().toString());
                    sampleBoleto.setEdificio_codigo(result.get(i).getEdificio_codigo().toString());
                    sampleBoleto.setEdificio_nome(result.get(i).getEdificio_nome().toString());
                    sampleBoleto.setEdificio_endereco(result.get(i).getEdificio_endereco().toString());
                    sampleBoleto.setEdificio_bairro(result.get(i).getEdificio_bairro().toString());
                    sampleBoleto.setEdificio_cep(result.get(i).getEdificio_cep().toString());
                    sampleBoleto.setEdificio_cidade(result.get(i).getEdificio_cidade().toString());
                    sampleBoleto.setEdificio_uf(result.get(i).getEdificio_uf().toString());
                    sampleBoleto.setEdificio_cnpj(result.get(i).getEdificio_cnpj().toString());
                    sampleBoleto.setMora_doc(result.get(i).getMora_doc().toString());
                    sampleBoleto.setTipo(result.get(i).getTipo().toString());
                    sampleBoleto.setMora_ende(result.get(i).getMora_ende().toString());
                    sampleBoleto.setMora_bair(result.get(i).getMora_bair().toString());
                    sampleBoleto.setMora_cep(result.get(i).getMora_cep().toString());
                    sampleBoleto.setMora_cida(result.get(i).getMora_cida().toString());
                    sampleBoleto.setMora_uf(result.get(i).getMora_uf().toString());
                    sampleBoleto.setMora_mail(result.get(i).getMora_mail().toString());
                    sampleBoleto.setBarra(result.get(i).getBarra().toString());

                    // onDataSelected reads from this list, so a row position maps to the boleto at
                    // the same index in the reply.
                    boletos.add(sampleBoleto);
                }

                if(boletos.size() > 0){

                }

                // A new adapter is built on every load with the activity as context and as
                // listener, and is attached to the vertical linear layout.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new BoletosListAdapter(BoletosActivity.this,BoletosActivity.this, boletos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();
            }
            else{
                // Reached only when the result is empty; the list has already been cleared above,
                // so the screen stays blank behind the toast.
                Toast.makeText(BoletosActivity.this, "Não foi possível localizar boletos, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog that this task's onPreExecute stored in load, unless the other
            // task has replaced it in the meantime.
            load.dismiss();
        }
    }
}
