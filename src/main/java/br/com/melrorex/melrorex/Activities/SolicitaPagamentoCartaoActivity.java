/*
 * Collects card details for an order, validates them, and posts them as an XML payment request to
 * a payment API. onCreate reads order and payer data from the launching intent, fills the
 * installment and card-brand spinners and shows the total for the chosen installment. On the pay
 * action, ValidaCampos stores the parsed installment and card values in fields; AlertaContinuar
 * then asks for confirmation, builds the XML from those fields and hands it to
 * API_confirmaPagamento. That task sends the request off the main thread, unwraps the nested XML
 * reply, and either opens SolicitaPagamentoComprovanteActivity with the reply fields or shows the
 * server's message.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class SolicitaPagamentoCartaoActivity extends AppCompatActivity {

    Button btnPagarCartao;

    EditText edtCartao_nome, edtCartao_mes, edtCartao_cv;
    EditText edtBairroPagador, edtCelularPagador, edtCepPagador, edtCidadePagador, edtCpfPagador, edtEmailPagador,
    edtEnderecoPagador, edtEstadoPagador, edtNomePagador, edtValorOriginalPagador;
    TextView lbltitulo_dadospagador, lbltitulo_dadoscartao;

    TableLayout mytab_layout;
    private String[] valores2 = new String[12];
    private List<String> parcelas = new ArrayList<String>();

    private ProgressDialog progressDialog;
    private TextView lblvalor;
    private ArrayList<String> valores = new ArrayList<>();
    /**
     * Installment entries received under the intent key parcelas. CalculaTotal and ValidaCampos
     * read the count from the first two characters of each entry and the per-installment amount
     * from the text after a $ sign.
     */
    private List<String> valoresParcelas = new ArrayList<>();

    private String id_pedido, valor_total, pagador_nome, pagador_cpf, pagador_email, pagador_endereco, pagador_numero,
    pagador_complemento, pagador_bairro, pagador_cidade, pagador_estado, pagador_cep, pagador_celular, pagador_data_nascimento;
    /**
     * Set as side effects of CalculaTotal and ValidaCampos from the selected installment entry.
     * AlertaContinuar later puts them into the request, so they hold whatever the last parse
     * produced.
     */
    private String nr_parcelas, sValorParcela;
    private Spinner SpinnerValores, SpinnerBandeiras;
    /**
     * Confirmation text built by ValidaCampos and shown by AlertaContinuar above the question.
     */
    private String sMensagemPagamento="";
    private String sXml;
    private Context ctx;
    /**
     * Holds the IOException from the background request so onPostExecute can show its message. It
     * stays null when the server answers with a non-200 status.
     */
    private Exception erro;
    private String valor_cobrado, descricao_fatura, id_cedente, nsu, forma_pagamento, numeroAutorizacao, documento, mascara, data, nome_pagador;
    private List<String> arrayBandeiras = new ArrayList<>();
    /**
     * Card values copied out of the form by ValidaCampos. cartao_bandeira is instead set by the
     * brand spinner listener, as a numeric code in text form.
     */
    private String cartao_numero, cartao_nome, cartao_mes, cartao_ano, cartao_cvv, cartao_bandeira;
    /**
     * Progress dialog shown in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog load;

    /**
     * Four inputs that together hold the card number; ValidaCampos joins them and expects 16
     * characters in total.
     */
    EditText cartao_bloco1, cartao_bloco2, cartao_bloco3, cartao_bloco4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicita_pagamento_dados_cartao);


        // Every order and payer value comes from the launching intent's extras, except number and
        // complement, which are fixed to 0. The installment list is read with an unchecked cast,
        // so the extra must hold a List of String.
        Bundle params = getIntent().getExtras();
        id_pedido = params.getString("id_pedido");
        valor_total = params.getString("valor_total");
        pagador_nome = params.getString("pagador_nome");
        pagador_endereco= params.getString("pagador_endereco");
        pagador_numero = "0";
        pagador_complemento= "0";
        pagador_bairro= params.getString("pagador_bairro");
        pagador_cidade= params.getString("pagador_cidade");
        pagador_estado= params.getString("pagador_estado");
        pagador_cep= params.getString("pagador_cep");
        pagador_email = params.getString("pagador_email");
        pagador_celular = params.getString("pagador_celular");
        pagador_cpf = params.getString("pagador_cpf");
        pagador_data_nascimento = params.getString("pagador_data_nascimento");
        valoresParcelas = (List<String>) params.get("parcelas");

        // Index 0 is a prompt. Selecting it, or OUTRO, leaves the brand code empty through the
        // default branch of the brand listener.
        arrayBandeiras.add(0,"Selecione a bandeira");
        arrayBandeiras.add(1,"VISA");
        arrayBandeiras.add(2,"MASTER");
        arrayBandeiras.add(3,"ELO");
        arrayBandeiras.add(4,"AMEX");
        arrayBandeiras.add(5,"DINERS");
        arrayBandeiras.add(6,"HIPERCARD");
        arrayBandeiras.add(7,"OUTRO");


        lblvalor = (TextView) findViewById(R.id.tvValor_original2);
        SpinnerValores = (Spinner) findViewById(R.id.SpinnerValores);

        cartao_bloco1 = (EditText) findViewById(R.id.cartao_bloco1);
        cartao_bloco2 = (EditText) findViewById(R.id.cartao_bloco2);
        cartao_bloco3 = (EditText) findViewById(R.id.cartao_bloco3);
        cartao_bloco4 = (EditText) findViewById(R.id.cartao_bloco4);

        edtCartao_nome = (EditText) findViewById(R.id.edtCartao_nome);
        edtCartao_mes = (EditText) findViewById(R.id.edtCartao_mes);
        edtCartao_cv = (EditText) findViewById(R.id.edtCartao_cv);


        btnPagarCartao = (Button) findViewById(R.id.btnPagarCartao);
        SpinnerBandeiras = (Spinner) findViewById(R.id.SpinnerBandeiras);


        lbltitulo_dadospagador = (TextView) findViewById(R.id.lbltitulo_dadospagador);
        lbltitulo_dadoscartao = (TextView) findViewById(R.id.lbltitulo_dadoscartao);
        // Formats expiry as MM/YYYY while typing. ValidaCampos relies on this shape, reading 7
        // characters with the slash at index 2.
        edtCartao_mes.addTextChangedListener(Mask.insert("##/####", edtCartao_mes));

        lbltitulo_dadospagador.setTextColor(getResources().getColor(R.color.morador_titulo_tema));
        lbltitulo_dadoscartao.setTextColor(getResources().getColor(R.color.morador_titulo_tema));

        // Whenever the installment selection changes, recomputes the displayed total and echoes
        // the chosen entry in a toast.
        AdapterView.OnItemSelectedListener escolhaParcela = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String item = SpinnerValores.getSelectedItem().toString();
                String sPrestacao = SpinnerValores.getSelectedItem().toString().trim();

                lblvalor.setText("R$ " + CalculaTotal(sPrestacao));

                Toast.makeText(SolicitaPagamentoCartaoActivity.this, "" + item, Toast.LENGTH_LONG).show();


            }   @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        };
        SpinnerValores.setOnItemSelectedListener(escolhaParcela);


        AdapterView.OnItemSelectedListener escolhaBandeira = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String item = SpinnerBandeiras.getSelectedItem().toString();

                // Maps the trimmed brand label to the code sent in cartao_bandeira; no label here
                // maps to code 4.
                switch (item.trim()){
                    case "VISA":
                        cartao_bandeira = "1";
                        break;
                    case "MASTER":
                        cartao_bandeira = "2";
                        break;
                    case "ELO":
                        cartao_bandeira = "3";
                        break;
                    case "AMEX":
                        cartao_bandeira = "5";
                        break;
                    case "DINERS":
                        cartao_bandeira = "6";
                        break;
                    case "HIPERCARD":
                        cartao_bandeira = "7";
                        break;
                    default:
                        cartao_bandeira = "";
                        break;
                }


            }   @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        };
        SpinnerBandeiras.setOnItemSelectedListener(escolhaBandeira);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        myToolbar.setTitle("Dados do Pagamento");
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayAdapter<String> dataAdapter =     new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, valoresParcelas);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        SpinnerValores.setAdapter(dataAdapter);


        ArrayAdapter<String> dataAdapter2 =     new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayBandeiras);
        dataAdapter2.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        SpinnerBandeiras.setAdapter(dataAdapter2);

        // Fills the total label right away from the default selection. This needs valoresParcelas
        // to hold at least one entry, because getSelectedItem() returns null on an empty adapter.
        String sPrestacao = SpinnerValores.getSelectedItem().toString().trim();

        lblvalor.setText("R$ " + CalculaTotal(sPrestacao));

        // The brand code starts empty and only gets a value once the brand listener runs for a
        // named brand.
        cartao_bandeira = "";


    }

    /**
     * Turns an installment entry into a formatted total. For 10 x R$ 1.234,50: the first two
     * characters trimmed give 10, the text after the first $ becomes 1234.50, and 10 × 1234.50 =
     * 12345.00, formatted with two decimals and the default locale's separators. Without a $,
     * indexOf gives -1 and the whole entry is parsed. An entry shorter than two characters, or
     * with a non-numeric part, throws.
     */
    public String CalculaTotal(String strPrestacao){

        nr_parcelas = strPrestacao.substring(0, 2).trim();

        Double NrParcela = Double.parseDouble(nr_parcelas);

        int Wpos = strPrestacao.indexOf("$");
        sValorParcela = strPrestacao.substring(Wpos + 1);

        // Dots are thousands separators and the comma is the decimal mark, so removing the dots
        // and swapping the comma yields a form Double.parseDouble accepts. parseDouble also
        // ignores the space left after the $.
        Double ValorParcela = Double.parseDouble(sValorParcela.replace(".","").replace(",","."));

        Double sValorCalculado = NrParcela * ValorParcela;
        NumberFormat nf = new DecimalFormat("###,###,##0.00");
        String sValorCalculadoFormatado = nf.format(sValorCalculado);
        return sValorCalculadoFormatado;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow has an action; returning true marks every menu event as
        // handled here.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * Pay action handler; its View argument is not read. ValidaCampos must run before
     * AlertaContinuar, because it fills the fields that the dialog text and the request read.
     */
    public void FinalizarWorkPayAPI(View view) {

        if(ValidaCampos()){

            AlertaContinuar();

        }
        else{
            Toast.makeText(this, "Existem informações sem preenchimento, verifique!", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Checks every card field without stopping at the first failure, so each invalid input gets
     * the invalid background and each valid one is reset. It then returns the combined result. As
     * side effects, it stores the installment text, count and amount plus the card values in
     * fields for AlertaContinuar.
     */
    public boolean ValidaCampos(){

        boolean Wsegue = true;

        String sPrestacao = SpinnerValores.getSelectedItem().toString().trim();

        nr_parcelas = sPrestacao;
        sMensagemPagamento = "A cobrança será em:\n\n" + sPrestacao.toString() +"\n\n";

        // The installment count sent in the request is read as CalculaTotal reads it: the first
        // two characters, trimmed, so 10 to 12 installments keep both digits.
        nr_parcelas = sPrestacao.substring(0, 2).trim();

        int Wpos = sPrestacao.indexOf("$");
        sValorParcela = sPrestacao.substring(Wpos + 1);

        cartao_numero = cartao_bloco1.getText().toString().trim() + cartao_bloco2.getText().toString().trim()+
                        cartao_bloco3.getText().toString().trim() + cartao_bloco4.getText().toString().trim();
        cartao_nome = edtCartao_nome.getText().toString().trim();
        cartao_mes = "";
        cartao_ano = "";
        cartao_cvv = edtCartao_cv.getText().toString().trim();

        // The expiry must be exactly 7 characters, as the MM/YYYY mask produces. Month gets
        // characters 0–1 and year gets 3–6. Any other length leaves both empty, so the month and
        // year checks further down fail too.
        String sValidade = edtCartao_mes.getText().toString().trim();
        if(!sValidade.equals("") && sValidade.length()==7) {
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            cartao_mes = edtCartao_mes.getText().toString().trim().substring(0,2);
            cartao_ano = edtCartao_mes.getText().toString().trim().substring(3,7);
        }else{
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        }



        // An empty order id fails validation without highlighting any input, since no field on
        // this screen holds it.
        if(id_pedido.length()==0){
            Wsegue = false;
        }
        if(nr_parcelas.length()==0){
            Wsegue = false;
        }
        // When the joined number is not 16 characters, each block is marked by its own length of
        // 4, so the user sees which group is short; otherwise all four are reset.
        if(cartao_numero.length() != 16){
            if(cartao_bloco1.length() !=4){
                cartao_bloco1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }

            if(cartao_bloco2.length() !=4){
                cartao_bloco2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }

            if(cartao_bloco3.length() !=4){
                cartao_bloco3.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco3.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }

            if(cartao_bloco4.length() !=4){
                cartao_bloco4.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            }else{
                cartao_bloco4.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            }

            Wsegue = false;
        }else{
            cartao_bloco1.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            cartao_bloco2.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            cartao_bloco3.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            cartao_bloco4.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }



        if(cartao_nome.length()==0){
            edtCartao_nome.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        }else{
            edtCartao_nome.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(cartao_mes.length()==0){
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        }else{
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(cartao_ano.length()==0){
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        }else{
            edtCartao_mes.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        // The security code must be exactly 3 characters.
        if(cartao_cvv.length()==0 || cartao_cvv.length()!=3){
            edtCartao_cv.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        }else{
            edtCartao_cv.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }




        return Wsegue;
    }

    // Escapes XML special characters so field values cannot alter the request structure
    private static String escapeXml(String s) {
        // A null passes through, and the string concatenation in AlertaContinuar then writes the
        // text null into that tag.
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Shows the installment summary. On Sim, it assembles the request XML from the fields filled
     * by onCreate and ValidaCampos and starts one background request; Não only closes the dialog.
     */
    public void AlertaContinuar(){
        AlertDialog mydialogbox = new AlertDialog.Builder(this)
                .setTitle("WorkPay")
                .setMessage(sMensagemPagamento + "Deseja realizar o pagamento?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        sXml ="<envio>";
                        sXml +="<id_pedido>" + escapeXml(id_pedido) + "</id_pedido>";
                        sXml +="<nr_parcelas>" + escapeXml(nr_parcelas) + "</nr_parcelas>";
                        // valor_total carries the per-installment amount parsed from the spinner,
                        // and valor_desejado carries the amount from the intent. Both are
                        // converted from Brazilian notation, so 1.234,50 becomes 1234.50.
                        sXml +="<valor_total>" + escapeXml(sValorParcela.replace(".","").replace(",",".")) + "</valor_total>";
                        sXml +="<valor_desejado>" + escapeXml(valor_total.replace(".","").replace(",",".")) + "</valor_desejado>";
                        sXml +="<pagador_nome>" + escapeXml(pagador_nome) + "</pagador_nome>";
                        sXml +="<pagador_cpf>" + escapeXml(pagador_cpf) + "</pagador_cpf>";
                        sXml +="<pagador_email>" + escapeXml(pagador_email) + "</pagador_email>";
                        sXml +="<pagador_endereco>" + escapeXml(pagador_endereco) + "</pagador_endereco>";
                        sXml +="<pagador_numero>" + escapeXml(pagador_numero) + "</pagador_numero>";
                        sXml +="<pagador_complemento>" + escapeXml(pagador_complemento) + "</pagador_complemento>";
                        sXml +="<pagador_bairro>" + escapeXml(pagador_bairro) + "</pagador_bairro>";
                        sXml +="<pagador_cidade>" + escapeXml(pagador_cidade) + "</pagador_cidade>";
                        sXml +="<pagador_estado>" + escapeXml(pagador_estado) + "</pagador_estado>";
                        sXml +="<pagador_cep>" + escapeXml(pagador_cep) + "</pagador_cep>";
                        sXml +="<pagador_celular>" + escapeXml(pagador_celular) + "</pagador_celular>";
                        sXml +="<pagador_nascimento>" + escapeXml(pagador_data_nascimento) + "</pagador_nascimento>";

                        sXml +="<cartao_numero>" + escapeXml(cartao_numero) + "</cartao_numero>";
                        sXml +="<cartao_nome>" + escapeXml(cartao_nome) + "</cartao_nome>";
                        sXml +="<cartao_mes>" + escapeXml(cartao_mes) + "</cartao_mes>";
                        sXml +="<cartao_ano>" + escapeXml(cartao_ano) + "</cartao_ano>";
                        sXml +="<cartao_cvv>" + escapeXml(cartao_cvv) + "</cartao_cvv>";
                        sXml +="<cartao_bandeira>" + escapeXml(cartao_bandeira) + "</cartao_bandeira>";
                        sXml +="</envio>";


                        // A new task is created per confirmation, because an AsyncTask instance
                        // can be executed only once.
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
        mydialogbox.show();

    }

    @Override
    public void onResume(){
        super.onResume();
        Funcoes funcoes = new Funcoes();
        // Funcoes.Session decides whether the session is still valid. On every return to the
        // foreground, a false result shows the login message and closes this screen.
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(this, LoginActivity.sMensagemSession+"", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Sends the XML request on a background thread and handles the reply on the main thread. The
     * shared field load links the dialog shown in onPreExecute with its dismissal in
     * onPostExecute.
     */
    public class API_confirmaPagamento extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            load = ProgressDialog.show(SolicitaPagamentoCartaoActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        /**
         * Returns the response body on HTTP 200 and null on any other status. On an IOException it
         * also returns null, with erro set to that exception.
         */
        protected String doInBackground(String... params) {

            String sXmlTransacao = params[0].toString();

            try {
                String url = "https://payment-api.example/api/confirmaPagamento";
                URL object = new URL(url);

                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                // Output must be enabled before the stream is opened for the body to be written;
                // the content type declares that body as XML.
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestProperty("Accept", "application/xml");
                con.setRequestProperty("Content-type", "text/xml");
                con.setRequestMethod("POST");

                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());

                wr.write(sXmlTransacao);
                // flush pushes the buffered XML into the connection before getResponseCode sends
                // the request and waits for the reply.
                wr.flush();

                StringBuilder sb = new StringBuilder();

                try {
                    int HttpResult = con.getResponseCode();
                    if (HttpResult == HttpURLConnection.HTTP_OK) {
                        BufferedReader br1 = new BufferedReader(
                                new InputStreamReader(con.getInputStream(), "utf-8"));
                        String line = null;
                        // readLine drops line breaks, so the lines of the body are joined without
                        // separators.
                        while ((line = br1.readLine()) != null) {
                            sb.append(line);
                        }
                        br1.close();
                        return sb.toString();

                    } else {
                        return null;
                    }
                } finally{
                    // Runs after the body is read or the status is rejected, so the connection is
                    // released on both paths.
                    con.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                erro = e;
            }
            return null;

        }

        /**
         * Runs on the main thread and parses a reply twice. The outer XML becomes JSON whose
         * ArrayOfString/string value is itself XML text; that text is parsed again to reach the
         * retorno element with status and mensagem.
         */
        protected void onPostExecute(final String result) {

            if(result != null) {



                String xmlString = result.toString();
                if(result.toString() != "")
                {

                    // Parsing and Read parsing output

                    JSONObject jsonObject = new JSONObject(), jOretorno=new JSONObject();
                    try {
                        jsonObject = XML.toJSONObject(xmlString);
                        String sRetorno = jsonObject.getJSONObject("ArrayOfString").getString("string").toString();

                        jOretorno = XML.toJSONObject(sRetorno);

                        String  sStatus                  =   jOretorno.getJSONObject("retorno").getString("status"),
                                sMensagem                   = jOretorno.getJSONObject("retorno").getString("mensagem");



                        // Status 1 is success: the reply fields are copied into fields and passed
                        // by the same names to SolicitaPagamentoComprovanteActivity. Any other
                        // status shows the server's message.
                        if(sStatus.equals("1")) {

                            id_pedido = jOretorno.getJSONObject("retorno").getString("id_pedido");
                            valor_cobrado = jOretorno.getJSONObject("retorno").getString("valor_cobrado");
                            descricao_fatura = jOretorno.getJSONObject("retorno").getString("descricao_fatura");
                            id_cedente = jOretorno.getJSONObject("retorno").getString("id_cedente");
                            nsu = jOretorno.getJSONObject("retorno").getString("nsu");
                            numeroAutorizacao = jOretorno.getJSONObject("retorno").getString("numeroAutorizacao");
                            documento = jOretorno.getJSONObject("retorno").getString("documento");
                            mascara = jOretorno.getJSONObject("retorno").getString("mascara");
                            data = jOretorno.getJSONObject("retorno").getString("data");
                            nome_pagador = jOretorno.getJSONObject("retorno").getString("nome_pagador");
                            forma_pagamento = jOretorno.getJSONObject("retorno").getString("forma_pagamento");

                            Intent i = new Intent();
                            i = new Intent(SolicitaPagamentoCartaoActivity.this, SolicitaPagamentoComprovanteActivity.class);

                            i.putExtra("id_pedido",id_pedido);
                            i.putExtra("valor_cobrado",valor_cobrado);
                            i.putExtra("descricao_fatura",descricao_fatura);
                            i.putExtra("id_cedente",id_cedente);
                            i.putExtra("nsu",nsu);
                            i.putExtra("numeroAutorizacao",numeroAutorizacao);
                            i.putExtra("documento",documento);
                            i.putExtra("mascara",mascara);
                            i.putExtra("data",data);
                            i.putExtra("nome_pagador",nome_pagador);
                            i.putExtra("forma_pagamento",forma_pagamento);
                            startActivity(i);

                        }else{
                            Toast.makeText(SolicitaPagamentoCartaoActivity.this, "Não foi possível realizar a transação, motivo: " + sMensagem.trim(),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A reply missing an expected element ends here with only a stack trace;
                        // the progress dialog is still dismissed below.
                        e.printStackTrace();
                    }


                }
                else{
                    Toast.makeText(SolicitaPagamentoCartaoActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(),Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                }

                load.dismiss();
            }
            else{
                // A null result comes either from an IOException, whose message is shown, or from
                // a non-200 status, where erro is null and the reason is left blank.
                load.dismiss();
                Toast.makeText(SolicitaPagamentoCartaoActivity.this, ":( Sem acesso ao sistema, motivo: " + (erro != null ? erro.getMessage() : "") + ". Tente novamente mais tarde." ,Toast.LENGTH_LONG).show();
                if (erro != null) {
                    erro.printStackTrace();
                }
            }


        }
    }

    /**
     * Helpers for live input masks: each # in a mask stands for one raw character, and every other
     * character is a literal the watcher inserts.
     */
    public static abstract class Mask {

        public static String unmask(String s) {
            // Strips the literal characters that this class's masks use, so the watcher can
            // compare raw input lengths.
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }


        /**
         * Returns a watcher that rebuilds the raw text against the mask on every change and writes
         * it back. Writing it back fires onTextChanged again; isUpdating marks that echo, which
         * only records the raw text in old and returns. Literals are inserted only while the raw
         * text grows past old. With ##/####, typing 1 gives 1, typing 2 gives 12/, and typing 3
         * gives 12/3.
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            return new TextWatcher() {
                boolean isUpdating;
                String old = "";
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }
                    int i = 0;
                    for (char m : mask.toCharArray()) {
                        // While the text shrinks, a literal's position falls through to the code
                        // below and takes the next raw character instead of the literal.
                        if(m != '#'  && str.length() > old.length()){
                            mascara += m;
                            continue;
                        }
                        // When the raw characters run out, charAt throws and the catch ends the
                        // loop, so the output stops after the last typed character.
                        try {
                            mascara += str.charAt(i);
                        } catch (Exception e) {
                            break;
                        }
                        i++;
                    }
                    // Set before setText, so the nested callback is recognised as this watcher's
                    // own change; the cursor is then placed at the end of the new text.
                    isUpdating = true;
                    ediTxt.setText(mascara);
                    ediTxt.setSelection(mascara.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
        }


    }

}
