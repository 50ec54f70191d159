/*
 * Shows the signed-in user's list of documents fetched from a SOAP web service and lets them open
 * one in the browser. Each onResume first checks the session, then recarrega starts a
 * Soap_Documentos task, which sends the stored login data and the syndic flag off the UI thread.
 * The task turns the XML answer into Documento objects through org.json, and onPostExecute refills
 * the shared documentos list and attaches a new adapter. A tap on a row calls back into
 * onDataSelected, which reads the same list by position, so the adapter's positions and documentos
 * must stay in step.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.DocumentosListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Documento;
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

public class DocumentosActivity extends AppCompatActivity implements DocumentosListAdapter.OnDataSelected {
    private RecyclerView recyclerView;
    /**
     * Null until the first non-empty result; each load that returns documents replaces it with a
     * new DocumentosListAdapter over documentos.
     */
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private Context ctx;
    private ProgressDialog progressDialog;
    //SWIPE
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list shared with the adapter: onPostExecute clears and refills this same instance,
     * and onDataSelected reads it by the row position the adapter reports.
     */
    private ArrayList<Documento> documentos = new ArrayList<Documento>();

    /**
     * Set from the tapped Documento in onDataSelected and read later inside the dialog's "Sim"
     * listener, which is why they are fields rather than locals.
     */
    private String sId_arquivo;
    private String sDescricaoTipo;
    private String sDescricao;

    ImageView ic_logo_omp_menu;

    /**
     * Dialog owned by Soap_Documentos: shown in onPreExecute and dismissed in onPostExecute,
     * separate from progressDialog.
     */
    ProgressDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentos);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Documentos");

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shown at once and dismissed by recarrega right after the task is started; from then on
        // the task's own load dialog covers the wait.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(this, 2);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // The syndic flag only picks the toolbar colours, back icon and logo here; recarrega reads
        // the same flag to pick the service parameter.
        if(LoginActivity.M_sindico){
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        }else{
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        //SWIPE
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // recarrega only starts the background task and returns, so the spinner is turned
                // off almost at once; the load dialog shows the real progress.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }

    @Override
    public void onDataSelected(View v, int position) {
        // position comes from the adapter and must be a valid index into documentos, which holds
        // the same items in the same order.
        Documento selectedItem = documentos.get(position);

        sId_arquivo     = selectedItem.getId_arquivo();
        sDescricaoTipo  = selectedItem.getDescricaoTipo();
        sDescricao      = selectedItem.getDescricao();

        AlertDialog myDialogBox = new AlertDialog.Builder(this)
                .setTitle("Documentos")
                .setMessage(sDescricao.trim()+"\n\nO documento será aberto pelo seu navegador, aguarde o download.\n\nDeseja continuar?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // The download address is the fixed portal path with the file id appended
                        // as the id query parameter; the browser does the download.
                        String sHtml  = "https://www.portal.example/app/Documento/documentoBaixar.aspx?&id="+sId_arquivo;

                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sHtml));
                        startActivity(it);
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

    @Override
    public void onResume(){
        super.onResume();

        Funcoes funcoes = new Funcoes();
        // When the session check fails, the user sees LoginActivity.sMensagemSession and the
        // activity closes; the return skips recarrega so no request is sent.
        if(!funcoes.Session(getApplicationContext(), false)){
            Toast.makeText(this, ""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();
            this.finish();
            progressDialog.dismiss();
            return;
        }

        recarrega();
    }

    public void recarrega(){

        /* CONFIGURACAO PADRÃO */
        String sSindico = "";
        if(LoginActivity.M_sindico){
            sSindico = "1";
        }

        Soap_Documentos servico = new Soap_Documentos();
        // Argument order matters: doInBackground reads strings[0..3] as code, login, password and
        // syndic flag.
        servico.execute(LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,
                sSindico);


        progressDialog.dismiss();
    }

    public class Soap_Documentos extends AsyncTask<String, Void, ArrayList<Documento>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(DocumentosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Documento> doInBackground(String... strings) {

            // The namespace and method name here must match the SOAPAction passed to call below,
            // or the service will not find the operation.
            SoapObject request = new SoapObject("http://www.portal.example/app/WS", "appCarregaDocumentos");

            // The four properties are added in order as sCodigo, sLogin, sSenha and sSindico; each
            // string is sent under that parameter name.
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
            // dotNet makes ksoap2 serialize in the style ASP.NET .asmx services expect, so the
            // named parameters are read correctly.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.portal.example/app/WS/OMPprg.asmx");

            ArrayList<Documento> arrayRetorno= new ArrayList<Documento>();
            try {

                androidHttpTransport.call("http://www.portal.example/app/WS/appCarregaDocumentos", envelope);
                // The method returns a single string holding an XML document, not structured SOAP
                // objects, so it is cast to SoapPrimitive and parsed by hand below.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

                String xmlString = resposta.toString();
                JSONObject jO = new JSONObject();
                try {
                    // XML.toJSONObject maps the root element to the key retorno and each repeated
                    // child element to documento, e.g. two documento elements become a JSONArray
                    // of two objects.
                    jO = XML.toJSONObject(xmlString);

                    // a single document comes as an object, several as an array
                    if(jO.getJSONObject("retorno").optJSONArray("documento")==null){
                        JSONObject jDocumentos = (JSONObject) jO.getJSONObject("retorno").get("documento");

                        Documento objDocumento = new Documento();

                        objDocumento.setId_arquivo(jDocumentos.get("id_arquivo").toString());
                        objDocumento.setId_tipoArquivo(jDocumentos.get("id_tipoArquivo").toString());
                        objDocumento.setDescricaoTipo(jDocumentos.get("descricaoTipo").toString());
                        // Descricao and Nome are both filled from the nome element, so the dialog
                        // message shows the file name.
                        objDocumento.setDescricao(jDocumentos.get("nome").toString());
                        objDocumento.setNome(jDocumentos.get("nome").toString());
                        objDocumento.setData(jDocumentos.get("dataehora").toString());
                        arrayRetorno.add(0,objDocumento);

                    }else{
                        JSONArray jArrayDocumentos = jO.getJSONObject("retorno").getJSONArray("documento");

                        for (int i = 0; i < jArrayDocumentos.length(); i++) {

                            Documento objDocumento = new Documento();

                            objDocumento.setId_arquivo(jArrayDocumentos.getJSONObject(i).get("id_arquivo").toString());
                            objDocumento.setId_tipoArquivo(jArrayDocumentos.getJSONObject(i).get("id_tipoArquivo").toString());
                            objDocumento.setDescricaoTipo(jArrayDocumentos.getJSONObject(i).get("descricaoTipo").toString());
                            objDocumento.setDescricao(jArrayDocumentos.getJSONObject(i).get("nome").toString());
                            objDocumento.setNome(jArrayDocumentos.getJSONObject(i).get("nome").toString());
                            objDocumento.setData(jArrayDocumentos.getJSONObject(i).get("dataehora").toString());
                            // A failure on an element stops the loop in the catch below, so
                            // documents parsed before it are still returned.
                            arrayRetorno.add(i,objDocumento);

                        }
                    }



                } catch (JSONException e) {
                } catch (Exception e) {
                }

            } catch (IOException e) {
                // Network and envelope errors are only logged; the method still returns the list,
                // empty in that case, so onPostExecute always gets a non-null result.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Documento> result) {
            // Clearing and notifying first means an empty or failed reload leaves the old adapter
            // showing no rows instead of stale items.
            documentos.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            if(result.size()>0){
                for (int i=0;i<result.size();i++){
                    // Each result is copied into a new Documento; toString on a null getter here
                    // would throw on the UI thread.
                    Documento sampleDocumento = new Documento();

                    sampleDocumento.setId_arquivo(result.get(i).getId_arquivo().toString());
                    sampleDocumento.setId_tipoArquivo(result.get(i).getId_tipoArquivo().toString());
                    sampleDocumento.setDescricaoTipo(result.get(i).getDescricaoTipo().toString());
                    sampleDocumento.setDescricao(result.get(i).getDescricao().toString());
                    sampleDocumento.setNome(result.get(i).getNome().toString());
                    sampleDocumento.setData(result.get(i).getData().toString());

                    documentos.add(sampleDocumento);

                }

                // The linear manager is set on every non-empty reload; gridLayoutManager is never
                // attached.
                recyclerView.setLayoutManager(linearLayoutManager);
                // The activity is passed both as context and as the OnDataSelected listener, so
                // row taps reach onDataSelected.
                adapter = new DocumentosListAdapter(DocumentosActivity.this, DocumentosActivity.this, documentos);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            }else{
                // Shown whenever the list is empty, which covers no documents, a parse failure and
                // a network failure alike.
                Toast.makeText(DocumentosActivity.this, "Não foi possível localizar as enquetes, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the dialog opened in onPreExecute is always closed.
            load.dismiss();

        }

    }
}
