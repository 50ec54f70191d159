/*
 * Lets a user write a new poll (a question, a closing date and up to five alternatives) and sends
 * it to a SOAP web service. The nested Mask watcher formats the closing-date field as the user
 * types. CriarEnquete calls ValidaCampos, which copies every field into the s* strings and marks
 * invalid inputs. After a yes/no confirmation, it starts Soap_CriaEnquete with the LoginActivity
 * session values and the trimmed fields. That task shows the shared load dialog and turns the XML
 * reply into JSON. On success it shows a toast and closes the screen; otherwise it shows the
 * returned text.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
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

public class EnquetesNovaActivity extends AppCompatActivity {

    TableLayout mytab_layout;
    private Context ctx;

    /**
     * Progress dialog created in Soap_CriaEnquete.onPreExecute and dismissed in its onPostExecute;
     * it lives on the activity so both task callbacks reach the same instance.
     */
    ProgressDialog load;

    /**
     * Helper whose ValidaDataLimite decides whether a fully typed closing date is accepted.
     */
    Funcoes funcoes1 = new Funcoes();

    /**
     * Raw field text captured by ValidaCampos; the confirmation callback in CriarEnquete trims and
     * sends these, so they hold meaningful values only after a validation pass has run.
     */
    private String sEnquete;
    private  String sDataEncerramento;
    private String sAlternativa1;
    private String sAlternativa2;
    private String sAlternativa3;
    private String sAlternativa4;
    private String sAlternativa5;

    EditText edtEnquete;
    EditText edtDataEncerramento;
    EditText edtAlternativa1;
    EditText edtAlternativa2;
    EditText edtAlternativa3;
    EditText edtAlternativa4;
    EditText edtAlternativa5;

    Button btnNovaEnquete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or the lookups return null.
        setContentView(R.layout.activity_enquetes_nova);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Enquete");
        myToolbar.setSubtitle("Nova Enquete");
        setSupportActionBar(myToolbar);
        // Enables the toolbar's up arrow, which reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The static LoginActivity.M_sindico flag picks the toolbar theme; only that branch
        // replaces the navigation icon.
        if(LoginActivity.M_sindico == true) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
        }else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }

        edtEnquete = (EditText) findViewById(R.id.edtEnquete);
        edtDataEncerramento = (EditText) findViewById(R.id.edtDataEncerramento);
        edtAlternativa1 = (EditText) findViewById(R.id.edtAlternativa1);
        edtAlternativa2 = (EditText) findViewById(R.id.edtAlternativa2);
        edtAlternativa3 = (EditText) findViewById(R.id.edtAlternativa3);
        edtAlternativa4 = (EditText) findViewById(R.id.edtAlternativa4);
        edtAlternativa5 = (EditText) findViewById(R.id.edtAlternativa5);

        btnNovaEnquete = (Button) findViewById(R.id.btnNovaEnquete);

        // Attaches the live formatter, so the field's text always carries slashes and reaches the
        // length of 10 checked in ValidaCampos only when all eight digits are typed.
        edtDataEncerramento.addTextChangedListener(Mask.insert("##/##/####", edtDataEncerramento));
    }

    /**
     * Returns true for every item, so all menu events count as handled; only the up arrow does
     * anything, closing this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    public void CriarEnquete(View view) {

        // Validation runs first and also refreshes the s* fields, so the dialog callback below
        // always sends the text that was just checked.
        if (ValidaCampos() != true){
            Toast.makeText(this,"Campos obrigatórios!",Toast.LENGTH_LONG).show();
        }else {

            AlertDialog myDialogBox = new AlertDialog.Builder(this)
                    .setTitle("Nova Enquete")
                    .setMessage("\n\nDeseja criar a enquete?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //codigo a executar quando se clica em SIM...
                            dialog.dismiss();

                            Soap_CriaEnquete servico = new Soap_CriaEnquete();
                            // The argument order is the contract with doInBackground: credentials
                            // at indexes 0 to 2, question at 3, date at 4 and alternatives 1 to 5
                            // at indexes 5 to 9.
                            servico.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,
                                    sEnquete.trim(),sDataEncerramento.trim(),sAlternativa1.trim(),
                                    sAlternativa2.trim(),sAlternativa3.trim(),sAlternativa4.trim(),sAlternativa5.trim());
                        }})
                    .setNegativeButton("Não", new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            //codigo ... DESEJA NÃO para fechar a caixa de dialogo...
                            dialog.dismiss();
                        }
                    })
                    .create();
            myDialogBox.show(); /// mostrar a caixa de dialogo...
        }
    }

    /**
     * Checks every required field without stopping at the first failure, so all invalid fields are
     * marked in one pass. Fields that pass are reset to the normal background, clearing marks from
     * an earlier attempt. The question and alternatives 1 and 2 must be non-empty, while
     * alternatives 3 to 5 are never checked. Returns true only if every rule passed.
     */
    public boolean ValidaCampos () {
        boolean Wsegue=true;
        sEnquete = edtEnquete.getText().toString();
        sDataEncerramento = edtDataEncerramento.getText().toString();
        sAlternativa1 = edtAlternativa1.getText().toString();
        sAlternativa2 = edtAlternativa2.getText().toString();
        sAlternativa3 = edtAlternativa3.getText().toString();
        sAlternativa4 = edtAlternativa4.getText().toString();
        sAlternativa5 = edtAlternativa5.getText().toString();

        if (sEnquete.equals("")) {
            edtEnquete.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        } else {
            edtEnquete.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        // A length of 10 is exactly a completely filled mask: eight digits plus two slashes.
        // Anything shorter is rejected before the date helper is consulted.
        if (sDataEncerramento.length() != 10){
            edtDataEncerramento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        }else {
            if (funcoes1.ValidaDataLimite(sDataEncerramento) == true) {
                edtDataEncerramento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }else {
                edtDataEncerramento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
                Wsegue = false;
            }
        }

        if (sAlternativa1.equals("")) {
            edtAlternativa1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        } else {
            edtAlternativa1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if (sAlternativa2.equals("")) {
            edtAlternativa2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        } else {
            edtAlternativa2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        return (Wsegue);
    }

    public class Soap_CriaEnquete extends AsyncTask<String, Void, String> {

        //progress bar
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the network call and blocks the screen with a modal
            // wait message.
            load = ProgressDialog.show(EnquetesNovaActivity.this,"Por favor Aguarde ...","Carregando...");

        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty on any network, XML or JSON failure, so onPostExecute treats those cases
            // as not OK.
            String sRetorno = "";
            // Each PropertyInfo below carries one named parameter of the remote method. The names
            // must match the service's parameter names, and the values come from the positional
            // strings passed to execute.
            SoapObject request = new SoapObject("http://www.service-host.example/app/WS", "appRealizaEnquete");

            PropertyInfo sCodigo = new PropertyInfo();    //Set Properties
            sCodigo.setName("sCodigo");
            sCodigo.setValue(strings[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            PropertyInfo sLogin = new PropertyInfo();    //Set Properties
            sLogin.setName("sLogin");
            sLogin.setValue(strings[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();    //Set Properties
            sSenha.setName("sSenha");
            sSenha.setValue(strings[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            PropertyInfo sEnquete = new PropertyInfo();    //Set Properties
            sEnquete.setName("sEnquete");
            sEnquete.setValue(strings[3].toString());
            sEnquete.setType(String.class);
            request.addProperty(sEnquete);

            PropertyInfo sDataLimite = new PropertyInfo();    //Set Properties
            sDataLimite.setName("sDataLimite");
            sDataLimite.setValue(strings[4].toString());
            sDataLimite.setType(String.class);
            request.addProperty(sDataLimite);

            PropertyInfo sAlternativa1 = new PropertyInfo();    //Set Properties
            sAlternativa1.setName("sAlternativa1");
            sAlternativa1.setValue(strings[5].toString());
            sAlternativa1.setType(String.class);
            request.addProperty(sAlternativa1);

            PropertyInfo sAlternativa2 = new PropertyInfo();    //Set Properties
            sAlternativa2.setName("sAlternativa2");
            sAlternativa2.setValue(strings[6].toString());
            sAlternativa2.setType(String.class);
            request.addProperty(sAlternativa2);

            PropertyInfo sAlternativa3 = new PropertyInfo();    //Set Properties
            sAlternativa3.setName("sAlternativa3");
            sAlternativa3.setValue(strings[7].toString());
            sAlternativa3.setType(String.class);
            request.addProperty(sAlternativa3);

            PropertyInfo sAlternativa4 = new PropertyInfo();    //Set Properties
            sAlternativa4.setName("sAlternativa4");
            sAlternativa4.setValue(strings[8].toString());
            sAlternativa4.setType(String.class);
            request.addProperty(sAlternativa4);

            PropertyInfo sAlternativa5 = new PropertyInfo();    //Set Properties
            sAlternativa5.setName("sAlternativa5");
            sAlternativa5.setValue(strings[9].toString());
            sAlternativa5.setType(String.class);
            request.addProperty(sAlternativa5);


            // A SOAP 1.1 envelope; with dotNet set, ksoap2 serializes parameters the way an ASMX
            // (.NET) service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.service-host.example/app/WS/Servico.asmx");

            try {
                //this is the actual part that will call the webservice
                androidHttpTransport.call("http://www.service-host.example/app/WS/appRealizaEnquete", envelope);

                // Get the SoapResult from the envelope body.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                String xmlString;
                xmlString = resposta.toString();

                //Json Object criado.
                JSONObject json = new JSONObject();

                try {
                    // Parsing once up front returns an empty result as soon as the reply text is
                    // not convertible XML.
                    json = XML.toJSONObject(xmlString);
                } catch (JSONException e) {
                    return sRetorno;
                } catch (Exception e) {
                    return sRetorno;
                }

                try {

                    JSONObject jO = XML.toJSONObject(xmlString);
                    // The reply is read as retorno.erro. A non-empty value is kept as the error
                    // text and becomes the toast message.
                    sRetorno = jO.getJSONObject("retorno").get("erro").toString();
                    if (sRetorno.isEmpty() == true) {

                        // Only when erro is empty is id_enquete read; a non-empty id turns the
                        // result into "OK", while an empty one leaves the result empty.
                        String sId_enquete_realizada = jO.getJSONObject("retorno").get("id_enquete").toString();
                        if (!sId_enquete_realizada.toString().isEmpty()) {
                            sRetorno = "OK";
                        }
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }

            } catch (IOException e) {
                // Transport or XML-pull failures fall through to return the empty result.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return sRetorno;
        }

        @Override
        protected void onPostExecute(String sResultado) {
            // Runs on the UI thread; only the exact string "OK" from doInBackground counts as
            // success and closes the screen.
            if (sResultado.equals("OK")){
                Toast.makeText(EnquetesNovaActivity.this,"Enquete criada com sucesso, acompanhe os resultados !!",Toast.LENGTH_LONG).show();
                finish();
            }else {
                Toast.makeText(EnquetesNovaActivity.this, "" + sResultado.toString(), Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed after finish() in the success branch too, so the wait
            // message never outlives the task.
            load.dismiss();
        }
    }

    /**
     * Static helpers for input masks where '#' stands for one typed character and any other mask
     * character is a literal separator.
     */
    public abstract static class Mask {

        /**
         * Método responsável por tirar a mascara da string, ficando assim somente numeros
         *
         * @param s - string contendo a mascara
         * @return string sem nenhuma mascara
         */
        public static String unmask(String s) {
            // Strips the separators . - / ( ) so only the typed characters remain, e.g.
            // "12/34/5678" becomes "12345678".
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

        /**
         * Método que coloca automaticamente a máscara na string
         *
         * @param mask - Mascara que será usada na string
         * @param ediTxt - EditText do componente
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            return new TextWatcher() {
                // setText inside onTextChanged re-enters this watcher. The flag makes that nested
                // call only record the new text in old and return, which prevents endless
                // reformatting.
                boolean isUpdating;
                // Unmasked text as of the last formatting; comparing lengths with it tells typing
                // apart from deleting.
                String old = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // Separators are inserted only while the text grows. Trace: old "1",
                        // typing "2" gives str "12"; both '#' take "1" and "2", '/' is appended,
                        // and the next '#' ends the loop, giving "12/". When deleting, a separator
                        // slot is treated like '#', so a trailing slash is not put back.
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        // Reading past the end of str throws, and that ends the loop once every
                        // typed character has been placed.
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    // Keeps the cursor at the end after the text is replaced, so typing continues
                    // from there.
                    ediTxt.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }
    }


}
