/*
 * Drives a two-step card payment screen against an XML web service. On creation it posts the XML
 * received in the launching Intent to a request endpoint, then fills the payer fields and the
 * instalment spinner from the reply. A tap on the pay button reads the form back into the
 * activity's String fields and validates them. If they pass, AlertaContinuar asks for confirmation
 * and builds the envio XML from those same fields. API_confirmaPagamento then posts it to a
 * confirm endpoint. The two AsyncTasks share the load dialog and the erro field with the activity,
 * and each reads a reply that wraps a second XML document inside an ArrayOfString/string element.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.Toast;

import br.com.melrorex.melrorex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * The fields below act as shared state between the UI thread and the two tasks' onPostExecute
 * callbacks, which run back on the UI thread after their network work finishes.
 */
public class SolicitaPagamentoActivity extends AppCompatActivity {

    TableLayout mytab_layout;
    Button btnPagarCartao;

    /**
     * Payer inputs, bound in onCreate and filled from the request reply; FinalizarWorkPayAPI reads
     * them back, so the user's edits win over the server values.
     */
    EditText edtNomePagador, edtEnderecoPagador, edtBairroPagador, edtCidadePagador, edtEstadoPagador,
            edtCepPagador, edtCpfPagador, edtEmailPagador, edtCelularPagador, edtValorOriginalPagador;

    private Spinner SpinnerValores;

    /**
     * Card inputs: the number is typed in four blocks that are concatenated later, and
     * edtCartao_mes holds the whole expiry as "MM/AAAA" through the Mask watcher.
     */
    EditText cartao_bloco1, cartao_bloco2, cartao_bloco3, cartao_bloco4, edtCartao_nome, edtCartao_mes, edtCartao_cv;

    //dados recebidos de Solicita OMP
    private String
            id_pedido
    ;

    //dados para enviar para Confirma Pagamento
    private String
            nr_parcelas, valor_total, pagador_nome, pagador_cpf, pagador_email, pagador_endereco, pagador_numero, pagador_complemento,
            pagador_bairro, pagador_cidade, pagador_estado, pagador_cep, pagador_celular, cartao_numero, cartao_nome, cartao_mes, cartao_ano, cartao_cvv
    ;

    /**
     * Holds the outgoing XML: first the Intent payload sent to the request endpoint, later
     * overwritten with the envio document for the confirm endpoint.
     */
    private String sXml;
    private Context ctx;
    /**
     * One progress dialog shared by both tasks; each onPreExecute replaces it and each
     * onPostExecute path dismisses it.
     */
    ProgressDialog load;
    /**
     * Set only by a task's doInBackground when an IOException occurs, so it can be read later on
     * the UI thread to build the error toast.
     */
    private Exception erro;
    private ArrayList<String> valores = new ArrayList<String>();
    /**
     * Backing list for the spinner adapter; each label has the form "<nr> Parcela - R$
     * <valor_parcela>".
     */
    private List<String> valoresParcelas = new ArrayList<String>();
    private String[] valores2 = new String[12];
    private ProgressDialog progressDialog;
    private List<String> parcelas = new ArrayList<String>();
    /**
     * Written inside the parcel loop, so after it finishes it holds the valor_parcela of the last
     * entry that has an nr; AlertaContinuar sends it as valor_total.
     */
    private String sValorParcela;

    /**
     * Binds every view before starting the request task, because that task's onPostExecute writes
     * into these views and the spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicita_pagamento2);

        edtNomePagador          = (EditText) findViewById(R.id.edtNomePagador);
        edtEnderecoPagador      = (EditText) findViewById(R.id.edtEnderecoPagador);
        edtBairroPagador        = (EditText) findViewById(R.id.edtBairroPagador);
        edtCidadePagador        = (EditText) findViewById(R.id.edtCidadePagador);
        edtEstadoPagador        = (EditText) findViewById(R.id.edtEstadoPagador);
        edtCepPagador           = (EditText) findViewById(R.id.edtCepPagador);
        edtCpfPagador           = (EditText) findViewById(R.id.edtCpfPagador);
        edtEmailPagador         = (EditText) findViewById(R.id.edtEmailPagador);
        edtCelularPagador       = (EditText) findViewById(R.id.edtCelularPagador);
        edtValorOriginalPagador = (EditText) findViewById(R.id.edtValor_original);
        SpinnerValores          = (Spinner) findViewById(R.id.SpinnerValores);


        cartao_bloco1           = (EditText) findViewById(R.id.cartao_bloco1);
        cartao_bloco2           = (EditText) findViewById(R.id.cartao_bloco2);
        cartao_bloco3           = (EditText) findViewById(R.id.cartao_bloco3);
        cartao_bloco4           = (EditText) findViewById(R.id.cartao_bloco4);
        edtCartao_nome          = (EditText) findViewById(R.id.edtCartao_nome);
        edtCartao_mes           = (EditText) findViewById(R.id.edtCartao_mes);
        edtCartao_cv            = (EditText) findViewById(R.id.edtCartao_cv);

        btnPagarCartao          = (Button) findViewById(R.id.btnPagarCartao);

        // The mask inserts the slash as digits are typed, so the expiry arrives as seven
        // characters such as "MM/AAAA", the length the validation expects.
        edtCartao_mes.addTextChangedListener(Mask.insert("##/####", edtCartao_mes));


        // Shows the chosen instalment label as a toast; the value itself is read again from the
        // spinner when payment is submitted.
        final AdapterView.OnItemSelectedListener escolhaParcela = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String item = SpinnerValores.getSelectedItem().toString();
                Toast.makeText(SolicitaPagamentoActivity.this, ""+item, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        SpinnerValores.setOnItemSelectedListener(escolhaParcela);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Finalizando Pagamento");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching Intent must carry an "xml" extra; it is posted unchanged as the request
        // body for the request endpoint.
        sXml    = getIntent().getExtras().getString("xml");

        // Runs asynchronously; until its onPostExecute fills the fields, id_pedido and
        // sValorParcela are still unset.
        API_solicitaPagamento servico = new API_solicitaPagamento();
        servico.execute(sXml);
    }

    /**
     * Up navigation closes the screen, and true is returned for every item, so all menu selections
     * count as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning true here also covers items other than home, which are consumed without any
        // action.
        return true;
    }

    /**
     * The View parameter is not read. Each check below only clears Wsegue, so every rule is
     * evaluated and one generic toast covers any failure.
     */
    public void FinalizarWorkPayAPI(View view) {

        //Validar campos
        boolean Wsegue = true;

        //captando dados
        pagador_nome        = edtNomePagador.getText().toString().trim();
        pagador_endereco    = edtEnderecoPagador.getText().toString().trim();
        pagador_bairro      = edtBairroPagador.getText().toString().trim();
        pagador_cidade      = edtCidadePagador.getText().toString().trim();
        pagador_estado      = edtEstadoPagador.getText().toString().trim();
        pagador_cep         = edtCepPagador.getText().toString().trim();
        pagador_email       = edtEmailPagador.getText().toString().trim();
        pagador_celular     = edtCelularPagador.getText().toString().trim();
        pagador_cpf         = edtCpfPagador.getText().toString().trim();

        // The label's first two characters, trimmed: "3 Parcela - R$ 50,00" gives "3" and
        // "10 Parcela - R$ 45,00" gives "10". An empty spinner leaves it empty, and the check below
        // then refuses the payment.
        nr_parcelas         = SpinnerValores.getSelectedItem() == null ? "" : SpinnerValores.getSelectedItem().toString().substring(0, 2).trim();

        // The four blocks are trimmed and joined, so "1111", "2222", "3333" and "4444" form a
        // 16-character number, the only length the check below accepts.
        cartao_numero       = cartao_bloco1.getText().toString().trim()
                + cartao_bloco2.getText().toString().trim()
                + cartao_bloco3.getText().toString().trim()
                + cartao_bloco4.getText().toString().trim();

        cartao_nome         = edtCartao_nome.getText().toString().trim();

        // Reset before parsing, so an invalid expiry leaves month and year empty and their own
        // checks fail too.
        cartao_mes          = "";
        cartao_ano          = "";
        cartao_cvv          = edtCartao_cv.getText().toString().trim();

        // validade no formato MM/AAAA
        String sValidade  = edtCartao_mes.getText().toString().trim();
        // Exactly seven characters are required. From "MM/AAAA", characters 0–1 give the month and
        // characters 3–6 give the year, skipping the slash at index 2.
        if ((sValidade.equals("")) || (sValidade.length() != 7) ) {
            Wsegue = false;
        }else{
            cartao_mes          = edtCartao_mes.getText().toString().trim().substring(0, 2);
            cartao_ano          = edtCartao_mes.getText().toString().trim().substring(3, 7);
        }

        // id_pedido is set only by a successful request reply, which ties submission to that
        // earlier step.
        if (id_pedido.length() == 0) {
            Wsegue = false;
        }

        if (nr_parcelas.length() == 0) {
            Wsegue = false;
        }

        if (sValorParcela.length() == 0) {
            Wsegue = false;
        }

        // Counts characters, not digits, so any 16 characters across the four blocks pass.
        if (cartao_numero.length() != 16) {
            Wsegue = false;
        }

        if (cartao_nome.length() == 0) {
            Wsegue = false;
        }

        if (cartao_mes.length() == 0) {
            Wsegue = false;
        }

        if (cartao_ano.length() == 0) {
            Wsegue = false;
        }

        if ((cartao_cvv.length() == 0) && (cartao_cvv.length() != 3)) {
            Wsegue = false;
        }

        // Passing validation sends nothing by itself; the payment is only posted after the user
        // confirms in the dialog.
        if (Wsegue){
            AlertaContinuar();
        }else{
            Toast.makeText(this, "Existem informações sem preenchimento, verifique", Toast.LENGTH_LONG).show();
        }

    }

    // escapa caracteres especiais antes de inserir o valor no XML
    private static String escaparXml(String valor) {
        // A null value is returned unchanged instead of being escaped.
        if (valor == null) {
            return null;
        }
        // '&' must be replaced first; otherwise the '&' of the entities added afterwards would be
        // escaped again, e.g. "<" would end up as "&amp;lt;".
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Sending happens inside the positive-button callback. Each element is filled from activity
     * fields set earlier by FinalizarWorkPayAPI or by the request reply.
     */
    public void AlertaContinuar(){
        AlertDialog myDialogBox = new AlertDialog.Builder(this)
                .setTitle("WorkPay")
                .setMessage("Deseja realizar o pagamento?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();

                        //montagem do XML
                        sXml = "<envio>";
                        // Every value goes through escaparXml, so characters such as & or < typed
                        // into the form cannot break the element structure.
                        sXml += "<id_pedido>" + escaparXml(id_pedido) + "</id_pedido>";
                        sXml += "<nr_parcelas>" + escaparXml(nr_parcelas) + "</nr_parcelas>";
                        // The valor_total element takes sValorParcela, the last parcel value read
                        // from the request reply, not the valor_total field that was shown in
                        // edtValorOriginalPagador.
                        sXml += "<valor_total>" + escaparXml(sValorParcela) + "</valor_total>";
                        sXml += "<pagador_nome>" + escaparXml(pagador_nome) + "</pagador_nome>";
                        sXml += "<pagador_cpf>" + escaparXml(pagador_cpf) + "</pagador_cpf>";
                        sXml += "<pagador_email>" + escaparXml(pagador_email) + "</pagador_email>";
                        sXml += "<pagador_endereco>" + escaparXml(pagador_endereco) + "</pagador_endereco>";
                        // pagador_numero is always "0", as set in the request reply handler, and
                        // pagador_complemento comes from that reply; neither has an input on this
                        // screen.
                        sXml += "<pagador_numero>" + escaparXml(pagador_numero) + "</pagador_numero>";
                        sXml += "<pagador_complemento>" + escaparXml(pagador_complemento) + "</pagador_complemento>";
                        sXml += "<pagador_bairro>" + escaparXml(pagador_bairro) + "</pagador_bairro>";
                        sXml += "<pagador_cidade>" + escaparXml(pagador_cidade) + "</pagador_cidade>";
                        sXml += "<pagador_estado>" + escaparXml(pagador_estado) + "</pagador_estado>";
                        sXml += "<pagador_cep>" + escaparXml(pagador_cep) + "</pagador_cep>";
                        sXml += "<pagador_celular>" + escaparXml(pagador_celular) + "</pagador_celular>";
                        sXml += "<cartao_numero>" + escaparXml(cartao_numero) + "</cartao_numero>";
                        sXml += "<cartao_nome>" + escaparXml(cartao_nome) + "</cartao_nome>";
                        sXml += "<cartao_mes>" + escaparXml(cartao_mes) + "</cartao_mes>";
                        sXml += "<cartao_ano>" + escaparXml(cartao_ano) + "</cartao_ano>";
                        sXml += "<cartao_cvv>" + escaparXml(cartao_cvv) + "</cartao_cvv>";
                        sXml += "</envio>";

                        // A new task instance is created on every confirmation because an
                        // AsyncTask can be executed only once.
                        API_confirmaPagamento servico = new API_confirmaPagamento();
                        servico.execute(sXml);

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

    //Classe asíncrona para API confirma Pagamento
    public class API_confirmaPagamento extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before the network call, so the dialog is visible while
         * doInBackground works.
         */
        @Override//"pre-execução"
        protected void onPreExecute() {
            load = ProgressDialog.show(SolicitaPagamentoActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        /**
         * Runs off the UI thread. It returns the response body on HTTP 200 and null otherwise,
         * recording an IOException in erro for onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {

            String resposta = null;

            String sXmlTransacao = strings[0].toString();

            try {
                URL url;
                // Fixed confirm endpoint; the XML is sent as the POST body with a text/xml content
                // type, and an XML reply is requested.
                String api = "https://api-pagamentos.example/api/confirmaPagamento";
                url = new URL(api);
                HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
                conexao.setDoOutput(true);
                conexao.setDoInput(true);
                conexao.setRequestProperty("Accept", "application/xml");
                conexao.setRequestProperty("Content-type", "text/xml");
                conexao.setRequestMethod("POST");
                OutputStreamWriter wr = new OutputStreamWriter(conexao.getOutputStream());
                wr.write(sXmlTransacao);
                wr.flush();
                try {

                    StringBuilder sb = new StringBuilder();
                    // getResponseCode completes the request after the body has been written and
                    // flushed above.
                    int HttpResult = conexao.getResponseCode();

                    // Only a 200 body is read. Any other status leaves resposta null, and erro
                    // untouched, which sends onPostExecute to its null branch.
                    if(HttpResult == HttpURLConnection.HTTP_OK){

                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conexao.getInputStream(), "utf-8")
                        );

                        String sLinha = null;
                        // readLine drops the line breaks, so a multi-line reply is joined into one
                        // line before parsing.
                        while ((sLinha = br.readLine()) != null) {
                            sb.append(sLinha);
                        }
                        br.close();
                        resposta = sb.toString();

                    }
                } finally {
                    // Disconnects whether or not the body was read, including when reading throws.
                    conexao.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                erro = e;
            }
            // A null result means either a non-200 status or an IOException; onPostExecute handles
            // both in one branch.
            return resposta;
        }

        //PÓS-EXECUÇÃO
        @Override
        protected void onPostExecute(String result) {

            // Back on the UI thread. Both outcomes below dismiss the shared load dialog.
            if(result != null){
                String xmlString = result.toString();

                if (result.toString() != ""){

                    try {
                        // The reply is SOAP-style XML whose ArrayOfString/string element carries a
                        // second XML document as text; it is converted to JSON and then parsed a
                        // second time.
                        JSONObject xmlResposta = XML.toJSONObject(xmlString);

                        // The inner document must have a retorno element with status and mensagem;
                        // a missing key throws JSONException, which is only printed.
                        String sRetorno = xmlResposta.getJSONObject("ArrayOfString").getString("string").toString();
                        JSONObject jOretorno = XML.toJSONObject(sRetorno);

                        String sStatus      = jOretorno.getJSONObject("retorno").getString("status");
                        String sMensagem    = jOretorno.getJSONObject("retorno").getString("mensagem");

                        // Status "1" means the payment succeeded: the server message is shown and
                        // the screen closes. Any other status keeps the form open so the user can
                        // retry.
                        if (sStatus.equals("1")){
                            Toast.makeText(SolicitaPagamentoActivity.this, "" + sMensagem.trim(), Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(SolicitaPagamentoActivity.this, "Não foi possível realizar a transação, motivo: " + sMensagem.trim(), Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(SolicitaPagamentoActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                }
                // Dismissed after parsing in every non-null case, including when parsing threw,
                // since the exception is caught above.
                load.dismiss();

            }else{
                load.dismiss();
                // erro is null when the server answered with a non-200 status
                Toast.makeText(SolicitaPagamentoActivity.this, ":( Sem acesso ao sistema, motivo: " + (erro != null ? erro.getMessage() : "") + ". Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                if (erro != null) {
                    erro.printStackTrace();
                }

            }
        }
    }

    //Classe asíncrona para API Solicita OMP
    public class API_solicitaPagamento extends AsyncTask<String, Void, String> {

        /**
         * Same dialog setup as the confirm task; the instance stored in load here is the one its
         * onPostExecute dismisses.
         */
        @Override//"pre-execução"
        protected void onPreExecute() {
            load = ProgressDialog.show(SolicitaPagamentoActivity.this, "Por favor Aguarde ...", "Carregando...");

        }

        /**
         * Same transport as the confirm task, posting the Intent XML to the request endpoint
         * instead.
         */
        @Override
        protected String doInBackground(String... strings) {

            String resposta = null;

            String sXmlTransacao = strings[0].toString();

            try {
                URL url;
                String api = "https://api-pagamentos.example/api/solicitaOMP";
                url = new URL(api);
                HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
                conexao.setDoOutput(true);
                conexao.setDoInput(true);
                conexao.setRequestProperty("Accept", "application/xml");
                conexao.setRequestProperty("Content-type", "text/xml");
                conexao.setRequestMethod("POST");
                OutputStreamWriter wr = new OutputStreamWriter(conexao.getOutputStream());
                wr.write(sXmlTransacao);
                wr.flush();
                try {

                    StringBuilder sb = new StringBuilder();
                    int HttpResult = conexao.getResponseCode();

                    // As in the confirm task, only a 200 reply produces a non-null result.
                    if(HttpResult == HttpURLConnection.HTTP_OK){

                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conexao.getInputStream(), "utf-8")
                        );

                        String sLinha = null;
                        while ((sLinha = br.readLine()) != null) {
                            sb.append(sLinha);
                        }
                        br.close();
                        resposta = sb.toString();

                    }
                } finally {
                    conexao.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                erro = e;
            }
            return resposta;
        }

        //PÓS-EXECUÇÃO
        @Override
        protected void onPostExecute(String result) {

            // Success loads the order and payer data into the fields and fills the spinner. Every
            // failure path hides the pay button, and most of them also close the screen.
            if(result != null){
                String xmlString = result.toString();

                if (result.toString() != ""){

                    try {
                        // Same two-stage unwrapping as the confirm reply: the outer
                        // ArrayOfString/string text is parsed again as XML to reach retorno.
                        JSONObject xmlResposta = XML.toJSONObject(xmlString);

                        String sRetorno      = xmlResposta.getJSONObject("ArrayOfString").getString("string").toString();
                        JSONObject jOretorno = XML.toJSONObject(sRetorno);

                        String sStatus      = jOretorno.getJSONObject("retorno").getString("status");
                        String sMensagem    = jOretorno.getJSONObject("retorno").getString("mensagem");


                        if (sStatus.equals("1")){

                            // id_pedido and valor_total come from retorno; the payer values come
                            // from its pagador child, read with get(...).toString() so numeric
                            // values such as cpf or cep become strings too.
                            id_pedido       = jOretorno.getJSONObject("retorno").getString("id_pedido");
                            valor_total     = jOretorno.getJSONObject("retorno").getString("valor_original");

                            pagador_nome        = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("nome_completo").toString();
                            pagador_cpf         = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("cpf").toString();
                            pagador_email       = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("email").toString();
                            pagador_endereco    = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("endereco").toString();
                            // The reply provides no house number, so a constant is stored for the
                            // envio XML.
                            pagador_numero      = "0";
                            pagador_complemento = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("complemento").toString();
                            pagador_bairro      = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("bairro").toString();
                            pagador_cidade      = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("cidade").toString();
                            pagador_estado      = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("estado").toString();
                            pagador_cep         = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("cep").toString();
                            pagador_celular     = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("celular").toString();



                            // "parcela" vem como objeto quando ha uma unica parcela
                            JSONArray jArrayParcelas = jOretorno.getJSONObject("retorno").getJSONObject("valores").optJSONArray("parcela");
                            // optJSONArray returns null when "parcela" is not an array. The single
                            // object is then wrapped, so the loop handles one or many parcels the
                            // same way.
                            if (jArrayParcelas == null) {
                                jArrayParcelas = new JSONArray().put(jOretorno.getJSONObject("retorno").getJSONObject("valores").getJSONObject("parcela"));
                            }

                            // Builds one label per parcel. For example, nr "3" with valor_parcela
                            // "50,00" becomes "3 Parcela - R$ 50,00"; its first two characters
                            // later give nr_parcelas.
                            for (int i = 0; i < jArrayParcelas.length(); i++) {
                            JSONObject jOValores = jArrayParcelas.getJSONObject(i);

                            // Entries without nr are skipped and add nothing to the spinner.
                            if (!jOValores.isNull("nr")){
                                String sNrParcela1 = jOValores.getString("nr");
                                // Overwritten on each included parcel, so only the last included
                                // value remains for the payment XML.
                                sValorParcela = jOValores.getString("valor_parcela");

                                String sParcela1 = sNrParcela1 + " Parcela - R$ " + sValorParcela;

                                parcelas.add(sParcela1);

                                valoresParcelas.add(sParcela1);
                            }
                            }

                            // Payer fields are filled only after all parsing succeeded; a
                            // JSONException above leaves them empty.
                            edtNomePagador.setText(pagador_nome);
                            edtEnderecoPagador.setText(pagador_endereco);
                            edtBairroPagador.setText(pagador_bairro);
                            edtCidadePagador.setText(pagador_cidade);
                            edtEstadoPagador.setText(pagador_estado);
                            edtCepPagador.setText(pagador_cep);
                            edtCpfPagador.setText(pagador_cpf);
                            edtEmailPagador.setText(pagador_email);
                            edtCelularPagador.setText(pagador_celular);
                            edtValorOriginalPagador.setText(valor_total);

                            // The adapter wraps valoresParcelas, so the spinner lists the labels
                            // in reply order, and selection starts at the first one.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SolicitaPagamentoActivity.this, android.R.layout.simple_spinner_item,
                                    valoresParcelas );

                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            SpinnerValores.setAdapter(dataAdapter);

                        }else{
                            // A non-"1" status shows the status and message, then closes the
                            // screen, because payment cannot proceed without the order data.
                            Toast.makeText(SolicitaPagamentoActivity.this, "Status: " + sStatus.toString() + " - " + sMensagem, Toast.LENGTH_LONG).show();
                            btnPagarCartao.setVisibility(View.INVISIBLE);
                            finish();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(SolicitaPagamentoActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                    btnPagarCartao.setVisibility(View.INVISIBLE);
                }
                load.dismiss();

            }else{
                // Reached on a non-200 status or an IOException; the screen is closed after the
                // toast.
                load.dismiss();
                // erro is null when the server answered with a non-200 status
                Toast.makeText(SolicitaPagamentoActivity.this, ":( Sem acesso ao sistema, motivo: " + (erro != null ? erro.getMessage() : "") + ". Tente novamente mais tarde.", Toast.LENGTH_LONG).show();
                if (erro != null) {
                    erro.printStackTrace();
                }
                btnPagarCartao.setVisibility(View.INVISIBLE);
                finish();
            }
        }
    }

    /**
     * Pattern-based input formatting: in the pattern, '#' takes the next typed character, and any
     * other character is inserted as a literal.
     */
    public static abstract class Mask {
        /**
         *      Insere uma máscara a um EditText
         *      EditText ediTxt = (EditText) findViewById(R.id.ediTxt);
         *      ediTxt.addTextChangedListener(Mask.insert("(##) N ####-####", ediTxt));
         *
         * @param mask um formato do objeto String onde # representa um digito
         * @param ediTxt um ediText que será inserido a máscara
         * @return um TextWatcher para ediTxt.addTextChangedListener
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt){
            // The watcher rebuilds the text on every change and writes it back, so its own setText
            // fires onTextChanged again. The isUpdating flag absorbs that second call.
            return new TextWatcher() {
                // True only between the watcher's own setText and the callback it triggers; that
                // callback records the new unmasked text in old and returns.
                boolean isUpdating;
                // The last unmasked text. Comparing lengths tells typing (longer) from deleting,
                // which decides whether literals are inserted.
                String old = "";
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Separators are stripped first, so the mask is rebuilt from raw characters
                    // whatever the field held before.
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int indiceMascara = 0;
                    for (char m : mask.toCharArray()) {
                        // With "##/####", typing "1" then "2" gives "12". Because the text grew,
                        // the '/' literal is appended before the next '#' runs out of input, so
                        // the field shows "12/".
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }
                        // When str has no more characters, charAt throws and the loop stops, so
                        // the output never goes past the typed input.
                        try {
                            mascara += str.charAt(indiceMascara);
                        } catch (Exception e) {
                            break;
                        }
                        indiceMascara++;
                    }
                    // Set before setText so the callback that setText triggers is skipped instead
                    // of being masked again.
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    // Moves the cursor to the end, since setText would otherwise reset its
                    // position.
                    ediTxt.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }

        /**
         * Remove a mascara de uma String
         */
        public static String unmask(String texto){
            // Removes only '.', '-', '/', '(' and ')'; other literals, such as spaces in a
            // pattern, stay in the text.
            return texto.replaceAll("[.]", "").replaceAll("[-]", "")
                    .replaceAll("[/]", "").replaceAll("[(]", "")
                    .replaceAll("[)]", "");
        }
    }
}
