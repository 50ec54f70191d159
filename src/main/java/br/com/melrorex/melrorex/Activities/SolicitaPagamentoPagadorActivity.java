/*
 * Loads, shows and checks a payer's details for a payment request, then sends them on to the
 * card-payment screen. onCreate binds the form, puts a date mask on the birth-date field and
 * starts API_solicitaPagamento with the XML string received under the "xml" extra. That task POSTs
 * the XML and reads the XML reply, which wraps a second XML document. Depending on its status, the
 * task fills the form and the installment list, opens the receipt screen, or hides the pay button.
 * AvancarEtapaPagamento then reads the edited fields back through ValidaCampos and forwards them,
 * together with id_pedido and the installment labels. id_pedido is only ever set from the reply.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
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
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class SolicitaPagamentoPagadorActivity extends AppCompatActivity {

    //Variaveis de Layout
    TableLayout mytab_layout;
    Button btnPagarCartao;
    TextView lbltitulo_dadospagador;
    /**
     * Helper used for two checks: the birth-date check in ValidaCampos and the session check in
     * onResume.
     */
    Funcoes funcoes1  = new Funcoes();

    //Variaveis de Get XML
    private String sXml;

    //Variaveis de Return of XML
    private String id_pedido;
    /**
     * Set from the reply's valor_original through the pattern "#,###.00", which uses the default
     * locale's symbols. With dot-decimal symbols, 1234.5 becomes "1,234.50". Because the pattern
     * has no required integer digit, 0.5 becomes ".50".
     */
    private String valor_total;
    private String pagador_nome;
    private String pagador_endereco;
    private String pagador_numero;
    private String pagador_bairro;
    private String pagador_complemento;
    private String pagador_cidade;
    private String pagador_estado;
    private String pagador_cep;
    private String pagador_email;
    private String pagador_celular;
    private String pagador_cpf;
    private String nr_parcelas;
    private String pagador_data_nascimento;
    /**
     * This field and those below it are filled only for a status "2" reply, and are passed
     * one-to-one as extras to the receipt screen.
     */
    private String valor_cobrado;
    private String descricao_fatura;
    private String id_cedente;
    private String nsu;
    private String numeroAutorizacao;
    private String documento;
    private String mascara;
    private String data;
    private String nome_pagador;
    private String forma_pagamento;

    //Componentes da Interface
    EditText edtNomePagador, edtEnderecoPagador, edtBairroPagador, edtCidadePagador,
            edtEstadoPagador, edtCepPagador, edtCpfPagador, edtEmailPagador, edtCelularPagador, edtDataNascimento;
    ProgressDialog load;
    EditText edtValorOriginalPagador;
    private Spinner SpinnerValores;
    /**
     * Holds the installment labels built from the reply. It is cleared at the start of every
     * onPostExecute and sent to the card screen as the "parcelas" extra.
     */
    private List<String> valoresParcelas = new ArrayList<>();
    /**
     * Holds the raw, unformatted value of the last installment parsed from the reply.
     */
    private String sValorParcela;

    /**
     * Written by doInBackground when an IOException occurs, and read on the UI thread in
     * onPostExecute to build the failure message.
     */
    private Exception erro;
    private Context ctx;


    private ProgressDialog progressDialog;

    //Variaveis para Spinner
    private ArrayList<String> valores = new ArrayList<>();
    /**
     * Receives a label only in the single-installment case; valoresParcelas receives the labels in
     * both cases.
     */
    private List<String> parcelas = new ArrayList<>();
    private String[] valores2 = new String[12]; //Maximo 12 parcelas



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicita_pagamento_dados_pagador);

        edtNomePagador = (EditText) findViewById(R.id.edtNomePagador);
        edtEnderecoPagador = (EditText) findViewById(R.id.edtEnderecoPagador);
        edtBairroPagador = (EditText) findViewById(R.id.edtBairroPagador);
        edtCidadePagador = (EditText) findViewById(R.id.edtCidadePagador);
        edtEstadoPagador = (EditText) findViewById(R.id.edtEstadoPagador);
        edtCepPagador = (EditText) findViewById(R.id.edtCepPagador);
        edtCpfPagador = (EditText) findViewById(R.id.edtCpfPagador);
        edtEmailPagador = (EditText) findViewById(R.id.edtEmailPagador);
        edtCelularPagador = (EditText) findViewById(R.id.edtCelularPagador);
        btnPagarCartao = (Button) findViewById(R.id.btnPagarCartao);
        edtDataNascimento = (EditText) findViewById(R.id.edDataNascimento);

        lbltitulo_dadospagador = (TextView) findViewById(R.id.lbltitulo_dadospagador);

        // The mask "##/##/####" yields exactly 10 characters for a fully typed date such as
        // 01/02/1990, which is the length ValidaCampos requires.
        edtDataNascimento.addTextChangedListener(Mask.insert("##/##/####", edtDataNascimento));

        lbltitulo_dadospagador.setTextColor( getResources().getColor(R.color.morador_titulo_tema));

        // ToolBar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Dados do Pagador");
        myToolbar.setTitleTextColor( getResources().getColor(R.color.morador_titulo_tema) );
        myToolbar.setSubtitleTextColor( getResources().getColor(R.color.morador_titulo_tema) );
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Recupera informações da outra Activity
        sXml = this.getIntent().getExtras().getString("xml");

        //Execute task
        API_solicitaPagamento servico = new API_solicitaPagamento();
        // The request runs off the UI thread. The form fields are filled later in onPostExecute,
        // which overwrites anything typed before the reply arrives.
        servico.execute(new String[]{sXml});

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen. The method returns true for every item,
            // handled or not.
            case android.R.id.home:
                this.finish();
                break;

        }
        return true;
    }

    /**
     * Validation runs first because ValidaCampos also copies the trimmed field text into the
     * pagador_* fields. As a result, the extras carry what the user left in the form, not the
     * server's original values.
     */
    public void AvancarEtapaPagamento(View view){

        //Valida Dados do Pagador
        if(ValidaCampos()) {

            Intent intent = new Intent();
            intent = new Intent(SolicitaPagamentoPagadorActivity.this, SolicitaPagamentoCartaoActivity.class);

            //Envia para proxima activitity
            intent.putExtra("id_pedido", id_pedido);
            intent.putExtra("valor_total", valor_total);
            intent.putExtra("pagador_nome", pagador_nome);
            intent.putExtra("pagador_endereco", pagador_endereco);
            intent.putExtra("pagador_bairro", pagador_bairro);
            intent.putExtra("pagador_cidade", pagador_cidade);
            intent.putExtra("pagador_estado", pagador_estado);
            intent.putExtra("pagador_cep", pagador_cep);
            intent.putExtra("pagador_email", pagador_email);
            intent.putExtra("pagador_celular", pagador_celular);
            intent.putExtra("pagador_cpf", pagador_cpf);
            // The list is an ArrayList, which implements Serializable, so the cast lets the whole
            // list travel as one extra.
            intent.putExtra("parcelas", (Serializable) valoresParcelas);
            intent.putExtra("pagador_data_nascimento", pagador_data_nascimento);
            startActivity(intent);

        }else{

            Toast.makeText(this, "Existem informações sem preenchimento, verifique!" ,Toast.LENGTH_LONG).show();

        }

    }


    //VAlida Campos
    public boolean  ValidaCampos(){

        // Every check below runs without stopping early, so all invalid fields are marked at once;
        // the result is false if any one of them fails.
        boolean Wsegue = true;


        pagador_nome = edtNomePagador.getText().toString().trim();
        pagador_endereco = edtEnderecoPagador.getText().toString().trim();
        pagador_bairro = edtBairroPagador.getText().toString().trim();
        pagador_cidade = edtCidadePagador.getText().toString().trim();
        pagador_estado = edtEstadoPagador.getText().toString().trim();
        pagador_cep = edtCepPagador.getText().toString().trim();
        pagador_email = edtEmailPagador.getText().toString().trim();
        pagador_celular = edtCelularPagador.getText().toString().trim();
        pagador_cpf = edtCpfPagador.getText().toString().trim();
        pagador_data_nascimento = edtDataNascimento.getText().toString().trim();

        // This check has no matching input field, so an empty order id blocks the next step
        // without marking anything.
        if( id_pedido.length() == 0){
            Wsegue = false;
        }

        // Each field gets the invalid background when it fails and the normal one when it passes,
        // so marks left by an earlier attempt are cleared.
        if(pagador_nome.length() == 0){
            edtNomePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        } else {
            edtNomePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(pagador_endereco.length()==0){
            edtEnderecoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else {
            edtEnderecoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(pagador_bairro.length()==0){
            edtBairroPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else{
            edtBairroPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(pagador_cidade.length()==0){
            edtCidadePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else{
            edtCidadePagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(pagador_estado.length()==0){
            edtEstadoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else{
            edtEstadoPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        // Only the length is checked, which must be exactly 8 characters: "12345678" passes, while
        // the hyphenated "12345-678" (9 characters) fails.
        if(pagador_cep.trim().length()!=8){
            edtCepPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else{
            edtCepPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(pagador_email.length()== 0){
            edtEmailPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else{
            edtEmailPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(pagador_celular.length()== 0){
            edtCelularPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else{
            edtCelularPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        if(pagador_cpf.length()==0){
            edtCpfPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue=false;
        } else {
            edtCpfPagador.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
        }

        // A date is passed to funcoes1.ValidaDataNascimento only when it has the full masked
        // length of 10; any shorter or longer text is marked invalid straight away.
        if(pagador_data_nascimento.length() != 10){
            edtDataNascimento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
            Wsegue = false;
        } else {

            Boolean DataNascOK = false;

            DataNascOK = funcoes1.ValidaDataNascimento(pagador_data_nascimento);
            if( DataNascOK  ) {
                edtDataNascimento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador));
            } else {
                edtDataNascimento.setBackground(getResources().getDrawable(R.drawable.css_edittext_pagador_invalido));
                Wsegue = false;
            }

        }




        return Wsegue;

    }

    /**
     * Runs on every return to this screen, including right after onCreate. If funcoes1 reports no
     * valid session, it shows LoginActivity's session message and closes the screen.
     */
    public void onResume() {
        super.onResume();

        if(!funcoes1.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Holds static helpers for formatting typed text to a pattern in which '#' stands for one
     * input character and any other character is a literal.
     */
    public static abstract class Mask {
        /**
         * Strips the characters . - / ( and ) but keeps everything else; for example, "(11)
         * 98765-4321" becomes "11 987654321", and the space is kept.
         */
        public static String unmask(String s) {
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }

        /**
         * Returns a watcher that rebuilds the field's text on every change from the unmasked
         * characters. It keeps two pieces of state across calls: old, the unmasked text from the
         * last rewrite, and isUpdating, a guard against its own setText.
         */
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            return new TextWatcher() {
                boolean isUpdating;
                String old = "";

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    if (!this.isUpdating) {
                        int i = 0;
                        for (char m : mask.toCharArray()) {
                            // Literals are inserted only while the text is growing. When the user
                            // deletes, literal positions consume characters too, so backspacing
                            // "01/02/1" gives "01/02/", whose unmasked "0102" is rebuilt as
                            // "0102".
                            if (m != '#' && str.length() > this.old.length()) {
                                mascara += m;
                            } else {
                                try {
                                    // When the typed characters run out, charAt throws and the
                                    // loop stops, so the text ends at the last filled position.
                                    // For example, with old "0102" and input "01/021", the loop
                                    // builds "01/02/1".
                                    mascara += str.charAt(i);
                                    i++;
                                } catch (Exception e) {
                                    // sem mais digitos para preencher a mascara
                                    break;
                                }
                            }
                        }
                        // The flag must be set before setText, because setText fires onTextChanged
                        // again; without it, each rewrite would trigger another one. The cursor is
                        // then moved to the end of the new text.
                        this.isUpdating = true;
                        ediTxt.setText(mascara);
                        ediTxt.setSelection(mascara.length());
                        return;
                    }
                    // Reached only in the nested call caused by the rewrite above. It records that
                    // rewrite's unmasked text as old and re-arms the watcher for the next user
                    // edit.
                    this.old = str;
                    this.isUpdating = false;
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            };
        }
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground performs the POST off
     * it, and onPostExecute parses the reply and updates this activity's fields and views on the
     * UI thread.
     */
    public class API_solicitaPagamento extends AsyncTask<String, Void, String > {

        @Override
        protected void onPreExecute() {

            load = ProgressDialog.show(SolicitaPagamentoPagadorActivity.this,"Por favor Aguarde ...","Carregando...");

        }
        @Override
        protected String doInBackground(String... strings) {

            // The single argument is the XML passed to execute in onCreate.
            String sXmlTransacao = strings[0].toString();

            try {

                String url = "https://payments.example/api/solicitaOMP";


                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                // The connection is configured for a POST that both sends and reads a body, with
                // the XML content type set and an XML reply requested.
                con.setDoOutput(true);
                con.setDoInput(true);
                con.setRequestProperty("Accept", "application/xml");
                con.setRequestProperty("Content-type", "text/xml");
                con.setRequestMethod("POST");
                // The writer has no charset argument, so the body is encoded with the platform
                // default.
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(sXmlTransacao);
                wr.flush();

                try {

                    StringBuilder sb = new StringBuilder();

                    //Conecta Servidor
                    if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {


                        // The reply is decoded as UTF-8. readLine drops line breaks, so the lines
                        // are joined without separators.
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

                        String line = null;
                        //Read Server Response
                        while((line = br.readLine()) != null) {
                            // Append server response in string
                            sb.append(line);

                        }

                        br.close();

                        return sb.toString();

                    }


                } finally{
                    // Runs on both paths, including after the return inside the try, so the
                    // connection is always released.
                    con.disconnect();
                }

            } catch(IOException e) {
                // MalformedURLException is also an IOException, so it ends up here too; the null
                // return tells onPostExecute that the request failed.
                e.printStackTrace();
                erro = e;
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {


            // Clearing first keeps labels from an earlier reply out of the new list.
            valoresParcelas.clear();
            String xmlString;

            // A null result means the request failed. The screen hides the pay button and closes
            // itself, since there is nothing to show.
            if (result==null) {

                Toast.makeText(SolicitaPagamentoPagadorActivity.this, ":( Sem acesso ao sistema, motivo: " + (erro != null ? erro.getMessage() : null) + ". Tente novamente mais tarde." ,Toast.LENGTH_LONG).show();
                if (erro != null) {
                    erro.printStackTrace();
                }
                btnPagarCartao.setVisibility(View.INVISIBLE);
                finish();

            } else {

                xmlString = result.toString();


                if(result.toString() != "") {

                    JSONObject jO = new JSONObject();
                    JSONObject jOretorno = new JSONObject();

                    try {

                        // The outer reply has the root ArrayOfString whose string element holds a
                        // second XML document as text. That inner document is decoded in turn, and
                        // its retorno element carries status, mensagem and the data.
                        jO = XML.toJSONObject(xmlString);
                        String sRetorno = jO.getJSONObject("ArrayOfString").getString("string").toString();

                        jOretorno = XML.toJSONObject(sRetorno);
                        String sStatus = jOretorno.getJSONObject("retorno").getString("status");
                        String sMensagem = jOretorno.getJSONObject("retorno").getString("mensagem");

                        // Status "1" fills the form with the payer and installments. Status "2"
                        // opens the receipt screen. Any other status only shows a warning.
                        if (sStatus.equals("1")) {

                            //Captura dados
                            id_pedido = jOretorno.getJSONObject("retorno").getString("id_pedido");

                            //Formata Valor Original
                            DecimalFormat df = new DecimalFormat("#,###.00");
                            String sVlr1 = jOretorno.getJSONObject("retorno").get("valor_original").toString();
                            valor_total = df.format(Double.parseDouble(sVlr1.toString() ) );

                            pagador_nome = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("nome_completo").toString();
                            pagador_cpf = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("cpf").toString();
                            pagador_email = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("email").toString();
                            pagador_endereco = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("endereco").toString();
                            pagador_numero = "0";
                            pagador_complemento = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("complemento").toString();
                            pagador_bairro = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("bairro").toString();
                            pagador_cidade = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("cidade").toString();
                            pagador_estado = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("estado").toString();
                            pagador_cep = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("cep").toString();
                            pagador_celular = jOretorno.getJSONObject("retorno").getJSONObject("pagador").get("celular").toString();

                            JSONArray jArrayParcelas;

                            // "parcela" vem como objeto quando ha uma unica parcela
                            if(jOretorno.getJSONObject("retorno").getJSONObject("valores").optJSONArray("parcela") == null) {

                                JSONObject jOValores = jOretorno.getJSONObject("retorno").getJSONObject("valores").getJSONObject("parcela");

                                // isNull is true for a missing key or a JSON null, in which case
                                // no label is added.
                                if (!jOValores.isNull("nr")) {
                                    String sNrParcela1 = jOValores.getString("nr");
                                    sValorParcela = jOValores.getString("valor_parcela");

                                    // Unlike valor_total's pattern, this one always keeps at least
                                    // one integer digit. With dot-decimal symbols, 1234.5 gives
                                    // the label "1 Parcela - R$ 1,234.50".
                                    DecimalFormat df2 = new DecimalFormat("###,###,##0.00");
                                    String sValorParcelaFormatada = df2.format(Double.parseDouble(sValorParcela));

                                    String sParcela1 = sNrParcela1 + " Parcela - R$ " + sValorParcelaFormatada;

                                    parcelas.add(sParcela1);
                                    valoresParcelas.add(sParcela1);
                                }

                            } else {

                                jArrayParcelas = jOretorno.getJSONObject("retorno").getJSONObject("valores").getJSONArray("parcela");


                                for (int i = 0; i < jArrayParcelas.length(); i++) {
                                    String sNrParcela = jArrayParcelas.getJSONObject(i).get("nr").toString();
                                    sValorParcela = jArrayParcelas.getJSONObject(i).get("valor_parcela").toString();

                                    DecimalFormat df2 = new DecimalFormat("###,###,##0.00");
                                    String sValorParcelaFormatada = df2.format(Double.parseDouble(sValorParcela));

                                    String sHistoricoParcela;

                                    // The wording depends on the position in the array, not on nr:
                                    // the first entry is singular and later ones plural, as in "3
                                    // Parcelas - R$ 33.33".
                                    if (i == 0) {
                                        sHistoricoParcela = "Parcela";
                                    } else {
                                        sHistoricoParcela = "Parcelas";
                                    }

                                    String sParcelaValor = sNrParcela + " " +sHistoricoParcela + " - R$ " + sValorParcelaFormatada;

                                    // The list was just cleared, so index i always equals its
                                    // current size and each label is appended in reply order.
                                    valoresParcelas.add(i, sParcelaValor);
                                }

                            }

                            // The server's values go into editable fields. Whatever the user
                            // leaves there is what ValidaCampos reads later.
                            edtNomePagador.setText(pagador_nome);
                            edtEnderecoPagador.setText(pagador_endereco);
                            edtBairroPagador.setText(pagador_bairro);
                            edtCidadePagador.setText(pagador_cidade);
                            edtEstadoPagador.setText(pagador_estado);
                            edtCepPagador.setText(pagador_cep);
                            edtCpfPagador.setText(pagador_cpf);
                            edtEmailPagador.setText(pagador_email);
                            edtCelularPagador.setText(pagador_celular);

                        } else if (sStatus.equals("2")) {

                            //Captura dados
                            id_pedido = jOretorno.getJSONObject("retorno").getString("id_pedido");
                            // getString throws JSONException if any of these keys is missing,
                            // which sends control to the catch below.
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


                            //Envia para Tela de Comprovante
                            //Cria Intent a outra Activity
                            Intent intent = new Intent();
                            // This screen is not finished here, so going back from the receipt
                            // returns to it.
                            intent = new Intent(SolicitaPagamentoPagadorActivity.this, SolicitaPagamentoComprovanteActivity.class);

                            intent.putExtra("id_pedido", id_pedido);
                            intent.putExtra("valor_cobrado", valor_cobrado);
                            intent.putExtra("descricao_fatura", descricao_fatura);
                            intent.putExtra("id_cedente", id_cedente);
                            intent.putExtra("nsu", nsu);
                            intent.putExtra("numeroAutorizacao", numeroAutorizacao);
                            intent.putExtra("documento", documento);
                            intent.putExtra("mascara", mascara);
                            intent.putExtra("data", data);
                            intent.putExtra("nome_pagador", nome_pagador);
                            intent.putExtra("forma_pagamento", forma_pagamento);
                            startActivity(intent);


                        } else {

                            // The pay button is hidden but the screen stays open, with no way to
                            // advance.
                            Toast.makeText(SolicitaPagamentoPagadorActivity.this, "Divergências na solicitação do pedido, entre em contato com admnistradora.", Toast.LENGTH_LONG).show();
                            btnPagarCartao.setVisibility(View.INVISIBLE);

                        }

                    } catch (JSONException errJ) {
                        // A JSONException means a malformed reply, a missing key or a wrong type
                        // somewhere in parsing. In that case the screen hides the button and
                        // closes.
                        errJ.printStackTrace();

                        btnPagarCartao.setVisibility(View.INVISIBLE);
                        Toast.makeText(SolicitaPagamentoPagadorActivity.this, "Problemas no retorno do pedido, entre em contato com admnistradora.", Toast.LENGTH_LONG).show();
                        finish();
                    }

                } else {
                    Toast.makeText(SolicitaPagamentoPagadorActivity.this, "Sem acesso ao sistema, motivo: " + erro.getMessage(), Toast.LENGTH_LONG).show();
                    erro.printStackTrace();
                    btnPagarCartao.setVisibility(View.INVISIBLE);
                }
                // Closes the dialog opened in onPreExecute once a non-null reply has been handled.
                load.dismiss();
            }
        }

    }

}
