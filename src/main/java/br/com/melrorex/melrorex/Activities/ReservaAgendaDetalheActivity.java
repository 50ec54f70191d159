/*
 * Shows the reservations booked for one venue on one day and lets the user open a reservation or
 * start a new one. onCreate reads the venue id, date and venue name from the launching Intent and
 * decides once whether that day is today or later. Every onResume checks the session and runs
 * Soap_ReservaAgenda, which calls the SOAP web service, turns its XML reply into JSON and refills
 * the shared reservas list shown in the RecyclerView. Tapping a row runs Soap_DadosReserva for
 * that row's id and opens the event screen with the result. Both tasks share the load dialog and
 * read the Wsegue flag.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.ReservaAgendaDetalheListAdapter;
import br.com.melrorex.melrorex.Adapters.ReservaListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Reserva;
import br.com.melrorex.melrorex.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

/**
 * Row taps arrive through onDataSelected(View, int), because Soap_ReservaAgenda.onPostExecute
 * builds the list adapter with this activity as its listener.
 */
public class ReservaAgendaDetalheActivity extends AppCompatActivity implements ReservaListAdapter.OnDataSelected, ReservaAgendaDetalheListAdapter.OnDataSelected {

    /**
     * True when the chosen day is today or later. DataValidaReserva sets it in onCreate, and both
     * tasks read it to pick their toasts and the cancelamento extra.
     */
    private boolean Wsegue;

    //RecyclerView
    private RecyclerView recyclerView;
    /**
     * Stays null until the first Soap_ReservaAgenda finishes. Rows can only be tapped through this
     * adapter, so it already exists when Soap_DadosReserva calls notifyDataSetChanged on it.
     */
    private RecyclerView.Adapter adapter;
    /**
     * One dialog slot shared by both tasks: each onPreExecute puts a new dialog here, and each
     * onPostExecute dismisses whatever the slot holds at that moment.
     */
    ProgressDialog load;
    private Context ctx;
    /**
     * Rows behind the adapter. Positions passed to onDataSelected index straight into this list,
     * so it must keep the order the adapter was given.
     */
    private ArrayList<Reserva> reservas = new ArrayList<>();
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    /**
     * The three strings below come unchanged from the launching Intent and are passed on to the
     * web service and to the next screens.
     */
    private String sId_localEvento;
    /**
     * Must use the dd/MM/yyyy form, since DataValidaReserva parses it with that pattern.
     */
    private String sData;
    private String sLocal;

    TextView tvData;

    Button btnreserva;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_agenda_detalhe);

        // The launching Intent must carry the keys id_localEvento, data and local. getString
        // returns null for a missing key, and that null would later reach the toolbar title and
        // the request parameters.
        Bundle params = getIntent().getExtras();
        sId_localEvento = params.getString("id_localEvento");
        sData = params.getString("data");
        sLocal = params.getString("local");

        //Verificar se a data é retroativa
        // true = Futuro
        // false = retroativa

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The button has to be found before DataValidaReserva runs at the end of onCreate, because
        // that method may hide it.
        btnreserva = (Button)findViewById(R.id.btnreserva);

        myToolbar.setTitle("Reservas - " + sData);
        myToolbar.setSubtitle(""+ sLocal);
        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        // The Up arrow shown here is handled in onOptionsItemSelected, which finishes the
        // activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        btnreserva.setBackgroundColor(getResources().getColor(R.color.morador_titulo_tema));
        btnreserva.setTextColor(getResources().getColor(R.color.morador_tema));

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        // Kept as a field so that each Soap_ReservaAgenda.onPostExecute can attach the same
        // manager when it rebuilds the list.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        // The day check runs only once per creation and not on each resume. The method also sets
        // the field itself, so assigning its return value here changes nothing.
        Wsegue = DataValidaReserva(sData);

    }

    /**
     * Formats the current time as dd/MM/yyyy and parses it back, which drops the time of day, so
     * the comparison works on calendar days only. If sData is the day before today, compareTo
     * gives a negative number: the flag becomes false and the button is hidden. If sData is today,
     * compareTo gives 0 and the flag is true.
     */
    public boolean DataValidaReserva(String sData) {

        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy");
        String sDataAtual = simpleFormat.format(new Date(System.currentTimeMillis()));

        // Both dates start as the current instant. If sData fails to parse, dataSelecionada keeps
        // that instant, which is later than today's midnight, so the day counts as not past.
        Date dataSelecionada = new Date();
        Date dataAtual = new Date();
        try {
            dataSelecionada = simpleFormat.parse(sData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dataAtual = simpleFormat.parse(sDataAtual);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only days strictly before today count as past. INVISIBLE hides the button but keeps its
        // space in the layout.
        if (dataSelecionada.compareTo(dataAtual) < 0) {
            Wsegue = false;
            btnreserva.setVisibility(View.INVISIBLE);
        }else {
            Wsegue = true;
        }
        return Wsegue;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes the activity. The method returns true for every item, so
        // every menu item counts as handled here.
        switch (item.getItemId()) {
            //Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    /**
     * This override and onMonthChanged below have empty bodies to satisfy the listener interfaces,
     * so calendar events have no effect on this screen.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }


    /**
     * Opens the editing screen for a new reservation on this venue and day. The date is passed
     * under the key data_reserva, not data.
     */
    public void reservarEvento(View view){
        Toast.makeText(this, "Preencha as informações, estamos quase lá :)", Toast.LENGTH_SHORT).show();

        Intent i = new Intent();
        i = new Intent(ReservaAgendaDetalheActivity.this, ReservaAgendaDetalheEditarActivity.class);
        i.putExtra("id_localEvento", sId_localEvento);
        i.putExtra("data_reserva", sData);
        i.putExtra("local", sLocal);
        startActivity(i);

    }



    @Override
    public void onDataSelected(View view, int position) {
        // position indexes reservas, the list the adapter was built from. The trimmed id is sent
        // together with the session credentials held in LoginActivity's static fields.
        Reserva selectedItem = reservas.get(position);

        String sId_reserva = selectedItem.getId_reserva().toString().trim();

        Soap_DadosReserva servico = new Soap_DadosReserva();
        servico.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_reserva);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

//        Verifica Session
        Funcoes funcoes = new Funcoes();
        // If the session check fails, the stored session message is shown and the activity closes.
        // The return keeps the request from starting on an activity that is finishing.
        if (funcoes.Session(getApplicationContext(),false) == false){
            Toast.makeText(this, ""+ LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reloads on every resume, including when the user comes back from the editing or event
        // screens, so new or changed reservations show up.
        Soap_ReservaAgenda servico = new Soap_ReservaAgenda();
        servico.execute(LoginActivity.codigoCliente,LoginActivity.loginCliente,LoginActivity.senhaCliente,sId_localEvento,sData);
    }



    //    Consultas de Dados do Local de Dia
    public class Soap_ReservaAgenda extends AsyncTask<String, Void, ArrayList<Reserva>> {

        @Override
        protected void onPreExecute(){
            load = ProgressDialog.show(ReservaAgendaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        /**
         * The strings must arrive in this order: client code, login, password, venue id and date,
         * matching the execute call in onResume.
         */
        @Override
        protected ArrayList<Reserva> doInBackground(String... strings) {
            String NAMESPACE_Read = "http://www.condominio-ws.example/app/WS";
            final String METHOD_NAME = "appCarregaReservasLocal";
            final String URL = "https://www.condominio-ws.example/app/WS/OMPprg.asmx";
            SoapObject request = new SoapObject(NAMESPACE_Read, METHOD_NAME);
            PropertyInfo pi = new PropertyInfo();
            pi
                    = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(strings[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            pi.setName("sLogin");
            pi.setValue(strings[1].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            pi.setName("sSenha");
            pi.setValue(strings[2].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            pi.setName("sid_localEvento");
            pi.setValue(strings[3].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            // The same date is sent as both sData1 and sData2, so the queried range covers a
            // single day.
            pi.setName("sData1");
            pi.setValue(strings[4].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            pi.setName("sData2");
            pi.setValue(strings[4].toString());
            pi.setType(String.class);
            request.addProperty(pi);


            // dotNet is set for a .NET-style SOAP service. The SOAP action sent by call is the
            // namespace, then "/", then the method name.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            ArrayList<Reserva> arrayRetorno = new ArrayList<>();
            try {
                androidHttpTransport.call(NAMESPACE_Read + "/" + METHOD_NAME, envelope);

                // The service returns one primitive string holding XML. XML.toJSONObject converts
                // it into nested JSON objects under the root element retorno.
                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();
                String xmlString = resposta.toString();

                JSONObject jsonobject = new JSONObject();
                JSONObject jObjDados = null;

                try {
                    jObjDados = XML.toJSONObject(xmlString);
                    // When XML becomes JSON, one localReservas element turns into a plain object
                    // and several elements turn into an array. So a null from optJSONArray means
                    // either a single reservation or no localReservas at all. If it is absent, get
                    // throws, the outer catch swallows it, and the list stays empty.
                    if (jObjDados.getJSONObject("retorno").optJSONArray("localReservas") == null ){
                        jsonobject = (JSONObject) jObjDados.getJSONObject("retorno").get("localReservas");

                        Reserva objReserva = new Reserva();
                        String sDia = jsonobject.get("dia").toString();
                        String sDescricao = jsonobject.get("descricao").toString();
                        String sId_reserva = jsonobject.get("id_reserva").toString();
                        String sData_evento = jsonobject.get("data_evento").toString();
                        String sData_hoje = jsonobject.get("data_hoje").toString();
                        String sHora_inicio = jsonobject.get("hora_inicio").toString();
                        String sHora_fim = jsonobject.get("hora_fim").toString();
                        String sAutorizado = jsonobject.get("autorizado").toString();
                        String sBloco = jsonobject.get("bloco").toString();
                        String sApto = jsonobject.get("apto").toString();

                        objReserva.setDia(sDia);
                        objReserva.setDescricao(sDescricao);
                        objReserva.setId_reserva(sId_reserva);
                        objReserva.setData_evento(sData_evento);
                        objReserva.setData_hoje(sData_hoje);
                        objReserva.setHora_inicio(sHora_inicio);
                        objReserva.setHora_fim(sHora_fim);
                        objReserva.setAutorizado(sAutorizado);
                        objReserva.setBloco(sBloco);
                        objReserva.setApto(sApto);
                        // The list is empty at this point, so index 0 simply adds the only row.
                        arrayRetorno.add(0,objReserva);

                    }else {
                        JSONArray jArrayReservas = jObjDados.getJSONObject("retorno").getJSONArray("localReservas");

                        // Rows are added in reply order with add(i, ...). If one entry lacks a
                        // key, get throws, parsing stops, and only the rows added before it are
                        // returned.
                        for (int i = 0; i < jArrayReservas.length(); i++) {
                            Reserva objReserva = new Reserva();
                            objReserva.setDia(jArrayReservas.getJSONObject(i).get("dia").toString());
                            objReserva.setDescricao(jArrayReservas.getJSONObject(i).get("descricao").toString());
                            objReserva.setId_reserva(jArrayReservas.getJSONObject(i).get("id_reserva").toString());
                            objReserva.setData_evento(jArrayReservas.getJSONObject(i).get("data_evento").toString());
                            objReserva.setData_hoje(jArrayReservas.getJSONObject(i).get("data_hoje").toString());
                            objReserva.setHora_inicio(jArrayReservas.getJSONObject(i).get("hora_inicio").toString());
                            objReserva.setHora_fim(jArrayReservas.getJSONObject(i).get("hora_fim").toString());
                            objReserva.setAutorizado(jArrayReservas.getJSONObject(i).get("autorizado").toString());
                            objReserva.setBloco(jArrayReservas.getJSONObject(i).get("bloco").toString());
                            objReserva.setApto(jArrayReservas.getJSONObject(i).get("apto").toString());

                            arrayRetorno.add(i, objReserva);
                        }
                    }
                }catch (Exception ignored){
                }

            }  catch (IOException e) {
                e.printStackTrace();
            }catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            // After an IOException or XmlPullParserException the list is empty, so onPostExecute
            // takes its no-rows path.
            return arrayRetorno;
        }
        @Override
        protected void onPostExecute(ArrayList<Reserva> result) {
            // The shared list is cleared first so that a reload replaces the rows instead of
            // adding to them.
            reservas.clear();

            if (result.size() > 0){

                // Only the fields the row list needs are copied into fresh objects. dia and
                // data_hoje are left behind.
                for ( int i =0; i < result.size(); i++){
                    Reserva sampleReserva = new Reserva();
                    sampleReserva.setId_reserva(result.get(i).getId_reserva().toString());
                    sampleReserva.setDescricao(result.get(i).getDescricao().toString());
                    sampleReserva.setData_evento(result.get(i).getData_evento().toString());
                    sampleReserva.setHora_inicio(result.get(i).getHora_inicio().toString());
                    sampleReserva.setHora_fim(result.get(i).getHora_fim().toString());
                    sampleReserva.setAutorizado(result.get(i).getAutorizado().toString());
                    sampleReserva.setBloco(result.get(i).getBloco().toString());
                    sampleReserva.setApto(result.get(i).getApto().toString());

                    reservas.add(sampleReserva);
                }
            }else {
                // On a day that is not past and has no rows, only the invitation toast appears. On
                // a past day, only the retroactive toast below appears. A day that is not past and
                // has rows shows no toast.
                if (Wsegue) {
                    Toast.makeText(ReservaAgendaDetalheActivity.this, "Não existem reservas até o momento, faça a sua.", Toast.LENGTH_SHORT).show();
                }

            }
            if (Wsegue == false) {
                Toast.makeText(ReservaAgendaDetalheActivity.this, "Não será possível realizar reservas em datas retroativas.", Toast.LENGTH_SHORT).show();
                }

            // Each run attaches a new adapter over the same reservas list instead of notifying the
            // old one. This activity is passed as both of the first two arguments.
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new ReservaAgendaDetalheListAdapter(ReservaAgendaDetalheActivity.this,ReservaAgendaDetalheActivity.this, reservas);
            recyclerView.setAdapter(adapter);
            recyclerView.refreshDrawableState();
            // The dialog is dismissed last, after the list has been rebuilt, so it stays up while
            // the screen is being refilled.
            load.dismiss();
        }
    }

    /**
     * Fetches the full data of one tapped reservation and, if it succeeds, opens the event screen
     * with that data.
     */
    public class Soap_DadosReserva extends AsyncTask<String, Void, ArrayList<Reserva>> {

        @Override
        protected void onPreExecute(){
            load = ProgressDialog.show(ReservaAgendaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }
        @Override
        protected ArrayList<Reserva> doInBackground(String... strings) {
            String NAMESPACE_Read = "http://www.condominio-ws.example/app/WS";
            final String METHOD_NAME = "appCarregaDadosReserva";
            final String URL = "https://www.condominio-ws.example/app/WS/OMPprg.asmx";
            SoapObject request = new SoapObject(NAMESPACE_Read, METHOD_NAME);
            PropertyInfo pi = new PropertyInfo();
            pi
                    = new PropertyInfo();
            pi.setName("sCodigo");
            pi.setValue(strings[0].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            pi.setName("sLogin");
            pi.setValue(strings[1].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            pi.setName("sSenha");
            pi.setValue(strings[2].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            pi
                    = new PropertyInfo();
            pi.setName("sId_reserva");
            pi.setValue(strings[3].toString());
            pi.setType(String.class);
            request.addProperty(pi);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            ArrayList<Reserva> arrayRetorno = new ArrayList<>();
            try {
                androidHttpTransport.call(NAMESPACE_Read + "/" + METHOD_NAME, envelope);

                SoapPrimitive resposta = (SoapPrimitive) envelope.getResponse();

                String xmlString = resposta.toString();

                JSONObject jsonobject = new JSONObject();
                JSONObject jObjDados = null;

                try {
                    jObjDados = XML.toJSONObject(xmlString);
                    // Only the single-object form of dadosReservas is read. An array reply, or a
                    // reply without that element, leaves the list empty.
                    if (jObjDados.getJSONObject("retorno").optJSONArray("dadosReservas") == null ){
                        jsonobject = (JSONObject) jObjDados.getJSONObject("retorno").get("dadosReservas");

                        Reserva objReserva = new Reserva();
                        String sId_usuario = jsonobject.get("id_usuario").toString();
                        String sUnidade = jsonobject.get("unidade").toString();
                        String sNome = jsonobject.get("nome").toString();
                        String sNomeEvento = jsonobject.get("nomeEvento").toString();
                        String sAgendadoEm = jsonobject.get("agendadoEm").toString();
                        String sAgendadoPara = jsonobject.get("agendadoPara").toString();
                        String sDataLimiteCancelamento = jsonobject.get("dataLimiteCancelamento").toString();
                        String sHora_inicio = jsonobject.get("hora_inicio").toString();
                        String sHora_fim = jsonobject.get("hora_fim").toString();
                        String sNumeroConvidados = jsonobject.get("numeroConvidados").toString();
                        String sMetodo = jsonobject.get("metodo").toString();
                        String sAutorizacao = jsonobject.get("autorizacao").toString();
                        String sMotivoRecusa = jsonobject.get("motivoRecusa").toString();
                        String sCorFundo = jsonobject.get("corFundo").toString();
                        String sEdicaoBloqueada = jsonobject.get("edicaoBloqueada").toString();
                        String sEdicaoListaBloqueada = jsonobject.get("edicaoListaBloqueada").toString();
                        String sVisualizarUnidade = jsonobject.get("visualizarUnidade").toString();
                        String sReservaSuperada = jsonobject.get("reservaSuperada").toString();
                        String sid_reserva = jsonobject.get("id_reserva").toString();

                        objReserva.setId_usuario(sId_usuario);
                        objReserva.setUnidade(sUnidade);
                        objReserva.setNome(sNome);
                        objReserva.setNomeEvento(sNomeEvento);
                        objReserva.setAgendadoEm(sAgendadoEm);
                        objReserva.setAgendadoPara(sAgendadoPara);
                        objReserva.setDataLimiteCancelamento(sDataLimiteCancelamento);
                        objReserva.setHora_inicio(sHora_inicio);
                        objReserva.setHora_fim(sHora_fim);
                        objReserva.setNumeroConvidados(sNumeroConvidados);
                        objReserva.setMetodo(sMetodo);
                        objReserva.setAutorizacao(sAutorizacao);
                        objReserva.setMotivoRecusa(sMotivoRecusa);
                        objReserva.setCorFundo(sCorFundo);
                        objReserva.setEdicaoBloqueada(sEdicaoBloqueada);
                        objReserva.setEdicaoListaBloqueada(sEdicaoListaBloqueada);
                        objReserva.setVisualizarUnidade(sVisualizarUnidade);
                        objReserva.setReservaSuperada(sReservaSuperada);
                        objReserva.setId_reserva(sid_reserva);




                        // Key names such as id_usuario and edicaoBloqueada must match the
                        // service's XML element names exactly, or get throws and the outer catch
                        // leaves the list empty.
                        arrayRetorno.add(0,objReserva);

                    }
                }catch (Exception ignored){
                }

            }  catch (IOException e) {
                e.printStackTrace();
            }catch (XmlPullParserException e) {
                e.printStackTrace();
            }

            return arrayRetorno;
        }
        @Override
        protected void onPostExecute(ArrayList<Reserva> result) {
            // The row list is emptied before the next screen opens, so the list behind it is
            // blank. onResume refills it when the user comes back.
            reservas.clear();
            adapter.notifyDataSetChanged();

            if (result.size() > 0){
                // Only the first, and only, element is used. Unidade and id_usuario are trimmed,
                // and id_usuario is later compared with the logged-in user's id.
                String sId_reserva = result.get(0).getId_reserva().toString();
                String sUnidade = result.get(0).getUnidade().toString().trim();
                String sId_usuario = result.get(0).getId_usuario().trim();
                String sNomeEvento = result.get(0).getNomeEvento().toString();
                String sAgendadoEm = result.get(0).getAgendadoEm().toString();
                String sAgendadoPara = result.get(0).getAgendadoPara().toString();
                String sHoraInicio = result.get(0).getHora_inicio().toString();
                String sHoraFim = result.get(0).getHora_fim().toString();
                String sNumConvidados = result.get(0).getNumeroConvidados().toString();
                String sCorFundo = result.get(0).getCorFundo().toString();
                String sAutorizacao = result.get(0).getAutorizacao().toString();
                String sEdicaoBloqueada = result.get(0).getEdicaoBloqueada().toString();

                Intent i = new Intent();
                i = new Intent(ReservaAgendaDetalheActivity.this, ReservaAgendaDetalheEventoActivity.class);
                i.putExtra("id_reserva", sId_reserva);
                i.putExtra("id_localEvento", sId_localEvento);
                i.putExtra("local", sLocal);
                i.putExtra("unidade", sUnidade);
                i.putExtra("nomeEvento", sNomeEvento);
                i.putExtra("agendadoEm", sAgendadoEm);
                i.putExtra("agendadoPara", sAgendadoPara);
                i.putExtra("data_reserva", sData);
                i.putExtra("horaInicio", sHoraInicio);
                i.putExtra("horaFim", sHoraFim);
                i.putExtra("corFundo", sCorFundo);
                i.putExtra("autorizacao", sAutorizacao);
                i.putExtra("edicaoBloqueada", sEdicaoBloqueada);


                String sCancelamento = "";
                // Cancelling is offered ("1") only when the day is not past and the reservation
                // belongs to the logged-in user, with both ids trimmed. Otherwise the extra is
                // "0".
                if (Wsegue == true  && LoginActivity.id_usuario.trim().equals(sId_usuario.trim())){
                    sCancelamento= "1";
                }else {
                    sCancelamento= "0";
                }

                i.putExtra("cancelamento", sCancelamento);


                startActivity(i);

            }else {
                // These toasts follow the same rules as in Soap_ReservaAgenda. An empty result
                // here means the detail call failed or the reply could not be read.
                if (Wsegue == true) {
                    Toast.makeText(ReservaAgendaDetalheActivity.this, "Não existem reservas até o momento, faça a sua.", Toast.LENGTH_SHORT).show();
                }

            }
            if (Wsegue == false) {
                Toast.makeText(ReservaAgendaDetalheActivity.this, "Não será possível realizar reservas em datas retroativas.", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed after startActivity, so it stays up until the next screen
            // has been requested.
            load.dismiss();
        }
    }

}
