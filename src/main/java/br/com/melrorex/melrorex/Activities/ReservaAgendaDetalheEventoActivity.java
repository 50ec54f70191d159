/*
 * Shows the details of one existing reservation handed over in the launching Intent's extras and
 * lets the user cancel it through a SOAP web service. onCreate reads every value from the extras
 * into string fields, fills the read-only views, colors the status strip and hides the cancel
 * button when the cancelamento flag is "0". CancelarEvento asks for confirmation and starts
 * Soap_CancelaEvento with the login credentials and sId_reserva. The task shows the shared
 * ProgressDialog load, sends the request off the main thread, reduces the reply to "OK" or an
 * error text, and then either closes the screen or shows a fixed failure message. onResume closes
 * the screen whenever the session check fails.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Reserva;
import br.com.melrorex.melrorex.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ReservaAgendaDetalheEventoActivity extends AppCompatActivity{

    private Context ctx;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList<Reserva> reservas = new ArrayList<>();

    TextView tvLocal, tvHoraInicio, tvHoraFim, tvDescricao, tvDataReserva, tvUnidadeStatus, tvMensagem;
    RadioButton radio_pagamento;
    EditText edtDataReserva, edtInicio, edtTermino, edtFinalidade, edtConvidados, edtHoraInicio, edtHoraFim, edtDescricao;
    LinearLayout blBotao, llUnidadeStatus;
    Button btnLogar, btnCancelarEvento;

    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    /**
     * Filled once from the Intent extras in onCreate; sId_reserva is the only one of these sent to
     * the service.
     */
    private String sId_localEvento, sData_reserva, sHoraInicio, sHoraFim, sDescricao, sNumeroConvidados, sDataEvento,sFormaPgto,sId_reserva, sEdicaoBloqueada, sCancelamento, sLocal;
    String sUnidade,sNomeEvento,sAgendadoEm,sAgendadoPara,sCorFundo,sAutorizacao;

    /**
     * Shared between the task's onPreExecute, which creates it, and onPostExecute, which dismisses
     * it.
     */
    ProgressDialog load;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        // Chamando a classe pai
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_agenda_detalhe_evento);


        // Pegando valores da tela anterior
        Bundle params = getIntent().getExtras();
        // Every key is read unchecked, and an absent key gives null. corFundo, unidade,
        // autorizacao and cancelamento are dereferenced below, so a missing one throws during
        // onCreate.
        sId_reserva = params.getString("id_reserva");
        sId_localEvento = params.getString("id_localEvento");
        sLocal = params.getString("local");
        sUnidade = params.getString("unidade");
        sNomeEvento = params.getString("nomeEvento");
        sAgendadoEm = params.getString("agendadoEm");
        sAgendadoPara = params.getString("agendadoPara");
        sData_reserva = params.getString("data_reserva");
        sHoraInicio = params.getString("horaInicio");
        sHoraFim = params.getString("horaFim");
        sCorFundo = params.getString("corFundo");
        sAutorizacao = params.getString("autorizacao");
        sEdicaoBloqueada = params.getString("edicaoBloqueada");
        sCancelamento = params.getString("cancelamento");

        tvLocal = (TextView) findViewById(R.id.tvLocal);
        llUnidadeStatus = (LinearLayout) findViewById(R.id.llUnidadeStatus);
        tvUnidadeStatus = (TextView) findViewById(R.id.tvUnidadeStatus);
        edtDataReserva = (EditText) findViewById(R.id.edtDataReserva);
        edtHoraInicio = (EditText) findViewById(R.id.edtHoraInicio);
        edtHoraFim = (EditText) findViewById(R.id.edtHoraFim);
        edtDescricao = (EditText) findViewById(R.id.edtDescricao);
        btnCancelarEvento = (Button) findViewById(R.id.btnCancelar);

        // Preenchendo os dados da reserva
        tvLocal.setText(sLocal);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for unparseable text, so corFundo must arrive in such a form.
        llUnidadeStatus.setBackgroundColor(Color.parseColor(sCorFundo));
        // Both parts are trimmed before joining: for example, unidade " 101 " and autorizacao "X "
        // give "101 - X".
        tvUnidadeStatus.setText(sUnidade.trim()+" - "+sAutorizacao.trim());
        // Prefixing "" turns a null extra into the text "null" rather than an empty field.
        edtDataReserva.setText(""+sData_reserva);
        edtHoraInicio.setText(""+sHoraInicio);
        edtHoraFim.setText(""+sHoraFim);
        edtDescricao.setText(""+sNomeEvento);

        // Título correto para a janela
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Reserva - " + sData_reserva);
        myToolbar.setSubtitle("" + sLocal);
        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Only the exact string "0" hides the button; any other value, including an empty string,
        // leaves it visible. INVISIBLE keeps its space in the layout.
        if(sCancelamento.equals("0")) btnCancelarEvento.setVisibility(View.INVISIBLE);


    }

    // função default de voltar só da o finish na tela para voltar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is acted on, by finishing; every item returns true.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    /**
     * Only Sim starts the cancellation request; Não just closes the dialog.
     */
    public void CancelarEvento(View view){

        final AlertDialog myDialogBox;

        myDialogBox = new AlertDialog.Builder(this)
                .setTitle("Cancelamento")
                .setMessage("Deseja cancelar o evento?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        Soap_CancelaEvento servico = new Soap_CancelaEvento();
                        // doInBackground reads these four values by position as strings[0] to
                        // strings[3]. Each must be non-null, because toString is called on it.
                        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_reserva);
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
    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public void onResume() {

        // Chamando a classe pai
        super.onResume();

        // Verificando se o Login está ativo
        Funcoes funcoes1 = new Funcoes();

        // Runs on every resume, including the first one after onCreate, so the screen closes as
        // soon as Funcoes.Session reports false.
        if(!funcoes1.Session(getApplicationContext(), false)) {
            Toast.makeText(this, ""+LoginActivity.sMensagemSession , Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // WS usado para cancelar evento
    public class Soap_CancelaEvento extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Shown on the main thread before the background request starts; onPostExecute
            // dismisses it.
            load = ProgressDialog.show(ReservaAgendaDetalheEventoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Stays empty when the call or the parsing throws, or when erro and id_reserva are
            // both empty.
            String sRetorno = "";

            // Operation appCancelaReserva; the SOAP action passed to call below is this namespace
            // followed by the operation name.
            SoapObject request = new SoapObject("http://www.condominio-servicos.example/app/WS", "appCancelaReserva");

            // Four string properties, added in the same order as the execute arguments.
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

            PropertyInfo sIDreserva = new PropertyInfo();
            sIDreserva.setName("sIDreserva");
            sIDreserva.setValue(strings[3].toString());
            sIDreserva.setType(String.class);
            request.addProperty(sIDreserva);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // SOAP 1.1 with dotNet serialization, matching the .asmx endpoint used below.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condominio-servicos.example/app/WS/OMPprg.asmx");

            try {
                androidHttpTransport.call("http://www.condominio-servicos.example/app/WS/appCancelaReserva", envelope);
                SoapPrimitive resposta  = (SoapPrimitive) envelope.getResponse();

                // "</br>" is replaced by a newline before parsing, so the parser never sees it as
                // an unmatched closing tag.
                String xmlString = resposta.toString().replaceAll("</br>", "\n");

                try {
                    JSONObject jO = XML.toJSONObject(xmlString);

                    // aguarda JAVA ao devolver objeto em XML como um JSON
                    sRetorno = jO.getJSONObject("retorno").get("erro").toString();
                    if(sRetorno.isEmpty() == true) {
                        String sId_reserva_cancelada = jO.getJSONObject("retorno").get("id_reserva").toString();
                        if(!sId_reserva_cancelada.isEmpty())
                        {
                            sRetorno = "OK";
                        }
                    }

                } catch (Exception e) {

                }

            } catch (IOException e) {
                // Errors are only logged, and the empty or partial sRetorno is returned.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return sRetorno;
        }

        @Override
        protected void onPostExecute(String sResultado) {
            // Any result other than "OK" shows the same fixed message, so the server's erro text
            // is never displayed on this screen.
            if (sResultado.equals("OK")) {
                Toast.makeText(ReservaAgendaDetalheEventoActivity.this, "Reserva cancelada com sucesso.", Toast.LENGTH_LONG).show();
                finish();
            }else{
                Toast.makeText(ReservaAgendaDetalheEventoActivity.this, "Não foi possível realizar o cancelamento, entre em contato com sua administradora.", Toast.LENGTH_LONG).show();
            }

            // Runs in both branches; on success it comes after finish, which does not stop this
            // method.
            load.dismiss();
        }
    }

}
