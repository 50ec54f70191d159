/*
 * Shows the logged-in user's registration data in read-only text fields. onCreate binds the value
 * views and the toolbar, then starts Soap_MeusDados with the client code, login and password held
 * in LoginActivity's static fields. The task shows a progress dialog, calls the
 * appCarregaMeusDados SOAP operation on a background thread, turns the XML string it returns into
 * JSON and maps retorno.meusDados into a single MeusDados. Back on the UI thread, onPostExecute
 * copies the trimmed values into the views, or shows a toast when nothing was loaded, and then
 * dismisses the dialog.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Model.MeusDados;
import br.com.melrorex.melrorex.R;

import java.io.IOException;
import java.util.ArrayList;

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

public class MeusDadosActivity extends AppCompatActivity {
    TextView lblApto,lblBloco,lblNome,lblMora_ende,lblMora_bair,lblMora_cida,lblMora_cep,lblMora_uf,lblMora_fonec,lblMora_celu,lblMora_foner,lblMora_mail,lblMora_doc,lblMora_rg;
    /**
     * Value views that onPostExecute fills. They are bound in onCreate before the task is started,
     * so they are set by the time the result arrives.
     */
    TextView edtApto,edtBloco,edtNome,edtMora_ende,edtMora_bair,edtMora_cida,edtMora_cep,edtMora_uf,edtMora_fonec,edtMora_celu,edtMora_foner,edtMora_mail,edtMora_doc,edtMora_rg;
    /**
     * Modal dialog created in onPreExecute and dismissed at the end of onPostExecute. The task
     * reaches it through the enclosing activity.
     */
    ProgressDialog load;
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_dados);

        edtBloco = (TextView)findViewById(R.id.edtBlocoUnidade);
        edtApto = (TextView)findViewById(R.id.edtAptoUnidade);
        edtNome = (TextView)findViewById(R.id.edtNomeUnidade);
        edtMora_ende = (TextView)findViewById(R.id.edtEnderecoUnidade);
        edtMora_bair = (TextView)findViewById(R.id.edtBairroUnidade);
        edtMora_cida = (TextView)findViewById(R.id.edtCidadeUnidade);
        edtMora_cep = (TextView)findViewById(R.id.edtCepUnidade);
        edtMora_uf = (TextView)findViewById(R.id.edtUfUnidade);
        edtMora_fonec = (TextView)findViewById(R.id.edtFoneComercialUnidade);
        edtMora_celu = (TextView)findViewById(R.id.edtFoneCelularUnidade);
        edtMora_foner = (TextView)findViewById(R.id.edtFoneResidencialUnidade);
        edtMora_mail = (TextView)findViewById(R.id.edtEmailUnidade);
        edtMora_doc = (TextView)findViewById(R.id.edtDocUnidade);
        edtMora_rg = (TextView)findViewById(R.id.edtRgUnidade);

        /** TOP TOOL BAR */
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Meus Dados");
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        // Shows the up arrow. onOptionsItemSelected turns its android.R.id.home click into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Started last, after every view it writes to is bound. Arguments 0, 1 and 2 become the
        // sCodigo, sLogin and sSenha SOAP parameters.
        Soap_MeusDados servico = new Soap_MeusDados();
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, "1000", "10","llllllkkkkkk");
    }

    /**
     * Returns true for every item, so all menu clicks count as handled. Only the home item closes
     * the screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /** CARREGA OS DADOS DO USUARIO CONECTADO */
    public class Soap_MeusDados extends AsyncTask<String, Void, ArrayList<MeusDados>> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and blocks interaction until
            // onPostExecute dismisses the dialog.
            load = ProgressDialog.show(MeusDadosActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<MeusDados> doInBackground(String... strings) {

            // Namespace and operation name. Together with the SOAP action passed to call() below,
            // they select appCarregaMeusDados on the service.
            SoapObject request = new SoapObject("http://condominio.example/app/WS", "appCarregaMeusDados");

            // Each credential is added as a named String property, in the order sCodigo, sLogin,
            // sSenha.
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
            // dotNet mode makes ksoap2 encode the request the way an ASP.NET .asmx service
            // expects, which matches the endpoint below.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://condominio.example/app/WS/Servico.asmx");

            // Stays empty if the call or the parsing fails. onPostExecute treats an empty list as
            // "data not found".
            ArrayList<MeusDados> arrayRetorno = new ArrayList<MeusDados>();
            try {
                androidHttpTransport.call("http://condominio.example/app/WS/appCarregaMeusDados", envelope);

                // The service returns its payload as one XML string inside a primitive result, so
                // it is read as text and parsed separately.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                String xmlString = resposta.toString();

                JSONObject jO = new JSONObject();
                try {
                    // org.json's XML converter nests elements as objects. For example,
                    // <retorno><meusDados><nome>abc</nome>…</meusDados></retorno> becomes
                    // {retorno:{meusDados:{nome:"abc",…}}}.
                    jO = XML.toJSONObject(xmlString);
                    JSONObject jOMeusDados = jO.getJSONObject("retorno").getJSONObject("meusDados");

                    MeusDados objMeusDados = new MeusDados();
                    // get() throws JSONException when a key is absent, so one missing field drops
                    // the whole record and leaves the list empty. toString() turns values the
                    // converter typed as numbers back into text.
                    objMeusDados.setId_usuario(jOMeusDados.get("id_usuario").toString());
                    objMeusDados.setTipo(jOMeusDados.get("tipo").toString());
                    objMeusDados.setApto(jOMeusDados.get("apto").toString());
                    objMeusDados.setBloco(jOMeusDados.get("bloco").toString());
                    objMeusDados.setNome(jOMeusDados.get("nome").toString());
                    objMeusDados.setMora_ende(jOMeusDados.get("mora_ende").toString());
                    objMeusDados.setMora_cida(jOMeusDados.get("mora_cida").toString());
                    objMeusDados.setMora_cep(jOMeusDados.get("mora_cep").toString());
                    objMeusDados.setMora_uf(jOMeusDados.get("mora_uf").toString());
                    objMeusDados.setMora_bair(jOMeusDados.get("mora_bair").toString());
                    objMeusDados.setMora_ac(jOMeusDados.get("mora_ac").toString());
                    objMeusDados.setMora_fonec(jOMeusDados.get("mora_fonec").toString());
                    objMeusDados.setMora_celu(jOMeusDados.get("mora_celu").toString());
                    objMeusDados.setMora_foner(jOMeusDados.get("mora_foner").toString());
                    objMeusDados.setMora_mail(jOMeusDados.get("mora_mail").toString());
                    objMeusDados.setMora_doc(jOMeusDados.get("mora_doc").toString());
                    objMeusDados.setMora_rg(jOMeusDados.get("mora_rg").toString());
                    objMeusDados.setLogin(jOMeusDados.get("login").toString());
                    objMeusDados.setVcto_df(jOMeusDados.get("vcto_df").toString());
                    objMeusDados.setVcto_du(jOMeusDados.get("vcto_du").toString());

                    // At most one element is ever added, and it is the one onPostExecute reads at
                    // index 0.
                    arrayRetorno.add(objMeusDados);

                } catch (JSONException e) {

                }catch (Exception e) {

                }
            } catch (IOException e) {
                // Network and envelope-parsing failures are only logged. The empty list still goes
                // to onPostExecute, which shows the toast.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return arrayRetorno;
        }
        @Override
        protected void onPostExecute(ArrayList<MeusDados> result) {
            /**ATUALIZA LINHAS */
            if (result.size()>0) {
                // Only element 0 is used. Each value is trimmed before it is shown.
                edtBloco.setText(result.get(0).getBloco().toString().trim());
                edtApto.setText(result.get(0).getApto().toString().trim());
                edtNome.setText(result.get(0).getNome().toString().trim());
                edtMora_ende.setText(result.get(0).getMora_ende().toString().trim());
                edtMora_bair.setText(result.get(0).getMora_bair().toString().trim());
                edtMora_cida.setText(result.get(0).getMora_cida().toString().trim());
                edtMora_cep.setText(result.get(0).getMora_cep().toString().trim());
                edtMora_uf.setText(result.get(0).getMora_uf().toString().trim());
                edtMora_fonec.setText(result.get(0).getMora_fonec().toString().trim());
                edtMora_celu.setText(result.get(0).getMora_celu().toString().trim());
                edtMora_foner.setText(result.get(0).getMora_foner().toString().trim());
                edtMora_mail.setText(result.get(0).getMora_mail().toString().trim());
                edtMora_doc.setText(result.get(0).getMora_doc().toString().trim());
                edtMora_rg.setText(result.get(0).getMora_rg().toString().trim());
            }else{
                Toast.makeText(MeusDadosActivity.this, "Não foi possível localizar meus dados, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the dialog from onPreExecute is always closed once a
            // result arrives.
            load.dismiss();
        }
    }
}
