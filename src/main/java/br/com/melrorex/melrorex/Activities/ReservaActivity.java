/*
 * ReservaActivity fetches the places that can be reserved from a SOAP web service in the
 * background, shows them in a RecyclerView, and opens the agenda screen for the place the user
 * taps. onResume checks the session and then calls recarrega, which starts Soap_Reservas with the
 * login fields kept statically in LoginActivity. The task turns the XML reply into Reserva objects
 * off the main thread. onPostExecute then copies them into the shared reservas list and attaches a
 * new adapter. Swipe-to-refresh runs the same reload path. Two dialogs are involved:
 * progressDialog, opened in onCreate and closed right after a task is started, and load, which
 * each task opens and closes itself.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.ReservaListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Reserva;
import br.com.melrorex.melrorex.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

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

public class ReservaActivity extends AppCompatActivity implements ReservaListAdapter.OnDataSelected {
    /**
     * Backing list for the adapter, which onDataSelected indexes by position. It is cleared and
     * refilled only in onPostExecute, on the main thread.
     */
    private ArrayList<Reserva> reservas = new ArrayList<Reserva>();
    private RecyclerView recyclerView;
    /**
     * Stays null until the first non-empty result. After that, each non-empty load replaces it
     * with a new ReservaListAdapter.
     */
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Opened by each task's onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog load;
    private Context ctx;

    TableLayout mytab_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservas);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Reservas");
        myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.recyclerView = (RecyclerView)findViewById(R.id.my_recycler_view);
        this.recyclerView.setHasFixedSize(true);

        this.linearLayoutManager = new LinearLayoutManager(this);
        this.linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.gridLayoutManager = new GridLayoutManager(this, 2);

        // recarrega dismisses this dialog as soon as execute returns, so it covers only the moment
        // before the task's own load dialog appears.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Carregando...");
        this.progressDialog.show();

        this.swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The load is asynchronous, so setRefreshing(false) below runs as soon as
                // recarrega returns, before any data arrives. The task's load dialog covers the
                // wait.
                swipeRefreshLayout.setRefreshing(true);

                if (!progressDialog.isShowing())
                    progressDialog.show();

                recarrega();

                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }



    /**
     * The Up arrow closes the screen. Every item returns true, so every menu item counts as
     * handled.
     */
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }


    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {

    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }


    /**
     * The position indexes reservas, which is the same list the adapter was built from in
     * onPostExecute. The two string extras are the ones ReservaAgendaActivity reads in its
     * onCreate.
     */
    @Override
    public void onDataSelected(View view, int position) {
        Reserva selectedItem = this.reservas.get(position);
        Toast.makeText(ReservaActivity.this, "Selecionou o menu: " + selectedItem.getDescricao().toString(), Toast.LENGTH_SHORT).show();

        String SId_localEvento = selectedItem.getId_localEvento().toString();
        String sDescricao = selectedItem.getDescricao().toString();
        Intent i = new Intent();
        i = new Intent(ReservaActivity.this, ReservaAgendaActivity.class);
        i.putExtra("id_localEvento", SId_localEvento);
        i.putExtra("descricao", sDescricao);
        startActivity(i);


    }
    /**
     * This runs on every return to the screen, so the list reloads after coming back from the
     * agenda. If the session check fails, the screen shows LoginActivity's message, finishes,
     * closes the onCreate dialog and returns without loading.
     */
    public void onResume() {
        super.onResume();

        final Funcoes funcoes = new Funcoes();
        boolean bSessao = funcoes.Session(getApplicationContext(),false);
        if (!bSessao) {
            Toast.makeText(ReservaActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
            this.progressDialog.dismiss();
            return;
        }

        this.recarrega();
    }

    /**
     * The order matters: doInBackground reads strings[0], [1] and [2] as code, login and password.
     */
    public void recarrega() {
        Soap_Reservas servico = new Soap_Reservas();
        servico.execute(new String[]{
                LoginActivity.codigoCliente,
                LoginActivity.loginCliente,
                LoginActivity.senhaCliente
        });
        this.progressDialog.dismiss();
    }

    /**
     * Does the network call and parsing in doInBackground and applies the result to the views in
     * onPostExecute on the main thread.
     */
    public class Soap_Reservas extends AsyncTask<String, Void, ArrayList<Reserva>> {
        @Override
        protected void onPreExecute() {

            load = ProgressDialog.show(ReservaActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected ArrayList<Reserva> doInBackground(String... strings) {
            //reuso do namespace adotado na construção do serviço
            SoapObject request = new SoapObject("http://www.servico.example/app/WS","appCarregaLocalEvento");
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
            // This ksoap2 flag serializes the parameters in the form ASMX (.NET) services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://www.servico.example/app/WS/OMPprg.asmx");

            // Returned in every case. A network, XML or JSON failure leaves it empty, or partly
            // filled if an array item fails midway, and an empty list leads to the "no places"
            // toast.
            ArrayList<Reserva> arrayRetorno = new ArrayList<Reserva>();

            try {
                //chamada
                androidHttpTransport.call("http://www.servico.example/app/WS/appCarregaLocalEvento",envelope);
                //resultado
                SoapPrimitive resposta;
                // The service returns its XML as a single string value, which is then parsed again
                // below.
                resposta = (SoapPrimitive) envelope.getResponse();
                String xmlString = resposta.toString();

                try {
                    JSONObject jO = XML.toJSONObject(xmlString);

                    // um único local vem como objeto, vários vêm como array
                    if(jO.getJSONObject("retorno").optJSONArray("localEvento") == null){
                        JSONObject jOReserva = new JSONObject();
                        jOReserva = (JSONObject) jO.getJSONObject("retorno").get("localEvento");

                        Reserva objReserva = new Reserva();
                        objReserva.setRegistro(jOReserva.get("registro").toString());
                        objReserva.setId_localEvento(jOReserva.get("id_localEvento").toString());
                        objReserva.setDescricao(jOReserva.get("descricao").toString());

                        // On an empty list, add(0, x) is the same as add(x).
                        arrayRetorno.add(0, objReserva);

                    } else {
                        JSONArray jArrayReserva = jO.getJSONObject("retorno").getJSONArray("localEvento");
                        for (int i=0;i<jArrayReserva.length();i++){
                            Reserva objReserva = new Reserva();
                            objReserva.setRegistro(jArrayReserva.getJSONObject(i).get("registro").toString());
                            objReserva.setId_localEvento(jArrayReserva.getJSONObject(i).get("id_localEvento").toString());
                            objReserva.setDescricao(jArrayReserva.getJSONObject(i).get("descricao").toString());

                            // The list grows by one each pass, so add(i, x) appends, and server
                            // order is kept.
                            arrayRetorno.add(i, objReserva);
                        }
                    }

                    if(arrayRetorno.size() > 0){



                    }

                } catch (JSONException e) {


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
            if (adapter != null) adapter.notifyDataSetChanged();
            if(result.size() > 0) {
                for(int i = 0; i < result.size() ; i++) {
                    Reserva sampleReserva = new Reserva();
                    sampleReserva.setRegistro(result.get(i).getRegistro().toString());
                    sampleReserva.setId_localEvento(result.get(i).getId_localEvento().toString());
                    sampleReserva.setDescricao(result.get(i).getDescricao().toString());
                    reservas.add(sampleReserva);
                }

                if(reservas.size() > 0) {
                }


                // Each non-empty load attaches a fresh adapter with this activity as the selection
                // listener.
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new ReservaListAdapter(ReservaActivity.this,ReservaActivity.this, reservas);
                recyclerView.setAdapter(adapter);

                recyclerView.refreshDrawableState();

            }else{
                Toast.makeText(ReservaActivity.this, "Não foi possível localizar locais para reserva, verifique!.", Toast.LENGTH_SHORT).show();
            }

            // Closes the dialog from onPreExecute whatever the result.
            load.dismiss();

        }

    }

}
