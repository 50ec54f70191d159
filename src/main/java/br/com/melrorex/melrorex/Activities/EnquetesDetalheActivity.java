/*
 * Shows one poll passed in through the launching Intent's extras, lets the user highlight one of
 * up to five alternatives, and sends the vote to a SOAP web service. onCreate copies the extras
 * into fields and fills in the question and the buttons. SelecionaQuestionario stores the chosen
 * alternative's id and text in two shared fields, and VotarEnquete reads them back to confirm the
 * choice in a dialog. On confirmation it starts Soap_RealizaVotacaoEnquete with the credentials
 * held in LoginActivity's static fields. The task calls the service off the main thread, reduces
 * the XML reply to "OK" or a message, and then either closes the screen or shows that message.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.R;

import java.io.IOException;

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

public class EnquetesDetalheActivity extends AppCompatActivity {

    private Context ctx;

    TableLayout mytab_layout;

    private String sId_enquete;
    private String sEnquete;
    private String sDataLimite;
    /**
     * Text and id of the alternative currently highlighted. Both are set together by
     * SelecionaQuestionario, and an empty id means nothing has been chosen yet.
     */
    private String sAlternativaSelecionada;
    private String sId_alternativaSelecionada;


    private String sAlternativa1;
    private String sAlternativa2;
    private String sAlternativa3;
    private String sAlternativa4;
    private String sAlternativa5;

    /**
     * Ids parallel to sAlternativa1..5: the id at position n is the one sent to the service when
     * the alternative at position n is chosen.
     */
    private String sId_alternativa1;
    private String sId_alternativa2;
    private String sId_alternativa3;
    private String sId_alternativa4;
    private String sId_alternativa5;


    /**
     * Kept as a field so that onPreExecute can open the dialog and onPostExecute, a separate
     * callback, can dismiss it.
     */
    ProgressDialog load;

    Button btnAlternativa1;
    Button btnAlternativa2;
    Button btnAlternativa3;
    Button btnAlternativa4;
    Button btnAlternativa5;

    TextView tvEnquete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquetes_detalhe);

        // RECUPERAR OS PARÂMETROS
        Bundle params = getIntent().getExtras();
        // Every poll value, including the five alternatives and their ids, arrives as a string
        // extra under these keys.
        sId_enquete = params.getString("id_enquete");
        sEnquete = params.getString("enquete");
        sDataLimite = params.getString("DataLimite");

        sAlternativa1 = params.getString("alternativa1");
        sAlternativa2 = params.getString("alternativa2");
        sAlternativa3 = params.getString("alternativa3");
        sAlternativa4 = params.getString("alternativa4");
        sAlternativa5 = params.getString("alternativa5");

        sId_alternativa1 = params.getString("id_alternativa1");
        sId_alternativa2 = params.getString("id_alternativa2");
        sId_alternativa3 = params.getString("id_alternativa3");
        sId_alternativa4 = params.getString("id_alternativa4");
        sId_alternativa5 = params.getString("id_alternativa5");

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Enquete");
        myToolbar.setSubtitle("Vote");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The static role flag from LoginActivity picks the toolbar colours, so the two roles see
        // differently themed screens.
        if(LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
        }else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        }

        tvEnquete = findViewById(R.id.tvEnquete);

        btnAlternativa1 = findViewById(R.id.btnAlternativa1);
        btnAlternativa2 = findViewById(R.id.btnAlternativa2);
        btnAlternativa3 = findViewById(R.id.btnAlternativa3);
        btnAlternativa4 = findViewById(R.id.btnAlternativa4);
        btnAlternativa5 = findViewById(R.id.btnAlternativa5);

        // Leading and trailing blanks in the question text are trimmed before display.
        tvEnquete.setText("" + sEnquete.trim());

        // An alternative with empty text hides its button. INVISIBLE keeps the button's space in
        // the layout, so the other buttons do not move. For example, if alternativa4 and
        // alternativa5 are "", only the buttons "  1-) …" to "  3-) …" show, and the lower two
        // slots stay blank.
        if (sAlternativa1.equals("")) {
            btnAlternativa1.setVisibility(View.INVISIBLE);
        } else {
            btnAlternativa1.setText("  1-) " + sAlternativa1);
        }
        if (sAlternativa2.equals("")) {
            btnAlternativa2.setVisibility(View.INVISIBLE);
        } else {
            btnAlternativa2.setText("  2-) " + sAlternativa2);
        }
        if (sAlternativa3.equals("")) {
            btnAlternativa3.setVisibility(View.INVISIBLE);
        } else {
            btnAlternativa3.setText("  3-) " + sAlternativa3);
        }
        if (sAlternativa4.equals("")) {
            btnAlternativa4.setVisibility(View.INVISIBLE);
        } else {
            btnAlternativa4.setText("  4-) " + sAlternativa4);
        }
        if (sAlternativa5.equals("")) {
            btnAlternativa5.setVisibility(View.INVISIBLE);
        } else {
            btnAlternativa5.setText("  5-) " + sAlternativa5);
        }

        // All five buttons start in the unselected colour; SelecionaQuestionario switches one of
        // them to the selected colour.
        btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
        btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));

        // Start with no selection; VotarEnquete refuses to vote while sId_alternativaSelecionada
        // is empty.
        sId_alternativaSelecionada = "";
        sAlternativaSelecionada = "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow closes the screen, but true is returned for every item, so the
        // activity consumes all menu selections.
        if (item.getItemId() == android.R.id.home)
            finish();

        return true;
    }

    /**
     * Click handler for the five alternative buttons, dispatched on the clicked view's id. Each
     * branch repaints all five buttons and overwrites the previous choice, so exactly one
     * alternative is highlighted and remembered at a time.
     */
    public void SelecionaQuestionario(View view) {

        switch (view.getId()) {
            case R.id.btnAlternativa1:
                Toast.makeText(this, "Opção 1...!!!!", Toast.LENGTH_SHORT).show();
                // The clicked button gets the selected colour and the other four are reset. Then
                // the matching id and text are copied into the selection fields that VotarEnquete
                // reads.
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa1;
                sAlternativaSelecionada = sAlternativa1;
                break;

            case R.id.btnAlternativa2:
                Toast.makeText(this, "Opção 2...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa2;
                sAlternativaSelecionada = sAlternativa2;
                break;
            case R.id.btnAlternativa3:
                Toast.makeText(this, "Opção 3...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa3;
                sAlternativaSelecionada = sAlternativa3;
                break;
            case R.id.btnAlternativa4:
                Toast.makeText(this, "Opção 4...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa4;
                sAlternativaSelecionada = sAlternativa4;
                break;
            case R.id.btnAlternativa5:
                Toast.makeText(this, "Opção 5...!!!!", Toast.LENGTH_SHORT).show();
                btnAlternativa5.setBackgroundColor(getResources().getColor(R.color.enquete_marcado));
                btnAlternativa1.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa2.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa3.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                btnAlternativa4.setBackgroundColor(getResources().getColor(R.color.enquete_desmarcado));
                sId_alternativaSelecionada = sId_alternativa5;
                sAlternativaSelecionada = sAlternativa5;
                break;
        }
    }

    public void VotarEnquete(View view) {


        // Guards against voting before any alternative was clicked, using the empty value set in
        // onCreate.
        if (sId_alternativaSelecionada.isEmpty()) {
            Toast.makeText(this, "Obrigatório selecionar uma das respostas!", Toast.LENGTH_LONG).show();
        } else {
            // Asks for confirmation, showing the chosen alternative's text. Only "Sim" starts the
            // network call; "Não" just closes the dialog and keeps the current selection.
            AlertDialog myDialogBox = new AlertDialog.Builder(this)
                    .setTitle("Enquete")
                    .setMessage("Resposta: " + sAlternativaSelecionada + "\n\nDeseja registrar o voto?")

                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();

                            Soap_RealizaVotacaoEnquete servico = new Soap_RealizaVotacaoEnquete();
                            // The order of these arguments must match the indexes read in
                            // doInBackground: 0 client code, 1 login, 2 password, 3 poll id, 4
                            // alternative id.
                            servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_enquete, sId_alternativaSelecionada);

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

    public class Soap_RealizaVotacaoEnquete extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Modal progress dialog shown on the main thread before the background call starts.
            load = ProgressDialog.show(EnquetesDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // The result starts empty and stays empty if the call throws or the reply cannot be
            // parsed. onPostExecute then shows it as the message.
            String sRetorno = "";

            // Builds the request for the appRealizaVotacaoEnquete operation. Each PropertyInfo
            // name below must match a parameter name the service expects.
            SoapObject request = new SoapObject("http://www.condominio-app.example/app/WS", "appRealizaVotacaoEnquete");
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

            PropertyInfo sIDenquete = new PropertyInfo();
            sIDenquete.setName("sIDenquete");
            sIDenquete.setValue(strings[3].toString());
            sIDenquete.setType(String.class);
            request.addProperty(sIDenquete);

            PropertyInfo sIDalternativa = new PropertyInfo();
            sIDalternativa.setName("sIDalternativa");
            sIDalternativa.setValue(strings[4].toString());
            sIDalternativa.setType(String.class);
            request.addProperty(sIDalternativa);

            // Uses a SOAP 1.1 envelope; dotNet = true makes ksoap2 serialize the parameters in the
            // form .NET ASMX services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condominio-app.example/app/WS/OMPprg.asmx");

            try {
                // The SOAPAction passed here is the request's namespace followed by the operation
                // name.
                androidHttpTransport.call("http://www.condominio-app.example/app/WS/appRealizaVotacaoEnquete", envelope);
                // The operation's return value is read as a single primitive whose text is itself
                // an XML document.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                final String xmlString = resposta.toString();

                JSONObject jO = new JSONObject();
                try {
                    // org.json XML converts that XML text into nested JSON objects keyed by
                    // element name, with the root expected to be "retorno".
                    jO = XML.toJSONObject(xmlString);

                    // VERIFICAR SE EXISTE ERRO
                    if (jO.getJSONObject("retorno").opt("erro") == null) {
                        if (jO.get("retorno").toString().equals("")) {
                            sRetorno = "OK";
                        } else {
                            sRetorno = "Problemas na votação, informe a sua administradora.";
                        }
                    } else {
                        // When "erro" is present, its text becomes the message. An empty "erro"
                        // counts as success only with a non-empty "id_resposta". For example,
                        // <retorno><erro></erro><id_resposta>12</id_resposta></retorno> gives erro
                        // "" and id "12", so the result is "OK".
                        sRetorno = jO.getJSONObject("retorno").get("erro").toString();
                        if (sRetorno.isEmpty()) {
                            String sId_resposta = jO.getJSONObject("retorno").get("id_resposta").toString();
                            if (!sId_resposta.isEmpty()) {
                                sRetorno = "OK";
                            }
                        }
                    }

                } catch (Exception e) {

                }


            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Returns "OK", a server or fixed error message, or "", and this is passed to
            // onPostExecute on the main thread.
            return sRetorno;
        }

        @Override
        protected void onPostExecute(String sResultado) {
            // "OK" is the only value treated as success. It closes the poll screen; any other
            // string, even an empty one, is shown to the user as a toast.
            if (sResultado.equals("OK")) {
                Toast.makeText(EnquetesDetalheActivity.this, "Voto registrado com sucesso, acompanhe os resultados !!", Toast.LENGTH_LONG).show();
                EnquetesDetalheActivity.this.finish();
            } else {
                Toast.makeText(EnquetesDetalheActivity.this, "" + sResultado.toString(), Toast.LENGTH_LONG).show();
            }
            // The progress dialog opened in onPreExecute is closed on both outcomes.
            load.dismiss();
        }
    }
}
