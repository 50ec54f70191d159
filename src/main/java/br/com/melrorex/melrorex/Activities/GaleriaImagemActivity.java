/*
 * Shows the document images of one service, identified by the "id_serv" extra, in a three-column
 * grid. onCreate reads the extra and starts Soap_Imagens_Mobiscan with the login data from
 * LoginActivity's static fields. The task calls appCarregaImagensMobiscan, converts the XML reply
 * into Mobiscan objects, and onPostExecute copies them into the mobiscan list that backs
 * MobiscanListAdapter. The activity is also the adapter's OnDataSelected listener, so a tap comes
 * back to onDataSelected, which looks up that same list by position and opens ViewImagemActivity
 * for the chosen document.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.MobiscanListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Mobiscan;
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

public class GaleriaImagemActivity extends AppCompatActivity implements MobiscanListAdapter.OnDataSelected {

    private Context ctx;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled only in onPostExecute and given to the adapter; onDataSelected indexes into it, so
     * its order must match the adapter's positions.
     */
    private ArrayList<Mobiscan> mobiscan = new ArrayList<Mobiscan>();
    TableLayout mytab_layout;
    /**
     * Assigned in onPreExecute and dismissed both when the task finishes and in onDestroy.
     */
    ProgressDialog load;
    private String erro;
    /**
     * Read from the "id_serv" extra in onCreate, so the starting intent must carry extras; it is
     * sent as the fourth task argument.
     */
    private String sId_serv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galeria_imagem);

        // RECEBER PARAMETROS
        sId_serv = getIntent().getExtras().getString("id_serv");

        // RECYCLER VIEW
        recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that item changes don't alter its own size, so it can skip a full
        // relayout when content changes.
        recyclerView.setHasFixedSize(true);

        // The linear manager is built but not used here; the three-column grid is the one set on
        // the RecyclerView.
        linearLayoutManager = new LinearLayoutManager(GaleriaImagemActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(GaleriaImagemActivity.this, 3);

        recyclerView.
            setLayoutManager(gridLayoutManager);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("DOCUMENTOS");
        myToolbar.setSubtitle("Galeria de Documentos");

        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // carrega imagens
        new Soap_Imagens_Mobiscan().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente, LoginActivity.senhaCliente ,sId_serv);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    // INTERFACE
    @Override
    public void onDataSelected(View view, int position) {
        // The position comes from the adapter built on this same list, so it selects the tapped
        // Mobiscan; only its id_doc is passed to the viewer.
        Mobiscan mobiscanSelecionado = this.mobiscan.get(position);
        Intent i = new Intent();
        i = new Intent(GaleriaImagemActivity.this, ViewImagemActivity.class);
        i.putExtra("id_doc",mobiscanSelecionado.getId_doc());
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();

        // caso outva tela estiver sobreposta, abre novamente tela de login de acordo com o Session
        Funcoes funcoes = new Funcoes();
        // Rechecked every time the gallery returns to the foreground; an invalid session closes it
        // with the message from LoginActivity.sMensagemSession.
        boolean SessionValida = funcoes.Session(getApplicationContext(),false); // verifica se session é valida
        if(!SessionValida){
            Toast.makeText(this,""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();

            finish();
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissing here stops the wait dialog from outliving the activity window when the screen
        // closes while loading.
        load.dismiss();
        super.onDestroy();
    }


    // ************************* SUB CLASSES ****************************
    // CLASSE PARA CARREGAR IMAGENS
    public class Soap_Imagens_Mobiscan extends AsyncTask<String, Void, ArrayList<Mobiscan>> {

        @Override
        protected void onPreExecute( ) {
            // MUESTRA DIALOGO DE ESPERA MIENTRAS SE REALIZAN TAREAS EN SEGUNDO PLANO
            load = ProgressDialog.show(GaleriaImagemActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Arguments arrive as code, login, password and service id, and are sent in that order as
         * sCodigo, sLogin, sSenha and sId_serv.
         */
        @Override
        protected ArrayList<Mobiscan> doInBackground(String... strings) {

            String NAMESPACE = "http://www.servidor.example/app/WS";
            String URLPUBLIC = "https://www.servidor.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCarregaImagensMobiscan";
            String SOAP_ACTION = "http://www.servidor.example/app/WS/appCarregaImagensMobiscan";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Variaiveis de Entrada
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

            // This local PropertyInfo shadows the sId_serv field inside the method; its value
            // comes from strings[3].
            PropertyInfo sId_serv = new PropertyInfo();
            sId_serv.setName("sId_serv");
            sId_serv.setValue(strings[3].toString());
            sId_serv.setType(String.class);
            request.addProperty(sId_serv);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URLPUBLIC);
            // Returned empty when the call, the SOAP parsing or the JSON reading fails, so
            // onPostExecute never receives null.
            ArrayList<Mobiscan> arrayRetorno = new ArrayList<>();

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();
                String xmlString = resposta.toString();

                JSONObject jMobiscan = new JSONObject();
                try {
                    JSONObject jO = XML.toJSONObject(xmlString);
                    // A single mobiscan element becomes a JSONObject and a repeated one a
                    // JSONArray; a null from optJSONArray selects the single-record branch.
                    if (jO.getJSONObject("retorno").optJSONArray("mobiscan") == null) {
                        jMobiscan = (JSONObject)jO.getJSONObject("retorno").get("mobiscan");

                        Mobiscan objMobiscan = new Mobiscan();
                        objMobiscan.setId_serv(jMobiscan.get("id_serv").toString());
                        objMobiscan.setId_doc(jMobiscan.get("id_doc").toString());
                        objMobiscan.setDescricao(jMobiscan.get("descricao").toString());
                        // Only id_serv, id_doc, descricao and thumb2 are read from each element,
                        // and any other keys are ignored.
                        objMobiscan.setThumb2(jMobiscan.get("thumb2").toString());

                        arrayRetorno.add(0, objMobiscan);

                    } else {
                        JSONArray jArrayMobiscan = jO.getJSONObject("retorno").getJSONArray("mobiscan");

                        for (int i = 0; i < jArrayMobiscan.length(); i++) {

                            Mobiscan objMobiscan = new Mobiscan();
                            objMobiscan.setId_serv(jArrayMobiscan.getJSONObject(i).get("id_serv").toString());
                            objMobiscan.setId_doc(jArrayMobiscan.getJSONObject(i).get("id_doc").toString());
                            objMobiscan.setDescricao(jArrayMobiscan.getJSONObject(i).get("descricao").toString());
                            objMobiscan.setThumb2(jArrayMobiscan.getJSONObject(i).get("thumb2").toString());

                            // Inserting at i keeps the list in server order, which becomes the
                            // grid order.
                            arrayRetorno.add(i, objMobiscan);
                        }

                    }

                }catch (JSONException e) {
                }catch(Exception e){
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return arrayRetorno;

        }

        @Override
        protected void onPostExecute(ArrayList<Mobiscan> result) {
            // Cleared before refilling so a repeated run does not append duplicates; a new adapter
            // is built below rather than notified.
            mobiscan.clear();
            if (result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    // A fresh object per record, so each grid cell keeps its own values.
                    Mobiscan sampleMobiscan = new Mobiscan();
                    sampleMobiscan.setId_serv(result.get(i).getId_serv().toString());
                    sampleMobiscan.setId_doc(result.get(i).getId_doc().toString());
                    sampleMobiscan.setDescricao(result.get(i).getDescricao().toString());
                    sampleMobiscan.setThumb2(result.get(i).getThumb2().toString());

                    mobiscan.add(sampleMobiscan);

                }
                if (mobiscan.size()>0) {

                }

                // The activity is passed twice, as the context and as the OnDataSelected listener
                // that receives taps.
                adapter = new MobiscanListAdapter(GaleriaImagemActivity.this,GaleriaImagemActivity.this, mobiscan);
                recyclerView.setAdapter(adapter);
                recyclerView.refreshDrawableState();

            } else {
                // Reached when the call failed or returned no images; the grid keeps its previous
                // adapter, if any.
                Toast.makeText(GaleriaImagemActivity.this, "Não foi possível localizar as despesas, verifique!", Toast.LENGTH_SHORT).show();
            }
            // Dismissed in both branches, so the wait dialog closes whether or not images were
            // found.
            load.dismiss();

        }
    }


}
