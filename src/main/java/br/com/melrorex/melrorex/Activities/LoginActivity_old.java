/*
 * Shows a login form, checks the typed credentials against a SOAP web service and, when that
 * returns menu entries, opens the menu screen with them. On creation it fills the fields from a
 * private preferences file. Logar saves or clears those stored values according to the checkbox
 * and starts Soap_Menu. Soap_Menu runs the request on a background thread and turns the XML reply
 * into Menu objects, then acts on the result on the UI thread. The fields codigo, login and senha
 * are set before the task starts and read when it finishes; erro is written by the background work
 * and read afterwards.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Menu;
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

public class LoginActivity_old extends Activity {

    ProgressDialog load;
    EditText edtCodigo, edtLogin, edtSenha;
    CheckBox chkGravar;
    Button btnLogar;
    private String codigo, login, senha;
    private TextView edtNovoRegistro;
    /**
     * Set only in the catch blocks of doInBackground and read by onPostExecute when the returned
     * list is empty.
     */
    private Exception erro; //objeto para guardar o erro, se ocorrer

    //Informaçõe geradas a partir do login.
    public  static String codigoCliente = "";
    public  static String loginCliente  = "";
    public  static String senhaCliente  = "";

    private Context ctx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        ctx = getBaseContext();

        edtCodigo = (EditText) findViewById(R.id.edtcodigo);
        edtLogin = (EditText) findViewById(R.id.edtlogin);
        edtSenha = (EditText) findViewById(R.id.edtsenha);
        chkGravar = (CheckBox) findViewById(R.id.chkgravar);
        btnLogar = (Button) findViewById(R.id.btnLogar);

        // Must run after the findViewById calls, since it writes into those views.
        CarregaCredenciais();
    }

    /**
     * Fills the form only when all three stored values are non-empty; if any key is missing,
     * carregar returns "" and the form stays blank with the checkbox as laid out.
     */
    public void CarregaCredenciais() {
        codigo = carregar(this,"codigoOMP");
        login = carregar(this,"loginOMP");
        senha = carregar(this,"senhaOMP");


        if (codigo.length() > 0 && login.length() > 0 && senha.length() > 0 ) {
            edtCodigo.setText(codigo);
            edtLogin.setText(login);
            edtSenha.setText(senha);
            chkGravar.setChecked(true);

        }

    }

    /**
     * A missing key yields the default "", never null, so callers can test length() directly.
     */
    private String carregar(Context ctx, String chave) {
        String valor;
        SharedPreferences sp = ctx.getSharedPreferences("credenciaisOMP", Context.MODE_PRIVATE);
        valor = sp.getString(chave, "");
        return valor;
    }
    /**
     * commit() writes synchronously, so the value is stored before Logar goes on to start the
     * request.
     */
    private void gravar(Context context, String chave, String valor) {
        SharedPreferences sp = context.getSharedPreferences("credenciaisOMP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(chave, valor);
        editor.commit();
    }

    /**
     * Goes on only when each field has at least one character; otherwise it shows a toast and
     * sends nothing.
     */
    public void Logar(View view) {
        if (edtCodigo.length() > 0 && edtCodigo.getText().toString() != "" && edtLogin.length() > 0 && edtLogin.getText().toString() != "" && edtSenha.length() > 0 && edtSenha.getText().toString() != "" ) {
            if(chkGravar.isChecked()){
                gravar(this,"codigoOMP",edtCodigo.getText().toString());
                gravar(this,"loginOMP",edtLogin.getText().toString());
                gravar(this,"senhaOMP",edtSenha.getText().toString());

            }else{
                // Overwriting with "" rather than removing the keys still makes the next
                // CarregaCredenciais leave the form empty.
                gravar(this,"codigoOMP","");
                gravar(this,"loginOMP","");
                gravar(this,"senhaOMP","");
            }
            // Copied into fields because onPostExecute reads these fields, not the task's
            // parameters, when storing the session values.
            codigo = edtCodigo.getText().toString();
            login = edtLogin.getText().toString();
            senha = edtSenha.getText().toString();

            Soap_Menu servico = new Soap_Menu();
            // Argument order matters: doInBackground reads strings[0], [1] and [2] as code, login
            // and password.
            servico.execute(codigo,login,senha);
        } else {
            Toast.makeText(this, "Credenciais são obrigatórias, realize o preenchimento.", Toast.LENGTH_SHORT).show();
        }
    }

    public void novoregistro2(View view) {
        Toast.makeText(this, "Em construção", Toast.LENGTH_SHORT).show();
    }


    /**
     * An inner class, so it can write the outer activity's load, erro and static credential
     * fields.
     */
    public class Soap_Menu extends AsyncTask<String, Void, ArrayList<Menu>> {

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request; onPostExecute dismisses it on both the
            // success and failure paths.
            load = ProgressDialog.show(LoginActivity_old.this, "Por favor Aguarde ...", "Verificando as credenciais...");
        }

        private TextView tv;
        @Override
        protected ArrayList<Menu> doInBackground(String... strings) {
            final String NAMESPACE="http://www.servico-condominio.example/app/WS";
            final String URL="https://www.servico-condominio.example/app/WS/OMPprg.asmx";
            final String METHOD="appCarregaMenu";
            // The SOAP action is the namespace, a slash and the method name.
            final String SOAP_ACTION = NAMESPACE+"/"+METHOD;

            // The request carries three string properties, sCodigo, sLogin and sSenha, filled in
            // the order the task was given its arguments.
            SoapObject request = new SoapObject(NAMESPACE, METHOD);
            //Propriedades que irei consultar no WS

            //A - CODIGO
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(strings[0].toString());
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            //A - LOGIN
            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(strings[1].toString());
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            //A - SENHA
            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(strings[2].toString());
            sSenha.setType(String.class);
            request.addProperty(sSenha);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag makes the envelope use the encoding style that ASMX services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            ArrayList<Menu> arrayRetorno = new ArrayList<Menu>();

            try {
                // Blocks the background thread until the reply arrives; network and XML parse
                // failures are caught below and leave the list empty.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Armazenamento do retorno do SOAP numa objeto primitivo.
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();

                //Transformando o conteudo do soap object em String (XML)

                String xmlString = resposta.toString();

                JSONObject jO = new JSONObject();
                try {
                    // The reply is an XML string; org.json turns the root element "retorno" and
                    // its repeated "grupo" children into JSON, and each grupo must hold id_menu,
                    // titulo, moradorNome and edificioNome.
                    jO = XML.toJSONObject(xmlString);
                    JSONArray jArrayMenu = jO.getJSONObject("retorno").getJSONArray("grupo");

                    for(int i=0; i < jArrayMenu.length(); i++) {
                        Menu objMenu = new Menu();

                        objMenu.setMenu_id_menu(jArrayMenu.getJSONObject(i).get("id_menu").toString());
                        objMenu.setMenu_titulo(jArrayMenu.getJSONObject(i).get("titulo").toString());
                        objMenu.setMoradorNome(jArrayMenu.getJSONObject(i).get("moradorNome").toString());
                        objMenu.setEdificioNome(jArrayMenu.getJSONObject(i).get("edificioNome").toString());
                        // Index i always equals the current size here, so this appends; items
                        // added before a JSONException stay in the list.
                        arrayRetorno.add(i,objMenu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    erro = e;
                }
            } catch (IOException e) {

                e.printStackTrace();
                erro = e;

            } catch (XmlPullParserException e) {
                e.printStackTrace();
                erro = e;
            }
            //O retorno é devolvido ao host que executou o webservice
            return arrayRetorno;

        }

        @Override
        protected void onPostExecute(ArrayList<Menu> result) {

            // Success is judged only by a non-empty list; erro is not consulted on this path.
            if(result.size() > 0  ){


                codigoCliente = codigo;
                loginCliente = login;
                senhaCliente = senha;
                // Also written into LoginActivity's static fields, which MenuActivity reads when
                // deciding on extra menu entries.
                LoginActivity.codigoCliente = codigo;
                LoginActivity.loginCliente = login;
                LoginActivity.senhaCliente = senha;
                new Funcoes().Session(getApplicationContext(), true);
                Intent i = new Intent(LoginActivity_old.this,MenuNewActivity.class);
                i.putExtra("Login",login);
                // Resident and building names come from the first item only.
                i.putExtra("nomeMorador",result.get(0).getMoradorNome());
                i.putExtra("nomeEdificio",result.get(0).getEdificioNome());
                // The list travels as a Serializable extra, so Menu must be serializable for the
                // next screen to read it back.
                i.putExtra("Menus",result);

                startActivity(i);

            } else {

                //Exibe uma mensagem de falha na execução
                Toast.makeText(LoginActivity_old.this,"Sem acesso ao sistema, motivo: " + erro.getMessage(),Toast.LENGTH_LONG).show();
                erro.printStackTrace();
            } // FIM DO ELSE - VERIFICANDO SE EXISTE RETORNO NO ARRAY

            //fechando a janela de aguarde
            load.dismiss();

        } // FIM DO ONPOSTEXECUTE

    } // FIM DO SOAP



}
