/*
 * Fetches a month's expense list from a SOAP web service, renders it as an HTML table grouped by
 * expense group, and hands the page to MenuWebViewActivity. onCreate reads the month label and
 * 'mesOrdem' from the Intent and starts Soap_Despesas with LoginActivity's static login fields.
 * doInBackground converts the XML reply to JSON and builds a list of Despesa objects.
 * onPostExecute copies them into despesas, builds the page in sHtml around the style block from
 * css, and starts the next screen. The progress dialog in load is shared by the task and
 * onDestroy, and the screen finishes itself whenever it is paused.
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
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.css;
import br.com.melrorex.melrorex.Model.Despesa;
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

public class DespesaDetalheActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Filled once in onPostExecute from the task's result. The HTML rows are read from here, and
     * the grand total from element 0.
     */
    private ArrayList<Despesa>despesas = new ArrayList<>();
    private String erro;
    private LinearLayoutManager linearLayoutManager;
    private Context ctx;
    /**
     * Month label from the Intent, used as the toolbar subtitle and as the next screen's subtitle.
     */
    private String sMes;
    /**
     * Whole page built in onPostExecute and passed on in the 'html' extra.
     */
    private String sHtml;

    /**
     * Created in onPreExecute and dismissed both at the end of onPostExecute and in onDestroy.
     */
    ProgressDialog load;


    TextView tvaguarde;
    TableLayout mytab_layout;

    private WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aguarde);

        tvaguarde = (TextView) findViewById(R.id.tvaguarde);
        tvaguarde.setText("AGUARDE....!!!");

        // Expects the launching Intent to carry extras with the keys 'mes' and 'mesOrdem'.
        Bundle params = getIntent().getExtras();
        sMes = params.getString("mes");
        // This value is used only as the service's sMesano parameter, in whatever format the
        // caller put in the Intent.
        String sMesOrdem = params.getString("mesOrdem");


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("DESPESAS");
        myToolbar.setSubtitle(""+sMes);

        setSupportActionBar(myToolbar);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        Soap_Despesas servico = new Soap_Despesas();
        // The argument order must match the indexes doInBackground reads: client code, login,
        // password, month key.
        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sMesOrdem);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar up arrow is acted on, by closing the screen; every item is reported as
        // handled.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause keeps this waiting screen out of the back stack once the next screen
        // opens.
        finish();
    }
    @Override
    public void onDestroy() {
        // load is already set here, because execute runs onPreExecute synchronously on the main
        // thread before onCreate returns.
        load.dismiss();
        super.onDestroy();

    }

    public class Soap_Despesas extends AsyncTask<String, Void, ArrayList<Despesa>> {

        @Override
        protected void onPreExecute() {
            load = ProgressDialog.show(DespesaDetalheActivity.this,"Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Despesa> doInBackground(String... strings) {

            String NAMESPACE = "http://www.condo-portal.example/app/WS";
            String METHOD_NAME = "appCarregaDespesas";
            String SOAP_ACTION ="http://www.condo-portal.example/app/WS/appCarregaDespesas";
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

            PropertyInfo sMesano = new PropertyInfo();
            sMesano.setName("sMesano");
            sMesano.setValue(strings[3].toString());
            sMesano.setType(String.class);
            request.addProperty(sMesano);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condo-portal.example/app/WS/OMPprg.asmx");
            ArrayList<Despesa> arrayRetorno = new ArrayList<>();
            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);

                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

                // The SOAP primitive carries an XML document as text. org.json's XML.toJSONObject
                // turns each element into a key, so retorno contains mesanoDespesa, and each of
                // its children becomes a field.
                String xmlString = resposta.toString();

                try {

                    JSONObject jO = XML.toJSONObject(xmlString);

                    // uma única despesa vem como objeto, várias vêm como array
                    JSONArray jArrayMesanoDespesas = jO.getJSONObject("retorno").optJSONArray("mesanoDespesa");
                    // If mesanoDespesa is absent altogether, getJSONObject throws JSONException
                    // and the list stays empty.
                    if (jArrayMesanoDespesas == null) {
                        jArrayMesanoDespesas = new JSONArray().put(jO.getJSONObject("retorno").getJSONObject("mesanoDespesa"));
                    }

                    // Every element must contain all nine keys. get throws on a missing one, which
                    // ends the loop and keeps only the earlier items. get(...).toString() gives
                    // the text form of whatever value type org.json produced.
                    for (int i = 0; i < jArrayMesanoDespesas.length(); i++) {
                        Despesa objDespesa = new Despesa();
                        objDespesa.setGrupo(jArrayMesanoDespesas.getJSONObject(i).get("grupo").toString());
                        objDespesa.setConta(jArrayMesanoDespesas.getJSONObject(i).get("conta").toString());
                        objDespesa.setNome_Grupo(jArrayMesanoDespesas.getJSONObject(i).get("nome_Grupo").toString());
                        objDespesa.setHistorico(jArrayMesanoDespesas.getJSONObject(i).get("historico").toString());
                        objDespesa.setValor(jArrayMesanoDespesas.getJSONObject(i).get("valor").toString());
                        objDespesa.setTotalGrupo(jArrayMesanoDespesas.getJSONObject(i).get("totalGrupo").toString());
                        objDespesa.setPercentual(jArrayMesanoDespesas.getJSONObject(i).get("percentual").toString());
                        objDespesa.setTotalGeral(jArrayMesanoDespesas.getJSONObject(i).get("totalGeral").toString());
                        objDespesa.setId_documento(jArrayMesanoDespesas.getJSONObject(i).get("id_documento").toString());

                        // i always equals the current size here, so add(i, ...) appends and keeps
                        // the reply's order.
                        arrayRetorno.add(i, objDespesa);
                    }
                } catch (JSONException erro) {

                } catch (Exception erro) {


                }
            } catch (IOException e) {


                e.printStackTrace();


            } catch (XmlPullParserException e) {

                e.printStackTrace();
            }

            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Despesa> result) {
            // a tela já foi fechada: não abre a seguinte
            if (isFinishing()) return;

            // An empty list means no page is built; the waiting text and a toast report the
            // failure instead.
            if(result.size()>0) {

                // Copies each item field by field into a new Despesa appended to despesas, keeping
                // the order.
                for (int i = 0; i < result.size(); i++) {
                    Despesa sampleDespesa = new Despesa();

                    sampleDespesa.setGrupo(result.get(i).getGrupo().toString());
                    sampleDespesa.setConta(result.get(i).getConta().toString());
                    sampleDespesa.setNome_Grupo(result.get(i).getNome_Grupo().toString());
                    sampleDespesa.setHistorico(result.get(i).getHistorico().toString());
                    sampleDespesa.setValor(result.get(i).getValor().toString());
                    sampleDespesa.setTotalGrupo(result.get(i).getTotalGrupo().toString());
                    sampleDespesa.setPercentual(result.get(i).getPercentual().toString());
                    sampleDespesa.setTotalGeral(result.get(i).getTotalGeral().toString());
                    sampleDespesa.setId_documento(result.get(i).getId_documento().toString());

                    despesas.add(sampleDespesa);
                }

                if(despesas.size()>0) {}


                // Per-row working values. sNome_Grupo also holds the group of the previous row for
                // the header check below, and starts empty so the first item always opens a group.
                String  sId = "";
                String  sConta = "";
                String  sId_documento = "";
                String  sNome_Grupo ="";
                String  sHistorico  ="";
                String  sTotalGrupo ="";
                String  sPercentual =  "";
                String  sTotal_Geral="";
                String  sValor ="";


                // The text returned by cssStyle() is inserted unchanged inside the head element.
                css cssRetorno = new css();
                String sCssStyle = cssRetorno.cssStyle();


                // Layout: an outer full-width table holds one bordered inner table with three
                // columns (description, value, document link), a title row spanning all three, a
                // header row, then group and item rows, and a closing total row.
                sHtml = "<html>";
                sHtml +="    <head>";
                sHtml +=sCssStyle;
                sHtml +="    </head>";
                sHtml +="    <body>";
                sHtml +="    <table style='width:100%; position:absolute; top: 0px; left: 1px;' cellspacing='0' cellpadding='0' border='0'>";
                sHtml +="        <tr>";
                sHtml +="            <td>";
                sHtml +="                <table cellspacing='0' cellpadding='0' width='100%' border='0' style='border-right: 1px solid; border-top: 1px solid; border-left: 1px solid; border-bottom: 1px solid'>";
                sHtml +="                    <tr height='20px' style='font-weight:bold;'>";
                sHtml +="                       <td align='center' colspan='3' style='border-right: 0px solid; border-top: 0px solid; border-bottom: 1px solid; border-left: 0px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'>DESPESAS CONDOMINIAIS</td>";
                sHtml +="                    </tr>";
                sHtml +="                    <tr height='20px' style='font-weight:bold;'>";
                sHtml +="                       <td style='width:80%; border-right: 0px solid; border-top: 1px solid; border-bottom: 1px solid #858585; border-left: 0px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'>Descri&ccedil&atildeo</td>";
                sHtml +="                       <td style='border-right: 0px solid; border-top: 1px solid; border-bottom: 1px solid #858585; border-left: 1px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'>Valor</td>";
                sHtml +="                       <td style='border-right: 0px solid; border-top: 1px solid; border-bottom: 1px solid #858585; border-left: 1px solid; color: white;' bgcolor='gray' align='center' class='rel_titulo9pt'> &nbsp</td>";
                sHtml +="                    </tr>";

                for (int i = 0; i < despesas.size(); i++) {

                    String sID_digit = despesas.get(i).getId_documento().toString();

                    // A group header row is emitted whenever nome_Grupo differs from the previous
                    // item's, so rows should arrive sorted by group; groups A, A, B, A would
                    // produce headers A, B, A.
                    if(!(sNome_Grupo.equals(despesas.get(i).getNome_Grupo().toString()))){

                        sHtml +="            <tr style='background-color:#dddddd; font-weight:bold; height: 30px;'>";
                        sNome_Grupo = despesas.get(i).getNome_Grupo().toString();
                        sHtml +="                 <td align='left' class='rel_titulo9pt'>"+sNome_Grupo+"</td>";
                        sHtml +="                 <td align='right' class='rel_titulo9pt'></td>";
                        sHtml +="                 <td class='rel_titulo9pt'></td>";
                        sHtml +="            </tr>";
                    }
                    sHtml +="                <tr height='40px' style='font-weight:bold;'>";
                    sId =  despesas.get(i).getGrupo().toString();
                    sConta =  despesas.get(i).getConta().toString();
                    // Keeps sNome_Grupo equal to the current item's group for the next iteration's
                    // comparison.
                    sNome_Grupo =  despesas.get(i).getNome_Grupo().toString();
                    sHistorico  = despesas.get(i).getHistorico().toString();
                    sTotalGrupo = despesas.get(i).getTotalGrupo().toString();
                    sPercentual =  despesas.get(i).getPercentual().toString();
                    sTotal_Geral= despesas.get(i).getTotalGeral().toString();
                    sValor = despesas.get(i).getValor().toString();
                    sId_documento = despesas.get(i).getId_documento().toString();

                    // Each item row shows historico in the description column and valor in the
                    // value column.
                    sHtml +="                  <td align='left' class='rel_titulo9pt'>"+sHistorico+"</td>";
                    sHtml +="                  <td align='right' class='rel_titulo9pt'>"+sValor+"</td>";


                    // Document link column: camera icon when the expense has an attached document
                    sHtml +="                 <td class='rel_titulo9pt' align='middle'>";
                    // id_documento must be numeric text for parseInt. For example, "42" adds a
                    // camera-icon link that opens the document with id 42, while "0" or a negative
                    // value leaves the cell blank.
                    if(Integer.parseInt(sID_digit)>0){
                        sHtml +="                <p><a href='https://www.condo-portal.example/app/Documento/documentoAbrirMobile.aspx?&id="+sID_digit+"' target='_blanck'> <img border='0' alt='MobiScan' width='30' src='http://www.condo-portal.example/app/assets/images/photo-camera.png'>";
                    }else{
                        sHtml += "              &nbsp";
                    }
                    sHtml +="                 </td>";
                    sHtml +="               </tr>";

                }
                sHtml +="                   <tr style='background-color:#dddddd; font-weight:bold; height: 23px;'>";
                // The grand total is taken from the first item only, so every item is expected to
                // carry the same totalGeral.
                sTotal_Geral = despesas.get(0).getTotalGeral().toString();
                sHtml +="                       <td align='right' class='rel_titulo9pt'>Total de Despesas:</td>";
                sHtml +="                       <td align='right' class='rel_titulo9pt'>"+sTotal_Geral+"</td>";
                sHtml +="                       <td align='right' class='rel_titulo9pt'></td>";
                sHtml +="                   </tr>";


                sHtml +="                </table>";
                sHtml +="            </td>";
                sHtml +="        </tr>";
                sHtml +="    </table>";
                sHtml +="    </body>";
                sHtml +="<html>";




                // MenuWebViewActivity receives the option tag, the month as its subtitle, and the
                // built page in the 'html' extra.
                Intent i = new Intent();
                i = new Intent(DespesaDetalheActivity.this, MenuWebViewActivity.class);

                i.putExtra("Opcao","DESPESAS");
                i.putExtra("subtitulo", sMes);
                i.putExtra("html",sHtml);
                startActivity(i);



            }else{

                tvaguarde.setText(":(  Não foi possível localizar as despesas, verifique!");
                Toast.makeText(DespesaDetalheActivity.this,"Não foi possível localizar as despesas, verifique!", Toast.LENGTH_SHORT).show();

            }


            // Runs in both branches, so the dialog closes whether or not any expenses were found.
            load.dismiss();
        }
    }



}
