/*
 * ReservaAgendaActivity shows a month calendar for one place chosen on the previous screen, marks
 * the days that already have reservations, and opens ReservaAgendaDetalheActivity when a day is
 * picked. onCreate reads the id_localEvento and descricao extras, limits the calendar range, and
 * adds the selection, weekend and single-day decorators. onResume checks the session, removes
 * every decorator, and starts Soap_ReservaAgenda with the login data and the place id. The task
 * turns the XML reply into Reserva objects. onPostExecute parses each data_evento as dd/MM/yyyy
 * and draws a red EventDecorator on those days. The load dialog is shared by successive task runs
 * and onDestroy.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Reserva;
import br.com.melrorex.melrorex.R;
import br.com.melrorex.melrorex.decorators.EventDecorator;
import br.com.melrorex.melrorex.decorators.HighlightWeekendsDecorator;
import br.com.melrorex.melrorex.decorators.MySelectorDecorator;
import br.com.melrorex.melrorex.decorators.OneDayDecorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ReservaAgendaActivity extends AppCompatActivity implements OnDateSelectedListener,OnMonthChangedListener{

    /**
     * Place name from the "descricao" extra. It is shown as the toolbar subtitle and forwarded as
     * "local".
     */
    private String sLocal;
    /**
     * Place id from the extras. It is sent to the service as sid_localEvento and forwarded to the
     * detail screen.
     */
    private String sId_localEvento;
    /**
     * Refilled on each load, holding only id_reserva, descricao and data_evento.
     */
    private ArrayList<Reserva> reservas = new ArrayList<Reserva>();
    private String sHtml;
    private final OneDayDecorator oneDayDecorator = new OneDayDecorator();
    /**
     * Default-locale date format, used only for the on-screen label. It is separate from the fixed
     * dd/MM/yyyy pattern used for the intent and for parsing.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    private Context ctx;
    /**
     * Set only once the first task reaches onPreExecute, so it can be null before that;
     * onPreExecute and onDestroy both check for that.
     */
    ProgressDialog load;
    MaterialCalendarView cvagenda;
    TextView tvData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_agenda);

        // Precondition: the activity must be started with both extras, as
        // ReservaActivity.onDataSelected does, because params is dereferenced directly.
        final Bundle params = getIntent().getExtras();

        this.sId_localEvento = params.getString("id_localEvento");
        this.sLocal = params.getString("descricao");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Agenda");
        // Concatenating with "" turns a missing extra into the text "null" rather than throwing.
        myToolbar.setSubtitle(""+this.sLocal);
        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.cvagenda = findViewById(R.id.cvagenda);
        this.tvData = findViewById(R.id.tvdata);

        this.cvagenda.setOnDateChangedListener(this);
        this.cvagenda.setOnMonthChangedListener(this);

        // No day is selected yet, so the label shows the prompt text.
        this.tvData.setText(getSelectedDatesString());

        // limita o calendário do início do ano anterior ao fim do próximo ano
        final Calendar instance = Calendar.getInstance();
        // For the current year Y, the range runs from 1 January of Y-1 to 31 December of Y+1. The
        // time of day stays at the current time.
        instance.set(instance.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);

        final Calendar instance1 = Calendar.getInstance();
        instance1.set(instance1.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31);

        this.cvagenda.state().edit()
                .setMinimumDate(instance.getTime())
                .setMaximumDate(instance1.getTime())
                .commit();

        // These decorators last only until the first onResume, which removes every decorator
        // before reloading.
        this.cvagenda.addDecorators(
                new MySelectorDecorator(this),
                new HighlightWeekendsDecorator(),
                oneDayDecorator
        );

        this.cvagenda.addDecorators();

    }





    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    /**
     * The label and toast show the default-locale format. The intent instead carries dd/MM/yyyy:
     * day 5 of month 3 becomes "05/03/" followed by the four-digit year. That is the same pattern
     * onPostExecute parses from data_evento.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {

        String sData = this.getSelectedDatesString();
        this.tvData.setText(sData);

        Toast.makeText(ReservaAgendaActivity.this, ""+sData, Toast.LENGTH_SHORT).show();

        Intent i = new Intent();
        i = new Intent(ReservaAgendaActivity.this, ReservaAgendaDetalheActivity.class);
        i.putExtra("id_localEvento",this.sId_localEvento);
        SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
        String sDataEvento = s.format(date.getDate());

        i.putExtra("data",sDataEvento);
        i.putExtra("local",this.sLocal);
        startActivity(i);

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * Returns the prompt when nothing is selected, otherwise the selected day in FORMATTER's
     * style.
     */
    private String getSelectedDatesString() {
        CalendarDay date = this.cvagenda.getSelectedDate();
        if (date == null) {
            return "Selecione uma data para reserva.";
        }
        return FORMATTER.format(date.getDate());
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone and returns local midnight as epoch
     * milliseconds. On a parse failure it returns 0, which cannot be told apart from the epoch
     * itself.
     */
    public long milliseconds(String date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0;
        try {
            Date mDate = sdf.parse(date);
            millis = mDate.getTime();
            System.out.println("Date in milli :: " + millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the dialog if the screen is destroyed while a task still shows it.
     */
    public void onDestroy() {
        if (load != null) load.dismiss();
        super.onDestroy();
    }

    /**
     * Decorators are removed before reloading so red markers from earlier loads do not stack.
     * After a failed session check, the screen finishes before any task starts. The place id goes
     * in as strings[3], after code, login and password.
     */
    public void onResume() {
        super.onResume();

        this.cvagenda.removeDecorators();



        final Funcoes funcoes = new Funcoes();
        boolean bSessao = funcoes.Session(getApplicationContext(),false);
        if(!bSessao) {
            Toast.makeText(ReservaAgendaActivity.this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        Soap_ReservaAgenda servico = new Soap_ReservaAgenda();
        servico.execute(new String[]{
                LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente,
                this.sId_localEvento
        });



    }


    public class Soap_ReservaAgenda extends AsyncTask<String, Void, ArrayList<Reserva>> {
        @Override
        protected void onPreExecute() {
            // a carga anterior, se ainda corre, deixa de prender a tela com o seu diálogo
            if (load != null) load.dismiss();
            load = ProgressDialog.show(ReservaAgendaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Reserva> doInBackground(String... strings) {
            //reuso do namespace adotado na construção do serviço
            SoapObject request = new SoapObject("http://www.servico.example/app/WS","appCarregaReservasLocal");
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

            PropertyInfo sid_localEvento = new PropertyInfo();
            sid_localEvento.setName("sid_localEvento");
            sid_localEvento.setValue(strings[3].toString());
            sid_localEvento.setType(String.class);
            request.addProperty(sid_localEvento);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.servico.example/app/WS/OMPprg.asmx");

            ArrayList<Reserva> arrayRetorno = new ArrayList<Reserva>();

            try {
                //chamada
                androidHttpTransport.call("http://www.servico.example/app/WS/appCarregaReservasLocal",envelope);
                //resultado
                SoapPrimitive resposta;
                // The reply is an XML string that is parsed again below.
                resposta = (SoapPrimitive) envelope.getResponse();
                String xmlString = resposta.toString();

                try {
                    JSONObject jO = XML.toJSONObject(xmlString);

                    // uma única reserva vem como objeto, várias vêm como array
                    if(jO.getJSONObject("retorno").optJSONArray("localReservas") == null){
                        JSONObject jOreserva = new JSONObject();
                        jOreserva = (JSONObject) jO.getJSONObject("retorno").get("localReservas");

                        Reserva objReserva = new Reserva();
                        // All seven keys must be present. A missing one throws before anything is
                        // added, so the list stays empty.
                        String sDia = jOreserva.get("dia").toString();
                        String sDescricao = jOreserva.get("descricao").toString();
                        String sId_reserva = jOreserva.get("id_reserva").toString();
                        String sData_evento = jOreserva.get("data_evento").toString();
                        String sData_hoje = jOreserva.get("data_hoje").toString();
                        String sHora_inicio = jOreserva.get("hora_inicio").toString();
                        String sHora_fim = jOreserva.get("hora_fim").toString();

                        objReserva.setDia(sDia);
                        objReserva.setDescricao(sDescricao);
                        objReserva.setId_reserva(sId_reserva);
                        objReserva.setData_evento(sData_evento);
                        objReserva.setData_hoje(sData_hoje);
                        objReserva.setHora_inicio(sHora_inicio);
                        objReserva.setHora_fim(sHora_fim);

                        arrayRetorno.add(0, objReserva);

                    } else {

                        JSONArray jArrayReservas = jO.getJSONObject("retorno").getJSONArray("localReservas");


                        for(int i=0;i<jArrayReservas.length();i++){

                            Reserva objReserva = new Reserva();
                            objReserva.setDia(jArrayReservas.getJSONObject(i).get("dia").toString());
                            objReserva.setDescricao(jArrayReservas.getJSONObject(i).get("descricao").toString());
                            objReserva.setId_reserva(jArrayReservas.getJSONObject(i).get("id_reserva").toString());
                            objReserva.setData_evento(jArrayReservas.getJSONObject(i).get("data_evento").toString());
                            objReserva.setData_hoje(jArrayReservas.getJSONObject(i).get("data_hoje").toString());
                            objReserva.setHora_inicio(jArrayReservas.getJSONObject(i).get("hora_inicio").toString());
                            objReserva.setHora_fim(jArrayReservas.getJSONObject(i).get("hora_fim").toString());

                            // The list grows by one per pass, so this appends in server order.
                            arrayRetorno.add(i, objReserva);
                        }
                    }

                } catch (Exception e){

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return arrayRetorno;
        }

        @Override
        protected void onPostExecute(ArrayList<Reserva> result) {
            //faz algo com o resultado aqui
            reservas.clear();
            // Only the three fields used below are copied; dia, data_hoje and the hours are
            // dropped here.
            if(result.size() > 0) {



                for(int i = 0; i < result.size() ; i++) {

                    Reserva sampleReserva = new Reserva();

                    sampleReserva.setId_reserva(result.get(i).getId_reserva().toString());
                    sampleReserva.setDescricao(result.get(i).getDescricao().toString());
                    sampleReserva.setData_evento(result.get(i).getData_evento().toString());

                    reservas.add(sampleReserva);
                }

                ArrayList<CalendarDay> dates = new ArrayList<>();

                for(int i = 0; i < reservas.size() ; i++) {

                    // If parsing fails, d keeps the new Date() created just above, so an
                    // unreadable data_evento marks the current day.
                    String sData_evento = reservas.get(i).getData_evento().toString();
                    Date d = new Date();
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        d = sdf.parse(sData_evento);
                    } catch (ParseException ex) {
                    }

                    dates.add(CalendarDay.from(d));
                }



                // One decorator covers all the event days. An empty result adds none, and because
                // onResume removed the others, the calendar is then left undecorated.
                cvagenda.addDecorators(
                        new EventDecorator(Color.RED, dates)
                );



            }else{
                Toast.makeText(ReservaAgendaActivity.this, "Não existem reservas para este local.", Toast.LENGTH_SHORT).show();
            }

            // Closes the dialog opened in onPreExecute whatever the result.
            load.dismiss();

        }

    }



}
