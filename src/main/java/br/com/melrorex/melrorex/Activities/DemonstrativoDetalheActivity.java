/*
 * Shows a waiting screen, fetches one statement as ready-made HTML from a SOAP web service, and
 * hands that page to MenuWebViewActivity for display. onCreate reads the statement id and month
 * from the launching Intent, colours the toolbar according to LoginActivity.M_sindico, and starts
 * Soap_Demonstrativo with the login fields held statically on LoginActivity plus the id. The task
 * shows the progress dialog kept in load, runs the call off the main thread, and then either opens
 * the next screen or writes a failure message into tvaguarde. Leaving the screen in any way
 * finishes it, and onDestroy dismisses that same dialog.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Model.Demonstrativo;
import br.com.melrorex.melrorex.R;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class DemonstrativoDetalheActivity extends AppCompatActivity {

    private ArrayList<Demonstrativo>demonstrativos = new ArrayList<>();
    private Context ctx;
    /**
     * Month label from the launching Intent, shown as the toolbar subtitle and passed on as the
     * next screen's subtitle.
     */
    private String sMes;
    private String sId_demonstrativo;
    /**
     * Created in onPreExecute and dismissed both when the task finishes and in onDestroy.
     */
    ProgressDialog load;
    /**
     * Page text returned by the service, after every '!' has been replaced by an apostrophe.
     */
    private String sHtml;


    TextView tvaguarde;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aguarde);

        tvaguarde = (TextView) findViewById(R.id.tvaguarde);
        tvaguarde.setText("AGUARDE....!!!");

        // Expects the launching Intent to carry extras with the keys 'id_demonstrativo' and 'mes'.
        Bundle params = getIntent().getExtras();
        sId_demonstrativo = params.getString("id_demonstrativo");
        sMes = params.getString("mes");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("DEMONSTRATIVO");
        // Concatenating with an empty string turns a missing month into the text null instead of
        // failing.
        myToolbar.setSubtitle(""+sMes);

        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When M_sindico is true the toolbar takes the sindico_tema colour and a custom up icon;
        // otherwise only the colour changes, to morador_tema.
        if(LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
        }else{
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        Soap_Demonstrativo servico = new Soap_Demonstrativo();
        // The argument order must match the indexes doInBackground reads: client code, login,
        // password, statement id.
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_demonstrativo);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar up arrow is acted on, by closing this screen; every item is reported as
        // handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause keeps this waiting screen out of the back stack, so going back from
        // MenuWebViewActivity skips it.
        finish();

    }
    @Override
    public void onDestroy() {
        // load is already set here, because execute runs onPreExecute synchronously on the main
        // thread before onCreate returns.
        load.dismiss();
        super.onDestroy();

    }




    public class Soap_Demonstrativo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(DemonstrativoDetalheActivity.this,"Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... strings) {

            String NAMESPACE = "http://www.condo-portal.example/app/WS";
            String METHOD_NAME = "appCarregaDemonstrativo";
            String SOAP_ACTION ="http://www.condo-portal.example/app/WS/appCarregaDemonstrativo";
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

            PropertyInfo sDemonstrativo = new PropertyInfo();
            sDemonstrativo.setName("sDemonstrativo");
            sDemonstrativo.setValue(strings[3].toString());
            sDemonstrativo.setType(String.class);
            request.addProperty(sDemonstrativo);



            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the form that .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condo-portal.example/app/WS/OMPprg.asmx");
            String sRetorno = "";
            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The reply is read as one primitive value that holds the whole page.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                String sPagina = resposta.toString();

                sRetorno = sPagina;
                // Every '!' becomes an apostrophe, so "a!b!" turns into "a'b'".
                sRetorno = sPagina.replaceAll("!", "'");


            } catch (IOException e) {


                e.printStackTrace();


            } catch (XmlPullParserException e) {

                e.printStackTrace();
            }

            return sRetorno;
        }


        @Override
        protected void onPostExecute(String result) {
            // a tela já foi fechada: não abre a seguinte
            if (isFinishing()) return;
            // A non-empty page is forwarded. An empty string, whether from a failed call or an
            // empty reply, keeps the user here with a message instead.
            if(result.length()>0) {
                sHtml=result.toString();


                Intent i = new Intent();
                i = new Intent(DemonstrativoDetalheActivity.this, MenuWebViewActivity.class);

                // MenuWebViewActivity receives the option tag, the month as its subtitle, and the
                // page in the 'html' extra.
                i.putExtra("Opcao","DEMONSTRATIVO");
                i.putExtra("subtitulo", sMes);
                i.putExtra("html",sHtml);
                startActivity(i);

            }else{


                tvaguarde.setText(":(  Não foi possível localizar o demonstrativo, verifique!");
                Toast.makeText(DemonstrativoDetalheActivity.this,"Não foi possível localizar o demonstrativo, verifique!", Toast.LENGTH_SHORT).show();

            }
            // Runs in both branches, so the dialog closes whether or not a page was found.
            load.dismiss();
        }
    }

}
