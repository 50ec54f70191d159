/*
 * Loads every company from the SOAP service, geocodes their addresses through the Google Geocoding
 * API and sends one company's coordinates back to the service. onCreate starts
 * Soap_Todas_Administradoras, which fills arrayRetorno. ConsultaCoordenadas then starts one
 * URL_ConsultaLatitudeLongitude per company, and each successful lookup stores its company and
 * coordinates in sId_empresa, sLatitude and sLongitude. AtualizaCoordenadas sends those three
 * values with the login data from LoginActivity, and AtualizaLatitudeLongitude reloads the list
 * once the service answers. The outer load dialog is shared by the reload and update tasks, while
 * every lookup keeps its own.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Administradora;
import br.com.melrorex.melrorex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class AtualizaLatitudeLongitudeActivity extends AppCompatActivity {
    /**
     * Dialog shown by the reload and update tasks and dismissed in their onPostExecute and again
     * in onResume; each geocoding task shadows it with its own field.
     */
    ProgressDialog load;
    /**
     * Last IOException from a geocoding request, read by that task's onPostExecute to show the
     * reason.
     */
    private Exception erro;

    TextView tvRetornoStatus;
    TextView tvRetornoGoogleMaps;

    private Context ctx;
    Funcoes funcoes1 = new Funcoes();


    /**
     * Companies from the last reload; Soap_Todas_Administradoras clears and refills it on its
     * background thread, and ConsultaCoordenadas reads it.
     */
    private ArrayList<Administradora> arrayRetorno = new ArrayList<Administradora>();
    /**
     * sId_empresa, sCliente, sLatitude and sLongitude hold the company and coordinates of the last
     * successful lookup, and AtualizaCoordenadas sends them; until a lookup succeeds they are "0"
     * and empty strings.
     */
    private String sId_empresa = "0";
    private String sCliente = "";
    private String sLatitude = "";
    private String sLongitude = "";
    private String sXml;
    private ProgressDialog progressDialog;
    private JSONArray arrayGoogleAdministradora;
    /**
     * Latest parsed geocoding response, overwritten by each lookup as it finishes.
     */
    private JSONObject JOgoogleAdministradora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atualiza_latitude_longitude);

        tvRetornoStatus = (TextView) findViewById(R.id.tvRetornoStatus);
        tvRetornoGoogleMaps = (TextView) findViewById(R.id.tvRetornoGoogleMaps);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Coordenadas das Empresa");
        setSupportActionBar(myToolbar);
        // Shows the up arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Loads the company list at once, so ConsultaCoordenadas has addresses to geocode.
        Soap_Todas_Administradoras servico = new Soap_Todas_Administradoras();
        // Login code, user and password come from LoginActivity's static fields, in the order
        // doInBackground reads strings[0] to strings[2].
        servico.execute(new String[]{LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente});

    }

    /**
     * Closes the screen on the up arrow; it returns true for every item, so every menu item counts
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Starts one geocoding request per loaded company, all running at the same time; with an empty
     * list nothing happens. Whichever successful lookup finishes last decides the company and
     * coordinates AtualizaCoordenadas will send.
     */
    public void ConsultaCoordenadas(View view) {
        String sUrlGoogle = "https://maps.googleapis.com/maps/api/geocode/json?address=";
        String sKeyGoogle = "&key=YOUR_GOOGLE_API_KEY";

        for (int i = 0; i < arrayRetorno.size(); i++) {


            // Set before the task below is constructed, because the task's field initializers copy
            // sId_empresa and sCliente at that moment.
            sId_empresa = arrayRetorno.get(i).getId_empresa().toString();
            sCliente = arrayRetorno.get(i).getCodigo().toString() + " - " + arrayRetorno.get(i).getNome().toString();
            String sEndereco = arrayRetorno.get(i).getEndereco().toString();
            String sBairro = arrayRetorno.get(i).getBairro().toString();
            String sCidade = arrayRetorno.get(i).getCidade().toString();

            // cada parte codificada para a URL: acentos, '&' e '#' não quebram a consulta
            String sEnderecoCliente = Uri.encode(sEndereco.trim()) + "+,+" + Uri.encode(sBairro.trim()) + "+,+" + Uri.encode(sCidade.trim());
            // Example: endereco "Rua A 10", bairro "Centro", cidade "Lins" gives
            // address=Rua%20A%2010+,+Centro+,+Lins+,+ followed by the key parameter; "+,+" reads
            // as space, comma, space in the query.
            String sProcuraCoordenadas = sUrlGoogle + sEnderecoCliente + "+,+" + sKeyGoogle;

            URL_ConsultaLatitudeLongitude servico = new URL_ConsultaLatitudeLongitude();
            servico.execute(new String[]{sProcuraCoordenadas});

        }

    }

    /**
     * Sends the coordinates of the last successful lookup for sId_empresa; if no lookup has
     * succeeded yet it sends "0" with empty latitude and longitude.
     */
    public void AtualizaCoordenadas(View view) {

        AtualizaLatitudeLongitude servico = new AtualizaLatitudeLongitude();
        // The order must match doInBackground: login code, user, password, company id, latitude,
        // longitude.
        servico.execute(new String[]{LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_empresa, sLatitude, sLongitude});


    }

    /**
     * Every return to the screen checks the session through Funcoes.Session; when it returns false
     * the screen shows LoginActivity's message and closes. The shared dialog is then dismissed.
     */
    public void onResume() {
        super.onResume();
        if (!funcoes1.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
        load.dismiss();
    }

    /**
     * Sends one company's coordinates to appAtualizaCoordenadas, then reloads the company list.
     * doInBackground returns "OK" when the reply has no erro element, otherwise the erro text.
     */
    public class AtualizaLatitudeLongitude extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            // Kept in the shared field so that onPostExecute and onResume can dismiss it.
            load = ProgressDialog.show(AtualizaLatitudeLongitudeActivity.this, "Por favor Aguarde...", "Atualizando...");

        }

        @Override
        protected String doInBackground(String... strings) {
            String sRetorno = "";

            final String METHOD_NAME = "appAtualizaCoordenadas";
            final String NAMESPACE = "http://www.service.example/app/WS";
            final String URL = "https://www.service.example/app/WS/OMPprg.asmx";
            final String SOAP_ACTION = "http://www.service.example/app/WS/" + METHOD_NAME;

            // Properties are added in the order of strings[0] to strings[5]: sCodigo, sLogin,
            // sSenha, sIDempresaCoordenada, sLatitude, sLongitude.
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


            PropertyInfo sIDempresaCoordenada = new PropertyInfo();
            sIDempresaCoordenada.setName("sIDempresaCoordenada");
            sIDempresaCoordenada.setValue(strings[3].toString());
            sIDempresaCoordenada.setType(String.class);

            request.addProperty(sIDempresaCoordenada);


            PropertyInfo sLatitude = new PropertyInfo();
            sLatitude.setName("sLatitude");
            sLatitude.setValue(strings[4].toString());
            sLatitude.setType(String.class);

            request.addProperty(sLatitude);


            PropertyInfo sLongitude = new PropertyInfo();
            sLongitude.setName("sLongitude");
            sLongitude.setValue(strings[5].toString());
            sLongitude.setType(String.class);

            request.addProperty(sLongitude);




            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // SOAP 1.1 envelope in ksoap2's dotNet mode, which writes the parameters in the form
            // an ASP.NET .asmx service reads.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // The service answers with one string that holds XML, which XML.toJSONObject turns
                // into JSON below.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

                String xmlString = resposta.toString();


                JSONObject jO = new JSONObject();
                try {
                    jO = XML.toJSONObject(xmlString);

                    // A retorno without erro counts as success. Example:
                    // <retorno><erro>x</erro></retorno> gives "x". A reply with no retorno throws,
                    // and the exception is swallowed.
                    if (jO.getJSONObject("retorno").opt("erro") == null) {

                        sRetorno = "OK";
                    } else {

                        sRetorno = jO.getJSONObject("retorno").get("erro").toString();

                    }

                } catch (JSONException e) {
                } catch (Exception e) {
                }


            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Stays empty when the call, the XML or the JSON fails, so onPostExecute reports a
            // failure with an empty reason.
            return sRetorno;

        }


        @Override
        protected void onPostExecute(String result) {
            load.dismiss();
            // Only failures get a message; on success the reload that follows is the only
            // feedback.
            if (!result.equals("OK")) {
                Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "Não foi possível atualizar as coordenadas, motivo: " + result, Toast.LENGTH_LONG).show();
            }

            // The list is reloaded whether or not the update succeeded.
            Soap_Todas_Administradoras servico = new Soap_Todas_Administradoras();
            servico.execute(new String[]{LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente});

            load.dismiss();
        }

    }

    /**
     * Geocodes one address with a POST to the URL in strings[0]. doInBackground returns the body
     * only for HTTP 200 and null otherwise. A usable answer makes this task's company the one
     * AtualizaCoordenadas sends.
     */
    public class URL_ConsultaLatitudeLongitude extends AsyncTask<String, Void, String> {
        // cada consulta guarda a empresa consultada e o seu próprio diálogo
        private final String sIdEmpresaConsulta = sId_empresa;
        private final String sClienteConsulta = sCliente;
        /**
         * Shadows the outer load, so lookups running together each dismiss only their own dialog.
         */
        private ProgressDialog load;

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(AtualizaLatitudeLongitudeActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... strings) {

            String sUrl = strings[0].toString();

            try {

                URL object = new URL(sUrl);

                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("Content-type", "text/json");
                con.setRequestMethod("POST");

                try {
                    StringBuilder sb = new StringBuilder();
                    // Any status other than 200 skips the read and ends in return null.
                    int HttpResult = con.getResponseCode();
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
                        String line = null;

                        // Lines are joined without separators; the JSON parser does not need them.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }

                        br.close();

                        return sb.toString();

                    }
                } finally {
                    // Runs on every path out of the inner try, including the early return of the
                    // body.
                    con.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Saved so that onPostExecute can show its message.
                erro = e;
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            load.dismiss();

            if(result != null) {

                if (result.toString() != "") {

                    try {
                        JOgoogleAdministradora = new JSONObject(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        // Only the first match is used, results[0].geometry.location. Example:
                        // {"lat": -21.67, "lng": -49.74} gives sLatitude "-21.67" and sLongitude
                        // "-49.74". An empty results array throws JSONException and reaches the
                        // handler below.
                        sLatitude = JOgoogleAdministradora.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").get("lat").toString();
                        sLongitude = JOgoogleAdministradora.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location").get("lng").toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // endereço sem resultado: a empresa e as coordenadas mostradas continuam as anteriores
                        Toast.makeText(AtualizaLatitudeLongitudeActivity.this, ":( Erro no retorno do google." , Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The pending company changes only here, after the coordinates are stored, so
                    // the id and the coordinates always come from the same lookup.
                    sId_empresa = sIdEmpresaConsulta;
                    sCliente = sClienteConsulta;

                    tvRetornoStatus.setText("Clieque em ATUALIZAR!");
                    tvRetornoGoogleMaps.setText(sCliente + "   \n\n id_empresa: " + sId_empresa.toString() + "\n\n latitude: " + sLatitude.toString() + "\n longitude: " + sLongitude.toString());
                    Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "OK!! ", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                }
                load.dismiss();
            }else{
                // Null comes from a status other than 200 or from an IOException.
                Toast.makeText(AtualizaLatitudeLongitudeActivity.this, ":( Erro no retorno do google." , Toast.LENGTH_LONG).show();
                load.dismiss();
            }
        }
    }

    /**
     * Replaces arrayRetorno with every company that appCarregaDadosTodasEmpresas returns; only the
     * login code, user and password in strings[0] to strings[2] are sent.
     */
    public class Soap_Todas_Administradoras extends AsyncTask<String, Void, ArrayList<Administradora>> {

        @Override
        protected void onPreExecute() {

            load = ProgressDialog.show(AtualizaLatitudeLongitudeActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        @Override
        protected ArrayList<Administradora> doInBackground(String... strings) {

            // Cleared first, so a call that fails before any company is read leaves an empty list,
            // and onPostExecute reports that.
            arrayRetorno.clear();

            final String METHOD_NAME = "appCarregaDadosTodasEmpresas";
            final String NAMESPACE = "http://www.service.example/app/WS";
            final String URL = "https://www.service.example/app/WS/OMPprg.asmx";
            final String SOAP_ACTION = "http://www.service.example/app/WS/" + METHOD_NAME;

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

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

                String xmlString = resposta.toString();
                JSONObject jO = new JSONObject();
                JSONObject jAdministradora;
                JSONArray jArrayAdministradora;

                Administradora objAdministradora;

                try {
                    jO = XML.toJSONObject(xmlString);

                    // A single company comes as an object, several as an array
                    if (jO.getJSONObject("retorno").optJSONArray("empresa") == null) {

                        jAdministradora = new JSONObject();
                        // The cast expects empresa to be a single object here; any other type
                        // throws, and the exception is swallowed by the catch blocks below.
                        jAdministradora = (JSONObject) jO.getJSONObject("retorno").get("empresa");

                        objAdministradora = new Administradora();
                        objAdministradora.setId_empresa(jAdministradora.get("id_empresa").toString());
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
                        // Email and site are not read from the reply and are always blank.
                        objAdministradora.setEmail("");
                        objAdministradora.setSite("");
                        objAdministradora.setLatitude(jAdministradora.get("latitude").toString());
                        objAdministradora.setLongitude(jAdministradora.get("longitude").toString());

                        arrayRetorno.add(0, objAdministradora);

                    } else {

                        jArrayAdministradora = jO.getJSONObject("retorno").getJSONArray("empresa");

                        for (int i = 0; i < jArrayAdministradora.length(); i++) {
                            objAdministradora = new Administradora();
                            objAdministradora.setId_empresa(jArrayAdministradora.getJSONObject(i).get("id_empresa").toString());
                            objAdministradora.setCodigo(jArrayAdministradora.getJSONObject(i).get("codigo").toString());
                            objAdministradora.setNome(jArrayAdministradora.getJSONObject(i).get("nome").toString());
                            objAdministradora.setEndereco(jArrayAdministradora.getJSONObject(i).get("endereco").toString());
                            objAdministradora.setNumero(jArrayAdministradora.getJSONObject(i).get("numero").toString());
                            objAdministradora.setComplemento(jArrayAdministradora.getJSONObject(i).get("complemento").toString());
                            objAdministradora.setBairro(jArrayAdministradora.getJSONObject(i).get("bairro").toString());
                            objAdministradora.setCidade(jArrayAdministradora.getJSONObject(i).get("cidade").toString());
                            objAdministradora.setCep(jArrayAdministradora.getJSONObject(i).get("cep").toString());
                            objAdministradora.setFone(jArrayAdministradora.getJSONObject(i).get("fone").toString());
                            objAdministradora.setFax(jArrayAdministradora.getJSONObject(i).get("fax").toString());
                            objAdministradora.setEmail("");
                            objAdministradora.setSite("");
                            objAdministradora.setLatitude(jArrayAdministradora.getJSONObject(i).get("latitude").toString());
                            objAdministradora.setLongitude(jArrayAdministradora.getJSONObject(i).get("longitude").toString());

                            // Added at index i, so the list keeps the order of the reply.
                            arrayRetorno.add(i, objAdministradora);
                        }
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // Returns the shared list itself, so result in onPostExecute is the same object as
            // arrayRetorno.
            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Administradora> result) {
            load.dismiss();

            // An empty list means the call or its parsing failed, or the reply held no empresa.
            if (result.size() > 0) {
                tvRetornoStatus.setText("Empresa pendente, clique em consultar!");
                for (int i = 0; i < result.size(); i++) {
                }
            } else {
                Toast.makeText(AtualizaLatitudeLongitudeActivity.this, "Não foi possível localizar dados das empresas, verifique!.", Toast.LENGTH_SHORT).show();
            }
            load.dismiss();
        }

    }

}
