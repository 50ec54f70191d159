/*
 * Collects start and end times, purpose, guest count and a payment option for a reservation of the
 * location and date received in the launching Intent, and submits them to a SOAP web service.
 * onCreate binds the views and reads the extras, and onRadioButtonClicked keeps sFormaPgto in step
 * with the chosen option. reservarEvento asks for confirmation, copies the form into the string
 * fields and starts Soap_ReservaAgenda with eleven positional arguments. The task shows the shared
 * ProgressDialog load, sends the request off the main thread, reduces the XML reply to "OK" or a
 * message, and then either closes the screen or shows that message. onResume closes the screen
 * whenever the session check fails.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ReservaAgendaDetalheEditarActivity extends AppCompatActivity {

    private Context ctx;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList<Reserva> reservas = new ArrayList<>();

    TextView tvMensagem;
    RadioButton radio_pagamento;
    EditText edtInicio, edtTermino, edtFinalidade, edtConvidados;
    LinearLayout blBotao;
    Button btnLogar, btnHoraInicio, btnHoraTermino, btnRealizaReserva;

    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    /**
     * String state shared by the form, the confirmation dialog and the task; the hour, description
     * and guest fields are filled only in the confirmation listener, right before they are passed
     * to execute.
     */
    private String sId_localEvento, sData_reserva, sHoraInicio, sHoraFim, sDescricao, sNumeroConvidados, sDataEvento,sFormaPgto,sId_reserva;

    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute; it lives on the
     * activity so both main-thread callbacks reach the same dialog.
     */
    ProgressDialog load;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        // Chamando a classe pai
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_agenda_detalhe_editar);

        edtInicio = (EditText) findViewById(R.id.edtInicio);
        edtTermino = (EditText) findViewById(R.id.edtTermino);
        edtFinalidade = (EditText) findViewById(R.id.edtFinalidade);
        edtConvidados = (EditText) findViewById(R.id.edtConvidados);
        radio_pagamento = (RadioButton) findViewById(R.id.radio_boleto);
        tvMensagem = (TextView) findViewById(R.id.tvMensagem);
        btnHoraInicio = (Button) findViewById(R.id.btnHora);
        btnHoraTermino = (Button) findViewById(R.id.btnTermino);
        btnRealizaReserva = (Button) findViewById(R.id.btnRealizaReserva);

        // Pegando valores da tela anterior
        Bundle params = getIntent().getExtras();
        // The launching Intent must carry extras: without them params is null and this call throws
        // a NullPointerException. Absent keys come back as null strings.
        sId_localEvento = params.getString("id_localEvento");
        sData_reserva = params.getString("data_reserva");
        String sLocal = params.getString("local");

        // Título correto para a janela
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The date string is shown exactly as received; FORMATTER is not applied to it.
        myToolbar.setTitle("RESERVAS - " + sData_reserva);
        myToolbar.setSubtitle("" + sLocal);
        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // definindo cores padrão para o tema do usuário
        btnHoraInicio.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        btnHoraTermino.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        btnHoraInicio.setTextColor(getResources().getColor(R.color.morador_titulo_tema));
        btnHoraTermino.setTextColor(getResources().getColor(R.color.morador_titulo_tema));

        // Reservation id sent with every request from this screen; nothing in this class changes
        // it from "0".
        sId_reserva = "0";
        // Default payment code, the same value onRadioButtonClicked stores for radio_boleto, so a
        // submission made without touching the radio group still sends "1".
        sFormaPgto = "1";
        // Hidden until a failed submission writes the returned message into it in onPostExecute;
        // INVISIBLE keeps its space in the layout.
        tvMensagem.setVisibility(View.INVISIBLE);

        btnRealizaReserva.setBackgroundColor(getResources().getColor(R.color.morador_titulo_tema));
        btnRealizaReserva.setTextColor(getResources().getColor(R.color.morador_tema));

    }

    // função default de voltar só da o finish na tela para voltar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is acted on, by finishing. Every item, handled or not,
        // returns true and so is reported as consumed.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    // Seleção da forma de pagamento
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // Each branch writes only when its button became checked, so sFormaPgto follows the
            // selected option: radio_boleto gives "1" and radio_limpeza gives "2". Any other view
            // id leaves the code unchanged.
            case R.id.radio_boleto:
                if (checked) {
                    sFormaPgto = "1";
                }
                break;
            case R.id.radio_limpeza:
                if (checked) {
                    sFormaPgto = "2";
                }
                break;
        }
    }

    /**
     * Shows TimePickerFragment through the framework FragmentManager, because it is an
     * android.app.DialogFragment and not the support-library one.
     */
    public void MostrarHoraInicio(View v)
    {
        //cria um objeto da classe que tem o nosso time picker
        DialogFragment ClasseHora = new TimePickerFragment();

        //Abre o time picker passando um nome pra ele, tanto faz o nome, poderia ser "um", "dois"...
        ClasseHora.show(getFragmentManager(), "timePicker");
    }

    /**
     * Same flow as MostrarHoraInicio but with TimePickerFragmentTermino; both pickers use the tag
     * "timePicker".
     */
    public void MostrarHoraTermino(View v)
    {
        //cria um objeto da classe que tem o nosso time picker
        DialogFragment ClasseHora = new TimePickerFragmentTermino();

        //Abre o time picker passando um nome pra ele, tanto faz o nome, poderia ser "um", "dois"...
        ClasseHora.show(getFragmentManager(), "timePicker");
    }

    /**
     * Nothing is sent until the user confirms. The form is read inside the positive listener, so
     * the submitted values are the ones present when Sim is pressed.
     */
    public void reservarEvento(View view){

        final AlertDialog myDialogBox;

        myDialogBox = new AlertDialog.Builder(this)
                .setTitle("Registrar")
                .setMessage("Deseja confirmar o evento?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        // Values are taken as typed, with no validation here; empty inputs reach
                        // the service as empty strings.
                        sDataEvento = sData_reserva;
                        sHoraInicio = edtInicio.getText().toString();
                        sHoraFim = edtTermino.getText().toString();
                        sDescricao = edtFinalidade.getText().toString();
                        sNumeroConvidados = edtConvidados.getText().toString();
                        Soap_ReservaAgenda servico = new Soap_ReservaAgenda();
                        // The argument order is the contract with doInBackground, which reads
                        // strings[0] to strings[10] by position. The order is the three
                        // LoginActivity static credentials, then reservation id, location, date,
                        // start, end, description, guests and payment code. Reordering here
                        // without changing the request builder sends values under the wrong
                        // property names. Every argument must be non-null, because toString is
                        // called on each one.
                        servico.execute(LoginActivity.codigoCliente, LoginActivity.loginCliente, LoginActivity.senhaCliente, sId_reserva, sId_localEvento, sDataEvento, sHoraInicio, sHoraFim, sDescricao, sNumeroConvidados, sFormaPgto);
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

        // Runs on every resume, including the first one right after onCreate, so the screen closes
        // as soon as Funcoes.Session reports false; the toast shows
        // LoginActivity.sMensagemSession.
        if(!funcoes1.Session(getApplicationContext(), false)) {
            Toast.makeText(this, ""+LoginActivity.sMensagemSession , Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // WS usado para realizar a reserva de evento
    public class Soap_ReservaAgenda extends AsyncTask<String, Void, String>
    {
        /**
         * Runs on the main thread before doInBackground, so the progress dialog is up before the
         * network call starts.
         */
        @Override
        protected void onPreExecute()
        {
            load = ProgressDialog.show(ReservaAgendaDetalheEditarActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Starts empty and stays empty if the call or the parsing throws, or if the reply has
            // both erro and id_reserva empty.
            String sRetorno = "";

            // Namespace and operation name; the SOAP action passed to call below is this namespace
            // followed by the operation name.
            SoapObject request = new SoapObject("http://www.condominio-servicos.example/app/WS", "appRealizaReserva");

            // Each PropertyInfo carries one execute argument as a String under the parameter name
            // the service expects, and the properties are added in the same order as the
            // arguments.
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

            PropertyInfo sID_localEvento = new PropertyInfo();
            sID_localEvento.setName("sID_localEvento");
            sID_localEvento.setValue(strings[4].toString());
            sID_localEvento.setType(String.class);
            request.addProperty(sID_localEvento);

            PropertyInfo sDataEvento = new PropertyInfo();
            sDataEvento.setName("sDataEvento");
            sDataEvento.setValue(strings[5].toString());
            sDataEvento.setType(String.class);
            request.addProperty(sDataEvento);

            // This local and the following ones have the same names as activity fields and shadow
            // them inside this method; only the values from strings are sent.
            PropertyInfo sHoraInicio = new PropertyInfo();
            sHoraInicio.setName("sHoraInicio");
            sHoraInicio.setValue(strings[6].toString());
            sHoraInicio.setType(String.class);
            request.addProperty(sHoraInicio);

            PropertyInfo sHoraFim = new PropertyInfo();
            sHoraFim.setName("sHoraFim");
            sHoraFim.setValue(strings[7].toString());
            sHoraFim.setType(String.class);
            request.addProperty(sHoraFim);

            PropertyInfo sDescricao = new PropertyInfo();
            sDescricao.setName("sDescricao");
            sDescricao.setValue(strings[8].toString());
            sDescricao.setType(String.class);
            request.addProperty(sDescricao);

            PropertyInfo sNumeroConvidados = new PropertyInfo();
            sNumeroConvidados.setName("sNumeroConvidados");
            sNumeroConvidados.setValue(strings[9].toString());
            sNumeroConvidados.setType(String.class);
            request.addProperty(sNumeroConvidados);

            PropertyInfo sFormaPgto = new PropertyInfo();
            sFormaPgto.setName("sFormaPgto");
            sFormaPgto.setValue(strings[10].toString());
            sFormaPgto.setType(String.class);
            request.addProperty(sFormaPgto);

            // SOAP 1.1 envelope; dotNet = true makes ksoap2 serialize the parameters in the form
            // .asmx services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.condominio-servicos.example/app/WS/OMPprg.asmx");

            try {
                androidHttpTransport.call("http://www.condominio-servicos.example/app/WS/appRealizaReserva", envelope);
                // The service is expected to return a single string, which holds an XML document
                // as text.
                SoapPrimitive resposta  = (SoapPrimitive) envelope.getResponse();

                // Each "</br>" is turned into a newline before parsing, so the line breaks survive
                // as message text and do not reach the XML parser as an unmatched closing tag.
                String xmlString = resposta.toString().replaceAll("</br>", "\n");

                try {
                    JSONObject jO = XML.toJSONObject(xmlString);

                    // aguarda JAVA ao devolver objeto em XML como um JSON
                    sRetorno = jO.getJSONObject("retorno").get("erro").toString();
                    if(sRetorno.isEmpty() == true) {
                        String sId_reserva_realizada = jO.getJSONObject("retorno").get("id_reserva").toString();
                        if(!sId_reserva_realizada.isEmpty())
                        {
                            sRetorno = "OK";
                        }
                    }

                } catch (Exception e) {

                }

            } catch (IOException e) {
                // Network and XML-parser errors are only logged; the method then returns whatever
                // sRetorno holds, which is normally the empty string.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return sRetorno;
        }

        @Override
        protected void onPostExecute(String sResultado) {
            // Runs on the main thread. "OK" is the only success marker; any other text, including
            // the empty string from a failed call, is treated as failure and displayed.
            if (sResultado.equals("OK")) {
                Toast.makeText(ReservaAgendaDetalheEditarActivity.this, "Reserva realizada com sucesso.", Toast.LENGTH_LONG).show();
                // finish does not stop this method, so the load.dismiss call below still runs on
                // success.
                finish();
            }else{
                Toast.makeText(ReservaAgendaDetalheEditarActivity.this, "" + sResultado.toString(), Toast.LENGTH_LONG).show();
                // The message is also kept on screen in tvMensagem, which onCreate hid, because
                // the toast disappears.
                tvMensagem.setVisibility(View.VISIBLE);
                tvMensagem.setText(sResultado.toString());
            }

            load.dismiss();
        }
    }

}
