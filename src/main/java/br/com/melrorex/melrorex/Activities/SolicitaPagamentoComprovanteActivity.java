/*
 * Shows a payment receipt built entirely from the Intent extras it is started with. onCreate reads
 * the extras, formats the charged amount and the payer's document number, and writes the results
 * into fixed labels. Leaving the screen, by the Finalizar handler or the back key, goes to
 * BoletoPagamentoActivity with CLEAR_TOP and an EXIT extra instead of plainly finishing.
 */
package br.com.melrorex.melrorex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SolicitaPagamentoComprovanteActivity extends AppCompatActivity {

    private String id_pedido, valor_cobrado, descricao_fatura, id_cedente, nsu, numeroAutorizacao, documento, mascara, data, nome_pagador, forma_pagamento;

    TextView lblComprovante3,lblComprovante4,lblComprovante5,lblComprovante6,lblComprovante7,lblComprovante8,lblComprovante10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicita_pagamento_comprovante);

        // getExtras is dereferenced directly, so the activity must be started with extras, and
        // valor_cobrado must parse as a double.
        Bundle params = getIntent().getExtras();
        id_pedido = params.getString("id_pedido");
        valor_cobrado = params.getString("valor_cobrado");
        // The pattern groups thousands and always prints two decimals using the default locale's
        // symbols: 1234.5 becomes "1,234.50" in an English locale, and 0.5 becomes ".50" because
        // the integer digit is optional.
        NumberFormat nf = new DecimalFormat("#,###.00");
        // Formata o valor cobrado como moeda
        valor_cobrado = nf.format(Double.parseDouble(valor_cobrado.toString()));
        descricao_fatura = params.getString("descricao_fatura");
        id_cedente = params.getString("id_cedente");
        nsu = params.getString("nsu");
        numeroAutorizacao = params.getString("numeroAutorizacao");
        documento = params.getString("documento");
        mascara = params.getString("mascara");
        data = params.getString("data");
        nome_pagador = params.getString("nome_pagador");
        forma_pagamento = params.getString("forma_pagamento");

        TextView lblComprovante3 = (TextView) findViewById(R.id.lblComprovante3);
        TextView lblComprovante4 = (TextView) findViewById(R.id.lblComprovante4);
        TextView lblComprovante5 = (TextView) findViewById(R.id.lblComprovante5);
        TextView lblComprovante6 = (TextView) findViewById(R.id.lblComprovante6);
        TextView lblComprovante7 = (TextView) findViewById(R.id.lblComprovante7);

        TextView lblComprovante8 = (TextView) findViewById(R.id.lblComprovante8);
        TextView lblComprovante10 = (TextView) findViewById(R.id.lblComprovante10);

        // Strips dots, slashes and hyphens so the length check counts digits only:
        // "12.345.678/0001-90" becomes 14 characters and takes the second mask.
        documento = documento.replace(".", "").replace("/","").replace("-","").trim();

        Funcoes funcoes = new Funcoes();

        // Menos de 14 dígitos: CPF; senão CNPJ
        if(documento.length() < 14 ) {
            // Funcoes.getValueMaskFormat lays the bare digits into the pattern; an 11-digit CPF
            // fills its 11 placeholders.
            documento = funcoes.getValueMaskFormat("###.###.###-##", documento, false);
        } else{
            documento = funcoes.getValueMaskFormat("##.###.###/####-##", documento, false);
        }

        lblComprovante3.setText("R$ " + valor_cobrado);
        lblComprovante4.setText(descricao_fatura);
        lblComprovante5.setText(documento + " CED: " + id_cedente);
        lblComprovante6.setText("NSU: " + nsu + " PED: " + id_pedido);
        lblComprovante7.setText("CREDITO " + mascara + " TERM: MOBILE");
        lblComprovante8.setText(data + " - " + forma_pagamento);
        lblComprovante10.setText(nome_pagador);

    }

    /**
     * Takes a View so it can act as a click handler. It delegates to onBackPressed so both exits
     * behave the same.
     */
    public void Finalizar(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so this screen is not finished directly. CLEAR_TOP
        // instead removes it when an existing BoletoPagamentoActivity lies below it in the task.
        Intent intent = new Intent(getApplicationContext(), BoletoPagamentoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }


}
