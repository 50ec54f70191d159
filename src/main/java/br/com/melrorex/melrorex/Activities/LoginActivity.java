/*
 * Signs a user into the condominium service and routes them to the next screen. On creation it
 * asks to read storage and fills in any login and password saved in private preferences. Logar
 * saves or clears those credentials, then starts Soap_Menu, which calls the SOAP method
 * appCarregaMenu and flattens the XML reply's groups and subgroups into a list of Menu items. On
 * the UI thread, a non-empty list fills the public static fields and opens a screen chosen by
 * M_sindico; an empty list shows a toast. onResume resets M_sindico so each attempt decides the
 * route again.
 */
package br.com.melrorex.melrorex.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

public class LoginActivity extends Activity {
    /**
     * This field, loginCliente and senhaCliente are written only after a successful reply in
     * onPostExecute; until then each stays empty.
     */
    public static String codigoCliente="";
    public static String loginCliente="";
    public static String senhaCliente="";
    public static String tokenOMP="";
    public static String showPgtoCartao="";
    /**
     * Set true in doInBackground when any top-level group has id_menu "116", read in onPostExecute
     * to pick the next screen, and cleared only in onResume.
     */
    public static Boolean M_sindico = false;
    public static String id_usuario="";
    public static String sMensagemSession= "Sua sessão expirou, faça o login novamente! ";
    public static int TempoSessao=30;
    /**
     * Overwritten by Logar from Funcoes.recuperaToken just before each request, and sent as the
     * fourth SOAP parameter.
     */
    public static String sToken="";

    private Context ctx;
    EditText edtCodigo;
    EditText edtLogin;
    EditText edtSenha;
    CheckBox chkGravar;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, so it covers exactly one
     * login request.
     */
    ProgressDialog load;
    ProgressDialog progressDialog = null;
    /**
     * Always set to "0404" in both CarregaCredenciais and Logar; copied into codigoCliente with
     * login and senha only on success.
     */
    private String codigo;
    private String login;
    private String senha;
    Button btnLogar;
    /**
     * Cleared at the start of each doInBackground. A non-empty value means the reply carried a
     * readable error; empty together with an empty result means the cause is in erro.
     */
    private String erro_mensagem;
    /**
     * Keeps the last caught exception; nothing here clears it between attempts.
     */
    private Exception erro;
    private TextView edtNovoRegistro,naoseicodigo;

    private int PERMISSAO_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login4);

        // The permission is requested only when it is missing and no rationale is due; when a
        // rationale should be shown, nothing is requested or shown.
        if(ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSAO_REQUEST);
            }
        }

        Log.i("Tela do Login", "quero ver se funciona esse log");
        ctx = getBaseContext();
        edtLogin = (EditText)findViewById(R.id.edtlogin) ;
        edtSenha = (EditText)findViewById(R.id.edtsenha);
        chkGravar = (CheckBox)findViewById(R.id.chkgravar);
        btnLogar = (Button)findViewById(R.id.btnLogar);
        // Must run after the findViewById calls, because it writes into edtLogin, edtSenha and
        // chkGravar.
        CarregaCredenciais();


    }
    /**
     * Fills the fields and ticks the box only when both saved values are non-empty; otherwise the
     * views keep their layout state.
     */
    public void CarregaCredenciais() {
        codigo = "0404";
        login = carregar(this, "loginOMP");
        senha = carregar(this, "senhaOMP");
        if ((login.length() > 0) && (senha.length() > 0 )) {
            edtLogin.setText(login);
            edtSenha.setText(senha);
            chkGravar.setChecked(true);
        }
    }
    /**
     * getString with a default of "" means a missing key yields an empty string, so the length
     * checks in CarregaCredenciais always get a value.
     */
    private String  carregar(Context ctx, String chave) {
        SharedPreferences sp = ctx.getSharedPreferences("credenciaisOMP", Context.MODE_PRIVATE);
        String valor = sp.getString(chave, "");
        return valor;
    }
    /**
     * Uses the same "credenciaisOMP" file as carregar; commit writes synchronously on the calling
     * UI thread, and its boolean result is ignored.
     */
    private void gravar(Context ctx, String chave, String valor) {
        SharedPreferences sp = ctx.getSharedPreferences("credenciaisOMP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(chave, valor);
        editor.commit();
    }

    /**
     * Empty login or password only shows a toast. Otherwise the credentials are stored or wiped,
     * the token is read and the request starts. Nothing stops a second tap from starting another
     * task while one is running.
     */
    public void Logar(View view) {
        if ((edtLogin.length() > 0 )&& (edtLogin.getText().toString()!= "") && (edtSenha.length() > 0 ) && (edtSenha.getText().toString() != ""))     {
            if (chkGravar.isChecked()) {
                gravar(this, "loginOMP", edtLogin.getText().toString());
                gravar(this, "senhaOMP", edtSenha.getText().toString());
            } else {
                // Writing empty strings rather than removing the keys makes the next
                // CarregaCredenciais see length 0 and skip the prefill.
                gravar(this, "loginOMP", "");
                gravar(this, "senhaOMP", "");
            }

            Funcoes funcoes = new Funcoes();
            codigo = "0404";
            login =edtLogin.getText().toString();
            senha =edtSenha.getText().toString();
            sToken = funcoes.recuperaToken(this); // "" enquanto o token não foi gerado
            Soap_Menu servico = new Soap_Menu();
            // doInBackground reads these by index 0 to 4, so this order (code, login, password,
            // token, "1") must match the order of the properties it builds.
            servico.execute(codigo,login, senha, sToken, "1");
        }
        else {
            Toast.makeText(this, "Credenciais são obrigatórias, realize o preenchimento.", Toast.LENGTH_SHORT).show();
        }

    }
    public void  novoregistro2(View view){
        Toast.makeText(this, "Em construção", Toast.LENGTH_SHORT).show();
    }
    /**
     * The dialog is final so the anonymous listener can dismiss it; the layout must contain
     * mensagemImagem and btnMensagem, or findViewById returns null and the calls below throw.
     */
    public void NaoSeiCodigo(View v) {
        // Caixa de Dialogo
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_dialog);
        dialog.setTitle("Condominio App");

        //ImageView
        ImageView imagem = (ImageView) dialog.findViewById(R.id.mensagemImagem);
        imagem.setImageResource(R.drawable.ic_codigo);

        // Botão de fechar o Dialog
        final Button botaoDoDialog = (Button)dialog.findViewById(R.id.btnMensagem);
        botaoDoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * A non-static inner class: doInBackground writes the outer fields erro_mensagem, erro and
     * M_sindico off the UI thread, and onPostExecute reads them on the UI thread after it
     * finishes.
     */
    public class Soap_Menu extends AsyncTask<String, Void, ArrayList<Menu>> {
        private TextView tv;

        protected void onPreExecute(){
            load = ProgressDialog.show(LoginActivity.this,"Por favor Aguarde ...","Verificando as credenciais...");
        }

        @Override
        protected ArrayList<Menu> doInBackground(String... strings) {
            erro_mensagem = "";
            String NAMESPACE = "http://www.servico.example/app/WS"; //Namespace do servico
            String URL = "https://www.servico.example/app/WS/OMPprg.asmx"; //Local de acesso ao servico
            String METHOD_NAME = "appCarregaMenu"; // Nome da funcao do servico
            String SOAP_ACTION = "http://www.servico.example/app/WS/" + METHOD_NAME; //////Nome do servico + nome do metodo

            // Property names must match the service's parameter names exactly; the values come
            // from the execute arguments in order.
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

            PropertyInfo sToken = new PropertyInfo();
            sToken.setName("sToken");
            sToken.setValue(strings[3].toString());
            sToken.setType(String.class);
            request.addProperty(sToken);

            PropertyInfo sAppPersonalizado = new PropertyInfo();
            sAppPersonalizado.setName("sAppPersonalizado");
            sAppPersonalizado.setValue(strings[4].toString());
            sAppPersonalizado.setType(String.class);
            request.addProperty(sAppPersonalizado);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag makes the serialization match what ASP.NET (.asmx) services
            // expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            Menu objMenu;
            Menu objSubMenu;
            ArrayList<Menu> arrayRetorno = new ArrayList<>();
            JSONObject jO;
            try {
                // Blocking network call. Transport and XML parse failures go to the IOException
                // and XmlPullParserException handlers below, which leave erro_mensagem empty.
                androidHttpTransport.call(SOAP_ACTION, envelope);
                //Pega o retorno do servico e seta os dados
                    SoapPrimitive sp = (SoapPrimitive) envelope.getResponse();
                    String valor = sp.toString();
                    //converte XML em JSON
                    jO = new JSONObject();
                try {
                    // org.json's XML conversion turns repeated sibling elements into a JSONArray
                    // and a single element into a JSONObject. That is why "grupo" and "subgrupo"
                    // are probed with both optJSONArray and optJSONObject.
                    jO = XML.toJSONObject(valor);
                    // Any "erro" element ends parsing with an empty list; an empty error text is
                    // replaced by the fixed no-access message.
                    if ((jO.getJSONObject("retorno").opt("erro") != null)){
                        erro_mensagem = jO.getJSONObject("retorno").get("erro").toString();
                        if (erro_mensagem.equals("")) {erro_mensagem= ":( Sem acesso ao sistema, entre em contato com sua administradora e comunique problema no acesso.";}
                        return arrayRetorno;
                    } else {
                        JSONArray jArrayMenu=new JSONArray();
                        JSONArray jArraySubMenuFolha = new JSONArray();
                        // optJSONArray returns null when "grupo" is missing or is a single object.
                        // Either way jArrayMenu stays empty and the branch below adds the
                        // ADMINISTRADOR placeholder.
                        if (jO.getJSONObject("retorno").optJSONArray("grupo") != null) {
                            jArrayMenu = jO.getJSONObject("retorno").getJSONArray("grupo");
                        }
                        // The placeholder gets only an id of "0" and a title; its other Menu
                        // fields are never set here.
                        if (jArrayMenu.length() <= 0) {
                            objMenu = new Menu();
                            objMenu.setMenu_id_menu("0");
                            objMenu.setMenu_titulo("ADMINISTRADOR");
                            arrayRetorno.add(objMenu);
                        } else {
                            String Wid_menu = "";
                            for (int i = 0 ; i < jArrayMenu.length(); i++){
                                Wid_menu = jArrayMenu.getJSONObject(i).get("id_menu").toString();
                                if (Wid_menu.equals("116")){
                                    M_sindico = true;
                                }
                                objMenu = new Menu();
                                objMenu.setMenu_id_menu(jArrayMenu.getJSONObject(i).get("id_menu").toString());
                                // get throws JSONException on a missing key, which stops the whole
                                // parse and jumps to the outer handler, keeping items already
                                // added.
                                objMenu.setMenu_titulo(jArrayMenu.getJSONObject(i).get("titulo").toString().toUpperCase());
                                objMenu.setMoradorNome(jArrayMenu.getJSONObject(i).get("moradorNome").toString());
                                objMenu.setEdificioNome(jArrayMenu.getJSONObject(i).get("edificioNome").toString());
                                objMenu.setShowPgtoCartao(jArrayMenu.getJSONObject(i).get("showPgtoCartao").toString());
                                objMenu.setId_usuario(jArrayMenu.getJSONObject(i).get("id_usuario").toString());
                                arrayRetorno.add(objMenu);
                        }
                            // Segundo nivel do XML caso tenha subgrupo
                                for (int j = 0 ; j < jArrayMenu.length(); j++){
                                        if (!(jArrayMenu.getJSONObject(j).optJSONArray("subgrupo") == null)){
                                            jArraySubMenuFolha = jArrayMenu.getJSONObject(j).getJSONArray("subgrupo");
                                            for (int k = 0 ;k < jArraySubMenuFolha.length() ; k++ ){
                                                // itens de subgrupo com erro de leitura sao ignorados
                                                try {
                                                    // Items whose trimmed title is "Reserva" are
                                                    // dropped. The inner catch skips only the one item
                                                    // with a missing key instead of aborting the parse.
                                                    if (!(jArraySubMenuFolha.getJSONObject(k).get("titulo").toString().trim().equals("Reserva"))){
                                                        objSubMenu = new Menu();
                                                        objSubMenu.setMenu_id_menu(jArraySubMenuFolha.getJSONObject(k).get("id_menu").toString());
                                                        objSubMenu.setMenu_titulo(jArraySubMenuFolha.getJSONObject(k).get("titulo").toString().toUpperCase());
                                                        objSubMenu.setEdificioNome(jArraySubMenuFolha.getJSONObject(k).get("edificioNome").toString());
                                                        objSubMenu.setMoradorNome(jArraySubMenuFolha.getJSONObject(k).get("moradorNome").toString());
                                                        objSubMenu.setShowPgtoCartao(jArraySubMenuFolha.getJSONObject(k).get("showPgtoCartao").toString());
                                                        objSubMenu.setId_usuario(jArraySubMenuFolha.getJSONObject(k).get("id_usuario").toString());
                                                        arrayRetorno.add(objSubMenu);
                                                    }
                                                } catch (JSONException ignored) {}

                                            }
                                        } else if (jArrayMenu.getJSONObject(j).optJSONObject("subgrupo") != null) {
                                            // um subgrupo unico vem como objeto; grupo sem subgrupo nao acrescenta itens
                                            objSubMenu = new Menu();
                                            JSONObject subgrupoObj = new JSONObject();
                                            subgrupoObj = (JSONObject) jArrayMenu.getJSONObject(j).get("subgrupo");
                                            objSubMenu.setMenu_id_menu(subgrupoObj.get("id_menu").toString());
                                            objSubMenu.setMenu_titulo(subgrupoObj.get("titulo").toString().toUpperCase());
                                            objSubMenu.setEdificioNome(subgrupoObj.get("edificioNome").toString().toUpperCase());
                                            objSubMenu.setMoradorNome(subgrupoObj.get("moradorNome").toString().toUpperCase());
                                            objSubMenu.setShowPgtoCartao(subgrupoObj.get("showPgtoCartao").toString().toUpperCase());
                                            objSubMenu.setId_usuario(subgrupoObj.get("id_usuario").toString().toUpperCase());

                                            arrayRetorno.add(objSubMenu);
                                        }
                                }

                        }

                    }
                } catch (JSONException e) {
                    // Reached when the structure is not as expected. If "retorno" exists, its text
                    // becomes the message; if it is missing as well, e1 is printed and the message
                    // stays empty.
                    try {
                        erro_mensagem = jO.get("retorno").toString();
                        if (erro_mensagem.toString().equals(""))
                            {erro_mensagem= ":( Sem acesso ao sistema, entre em contato com sua administradora e comunique problema no acesso.";}
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    erro = e;
                }
            } catch (IOException e) {
                e.printStackTrace();
                erro = e;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                erro = e;
            }
            return arrayRetorno;
        }

        /**
         * Runs on the UI thread with whatever list doInBackground returned; both branches end by
         * dismissing load.
         */
        protected void onPostExecute(ArrayList<Menu> result){
            if (result.size() > 0) {
                codigoCliente = codigo;
                loginCliente = login;
                senhaCliente = senha;
                // Payment flag and user id come from the first item only, which is the first group
                // when any exist.
                showPgtoCartao = result.get(0).getShowPgtoCartao();
                id_usuario = result.get(0).getId_usuario().trim();
                Funcoes f = new Funcoes();
                f.Session( getApplicationContext(), true);
                //sindico segue para a tela de selecao de usuario
                if (M_sindico) {
                    Intent i = new Intent(LoginActivity.this,SelecionaUsuarioActivity.class);
                    i.putExtra("nomeMorador",result.get(0).getMoradorNome());
                    i.putExtra("nomeEdificio",result.get(0).getEdificioNome());
                    // The whole list goes to the next screen as a Serializable extra, so Menu has
                    // to serialize cleanly.
                    i.putExtra("Menus",result);
                    startActivity(i);
                    // demais usuarios seguem para o Menu
                } else {
                    Intent i = new Intent(LoginActivity.this,MenuActivity.class);
                    i.putExtra("nomeMorador",result.get(0).getMoradorNome());
                    i.putExtra("nomeEdificio",result.get(0).getEdificioNome());
                    i.putExtra("Menus",result);
                    startActivity(i);
                }
            } else {
                // An empty message means the failure came from an exception, so the text is built
                // from erro instead.
                if(erro_mensagem.isEmpty()) {
                    String sErroGenerico = erro.getMessage().trim();
                    // The check is case-insensitive on the uppercased message; for example,
                    // "Unable to resolve host ..." contains "UNABLE" and becomes the connection
                    // message. Anything else is shown with a prefix.
                    if ((sErroGenerico.toUpperCase().contains("UNABLE" )) || (sErroGenerico.toUpperCase().contains("80" ))){
                        sErroGenerico =  "Não foi possível acessar o serviço, verifique sua conexão de internet.";
                    } else {
                        sErroGenerico = "Sem acesso ao sistema, motivo: " + sErroGenerico;
                    }
                    Toast.makeText(LoginActivity.this, sErroGenerico, Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                }
                else {
                    // Any message longer than 30 characters is swapped for a generic one; the
                    // fixed no-access fallback set during parsing is itself longer than 30, so it
                    // is replaced too.
                    if (erro_mensagem.length()>30)
                    {erro_mensagem= "Houve um erro inesperado em seu acesso, entre em contato com sua administradora.";}
                    Toast.makeText(LoginActivity.this, ""+erro_mensagem.toString(), Toast.LENGTH_LONG).show();
                }
            }
        // This activity is not finished after starting the next screen, so Back returns here and
        // onResume clears M_sindico.
        load.dismiss();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // Clearing here means a result from an earlier login cannot send the next attempt down the
        // sindico route.
        M_sindico = false;
    }

}
