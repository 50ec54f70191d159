/*
 * Fetches the company record from a SOAP service and shows it in a tabbed contact screen with
 * buttons for the site, WhatsApp and a phone call. onCreate styles the toolbar according to
 * LoginActivity.M_sindico, asks for coarse location permission and starts Soap_Administradora with
 * the credentials held in LoginActivity's static fields. The background task turns the XML reply
 * into JSON and then into Administradora objects. onPostExecute merges them into one object and
 * hands it, with the intent extras, to FragmentPagerAdmAdapter, whose pages are then bound to
 * mTabLayout. The ProgressDialog in load is shared by recarrega and the task callbacks, and
 * onResume closes the screen when Funcoes.Session reports the session invalid.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.FragmentPagerAdmAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Administradora;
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

public class FaleConoscoActivity extends AppCompatActivity{

    // FORMULARIO

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Intent extras captured in onCreate and forwarded unchanged to the pager adapter, so the tab
     * fragments get the same arguments.
     */
    private Bundle params;
    /**
     * Assigned in onPreExecute and dismissed in recarrega and onPostExecute; it stays null until
     * the first task is started.
     */
    ProgressDialog load;

    /**
     * Request code passed to requestPermissions to identify the location permission answer.
     */
    private int PERMISSAO_REQUEST = 1; // FALE CONOSCO
    /**
     * Only ever cleared in onPostExecute; the pager receives a separate merged object instead.
     */
    private ArrayList<Administradora> administradora = new ArrayList<Administradora>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fale_conosco);
        // Null when the activity was started without extras; it is only stored and forwarded here,
        // never read.
        params = getIntent().getExtras();

        // definir toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Fale Conosco");
        // Síndico users get their theme background with the default title colours; everyone else
        // gets the resident background, title and subtitle colours.
        if (LoginActivity.M_sindico){
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));

        }else{
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        }
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // FALE CONOSCO
        // acessa sensores
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // shouldShowRequestPermissionRationale is false on the first request and after the
            // user chose not to be asked again, so the request is made in those cases and skipped
            // when a rationale would be due.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSAO_REQUEST);
        }

        // FORMULARIO
        this.mTabLayout = (TabLayout) findViewById(R.id.tabs);
        this.mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // carrega dados da empresa
        recarrega();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes the screen; true is returned for every item, so no item
        // falls through to the superclass handling.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    // ********************************************** FALE CONOSCO *********************************************************************************
    public void SiteAdm(View view) {
        // The option code and URL travel as the extras "Opcao" and "UrlSite"; MenuWebViewActivity
        // reads them.
        String sOpcao = "ADM";
        String sUrlSite = "www.administradora.example";

        Intent i = new Intent();
        // Replaces the Intent created on the line above; only this one is started.
        i = new Intent(FaleConoscoActivity.this, MenuWebViewActivity.class);
        i.putExtra("Opcao", sOpcao);
        i.putExtra("UrlSite", sUrlSite);
        startActivity(i);

    }
    public void WhatsApp(View view) {
        // ACTION_VIEW on this link lets the system choose an app or browser that handles it; the
        // text parameter prefills the chat message.
        String sUrl = "https://api.whatsapp.com/send?phone=5500000000000&text=Gostaria de atendimento...";
        Uri uri = Uri.parse(sUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    public void LigarAdm(View view) {
        TextView tvFoneAdm = (TextView)findViewById(R.id.tvFoneAdm);
        // LimpaTelefone removes parentheses, hyphens and spaces, so a field showing "(11)
        // 3456-7890" yields "1134567890", which is appended to "tel:".
        final String telefone = LimpaTelefone(tvFoneAdm.getText().toString());

        // Spaces are stripped too, so a field reading "Telefone não informado" arrives as
        // "Telefonenãoinformado"; only that exact text skips the dialog and shows the toast.
        if(!telefone.trim().equals("Telefonenãoinformado")){

            AlertDialog myDialogBox =new AlertDialog.Builder(this)
                    .setTitle("Administradora")
                    .setMessage("Deseja ligar para a Administradora?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton){
                            dialog.dismiss();

                            // ACTION_DIAL opens the dialer with the number filled in and leaves
                            // placing the call to the user.
                            Uri uri = Uri.parse("tel:" + telefone);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            myDialogBox.show();

          }else{
            Toast.makeText(this,":(  Telefone não informado",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // caso outva tela estiver sobreposta, abre novamente tela de login de acordo com o Session
        Funcoes funcoes = new Funcoes();
        // onResume runs every time the screen returns to the foreground, so the session is
        // rechecked after another screen covered it; on failure the screen closes showing
        // LoginActivity.sMensagemSession.
        boolean SessionValida = funcoes.Session(getApplicationContext(),false); // verifica se session é valida
        if(!SessionValida){
            Toast.makeText(this,""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();

            finish();
            return;
        }
    }

    public void recarrega() {

        // verifica se é sindico
        String sSindico="";
        // The flag is "1" for síndico users and an empty string otherwise, and travels as the
        // fourth task argument.
        if (LoginActivity.M_sindico) {
            sSindico="1";
        }
        // execute runs onPreExecute on this thread before returning, so load is already assigned
        // when the next line uses it; the request itself runs in doInBackground.
        new Soap_Administradora().execute(LoginActivity.codigoCliente,LoginActivity.loginCliente, LoginActivity.senhaCliente ,sSindico);
        load.dismiss();

    }

    // **************************************** CARREGAR DADOS DA EMPRESA (TAB FORMULARIO) ****************************************
    public class Soap_Administradora extends AsyncTask<String, Void, ArrayList<Administradora>> {

        @Override
        protected void onPreExecute( ) {
            // MUESTRA DIALOGO DE ESPERA MIENTRAS SE REALIZAN TAREAS EN SEGUNDO PLANO
            load = ProgressDialog.show(FaleConoscoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Arguments arrive as code, login, password and síndico flag, in that order; the first
         * three become the string properties sCodigo, sLogin and sSenha of appCarregaDadosEmpresa.
         */
        @Override
        protected ArrayList<Administradora> doInBackground(String... strings) {

            String NAMESPACE = "http://www.servidor.example/app/WS";
            String URLPUBLIC = "https://www.servidor.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appCarregaDadosEmpresa";
            String SOAP_ACTION = "http://www.servidor.example/app/WS/appCarregaDadosEmpresa";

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


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialise the request in the form an ASP.NET .asmx service
            // expects, with parameters qualified by the namespace.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URLPUBLIC);
            // Returned as it stands when any step fails, so onPostExecute gets an empty list
            // rather than null after network, SOAP or JSON errors.
            ArrayList<Administradora> arrayRetorno = new ArrayList<>();

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The service returns its payload as one XML string, so the response is read as a
                // primitive and parsed below.
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();
                String xmlString = resposta.toString();

                JSONObject jAdministradora = new JSONObject();
                try {
                    // XML.toJSONObject turns a repeated empresa element into a JSONArray and a
                    // single one into a JSONObject, so both shapes are handled.
                    JSONObject jO = XML.toJSONObject(xmlString);
                    // optJSONArray returns null when empresa is a single object, which selects
                    // this one-record branch.
                    if (jO.getJSONObject("retorno").optJSONArray("empresa") == null) {
                        jAdministradora = (JSONObject)jO.getJSONObject("retorno").get("empresa");

                        Administradora objAdministradora = new Administradora();
                        objAdministradora.setCodigo(jAdministradora.get("codigo").toString());
                        objAdministradora.setNome(jAdministradora.get("nome").toString());
                        objAdministradora.setEndereco(jAdministradora.get("endereco").toString());
                        objAdministradora.setNumero(jAdministradora.get("numero").toString());
                        objAdministradora.setComplemento(jAdministradora.get("complemento").toString());
                        objAdministradora.setBairro(jAdministradora.get("bairro").toString());
                        objAdministradora.setCidade(jAdministradora.get("cidade").toString());
                        objAdministradora.setCep(jAdministradora.get("cep").toString());
                        objAdministradora.setFone(jAdministradora.get("fone").toString());
                        objAdministradora.setFax(jAdministradora.get("fax").toString());
                        // Email and site are always set to empty strings here instead of being
                        // read from the reply.
                        objAdministradora.setEmail("");
                        objAdministradora.setSite("");
                        objAdministradora.setLatitude(jAdministradora.get("latitude").toString());
                        objAdministradora.setLongitude(jAdministradora.get("longitude").toString());

                        // The logo arrives as Base64 text and is kept both decoded into bytes and
                        // as the original string.
                        String sLogotipo = jAdministradora.get("logotipo").toString(); // gravado o json do modo 64
                        byte[] bt = Base64.decode(sLogotipo, Base64.DEFAULT); // convertato o 64 para byte
                        objAdministradora.setLogotipo(bt);
                        objAdministradora.setsLogotipo(jAdministradora.get("logotipo").toString());

                        arrayRetorno.add(0, objAdministradora);

                    } else {
                        JSONArray jArrayAdministradora = jO.getJSONObject("retorno").getJSONArray("empresa");

                        for (int i = 0; i < jArrayAdministradora.length(); i++) {

                            Administradora objAdministradora = new Administradora();
                            objAdministradora.setEndereco("Rua Exemplo, 100");
                            objAdministradora.setBairro("Centro");
                            objAdministradora.setCep("00000-000");
                            objAdministradora.setCidade("Cidade Exemplo");



                            // Inserting at i keeps the list in the same order as the JSON array.
                            arrayRetorno.add(i, objAdministradora);
                        }
                    }

                }catch (JSONException e) {
                }catch(Exception e){
                }
            } catch (IOException e) {
                // Network and SOAP parse errors are only printed; the task still returns the empty
                // list.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return arrayRetorno;

         }

        @Override
        protected void onPostExecute(ArrayList<Administradora> result) {
            administradora.clear();
            // An empty result shows a toast and leaves the pager without an adapter.
            if (result.size() > 0) {
                // One object is filled on every pass, so with several records each iteration
                // overwrites the previous values and only the last record reaches the pager.
                Administradora sampleAdministradora = new Administradora();
                for (int i = 0; i < result.size(); i++) {

                    sampleAdministradora.setCodigo(result.get(i).getCodigo().toString());
                    sampleAdministradora.setNome(result.get(i).getNome().toString());
                    sampleAdministradora.setEndereco(result.get(i).getEndereco().toString());
                    sampleAdministradora.setNumero(result.get(i).getNumero().toString());
                    sampleAdministradora.setComplemento(result.get(i).getComplemento().toString());
                    sampleAdministradora.setBairro(result.get(i).getBairro().toString());
                    sampleAdministradora.setCidade(result.get(i).getCidade().toString());
                    sampleAdministradora.setCep(result.get(i).getCep().toString());

                    String sFone = result.get(i).getFone().toString();
                    Funcoes funcoes = new Funcoes();
                    // The raw number is formatted for display here; LigarAdm strips that
                    // formatting again with LimpaTelefone before dialing.
                    String sFoneFormatado = funcoes.formataTelefone(sFone);

                    sampleAdministradora.setFone(sFoneFormatado);
                    sampleAdministradora.setFax(result.get(i).getFax().toString());
                    sampleAdministradora.setEmail(result.get(i).getEmail().toString());
                    sampleAdministradora.setSite(result.get(i).getSite().toString());
                    sampleAdministradora.setLatitude(result.get(i).getLatitude().toString());
                    sampleAdministradora.setLongitude(result.get(i).getLongitude().toString());

                    sampleAdministradora.setLogotipo(result.get(i).getLogotipo());
                    sampleAdministradora.setsLogotipo(result.get(i).getsLogotipo());


                }
                // Tab titles come from the titles_tab_administradora array; calling
                // setupWithViewPager after setAdapter creates one tab per adapter page.
                mViewPager.setAdapter(new FragmentPagerAdmAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.titles_tab_administradora),params,sampleAdministradora));
                mTabLayout.setupWithViewPager(mViewPager);

            } else {
                Toast.makeText(FaleConoscoActivity.this, "Não foi possível localizar dados da empresa, verifique!.", Toast.LENGTH_SHORT).show();
            }
            // Dismissed in both branches, so the wait dialog closes whether or not data was found.
            load.dismiss();
        }

    }
    /**
     * Removes only "(", ")", "-" and " "; any other character, such as "+" or ".", passes through
     * unchanged.
     */
    public static String LimpaTelefone(final String phoneNumber) {
        return phoneNumber.replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
    }
}
