/*
 * Shows one debt's details. onCreate themes the toolbar and header labels from the static
 * LoginActivity.M_sindico flag, then copies six string extras from the launching intent into text
 * views. The toolbar's up arrow closes the screen. Nothing is fetched here, so every value shown
 * must arrive in the intent.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Model.Debito;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class DebitosDetalheActivity extends AppCompatActivity{

    private Context ctx;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    ProgressDialog load;
    TableLayout mytab_layout;
    TextView tvVencimento;
    TextView tvValorOriginal;
    TextView tvValorCorrigido;

    // Fornecedores de dados
    private ArrayList<Debito> debitos = new ArrayList<Debito>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debitos_detalhe);

        // These three header views are looked up before the theme branch because only the
        // non-sindico branch recolors them.
        tvVencimento = (TextView) findViewById(R.id.tvVencimento);
        tvValorOriginal = (TextView) findViewById(R.id.tvValorOriginal);
        tvValorCorrigido = (TextView) findViewById(R.id.tvValorCorrigido);

        // ajustes do Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Detalhes do Débito");

        // When M_sindico is true only the toolbar background changes; otherwise the background,
        // title, subtitle and the three header texts all take the morador colors.
        if(LoginActivity.M_sindico==true) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            tvVencimento.setTextColor(getResources().getColor(R.color.morador_titulo_tema));
            tvValorOriginal.setTextColor(getResources().getColor(R.color.morador_titulo_tema));
            tvValorCorrigido.setTextColor(getResources().getColor(R.color.morador_titulo_tema));
        }
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // fim ajustes toolbar

        // Pega parametros via bundle
        Bundle params = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen needs an intent
        // holding the keys dt_vcto, valorDevido, multa, juros, correcao and valorTotal, each as a
        // String.
        String sVencimento = params.getString("dt_vcto");
        String sValorDevido = params.getString("valorDevido");
        String sMulta = params.getString("multa");
        String sJuros = params.getString("juros");
        String sCorrecao = params.getString("correcao");
        String sValorTotal = params.getString("valorTotal");

        // Labels
        final TextView lbl1 = (TextView) findViewById(R.id.tvEndereco1Adm);
        final TextView lbl2 = (TextView) findViewById(R.id.lbl2);
        final TextView lbl4 = (TextView) findViewById(R.id.lbl4);
        final TextView lbl5 = (TextView) findViewById(R.id.tvSiteAdm);
        final TextView lbl6 = (TextView) findViewById(R.id.lbl6);
        final TextView lbl8 = (TextView) findViewById(R.id.lbl8);

        // Values are shown exactly as received, with no formatting; the due date goes to the view
        // with id tvEndereco1Adm and the interest to tvSiteAdm.
        lbl1.setText(sVencimento);
        lbl2.setText(sValorDevido);
        lbl4.setText(sMulta);
        lbl5.setText(sJuros);
        lbl6.setText(sCorrecao);
        lbl8.setText(sValorTotal);
    }


    // onOptionItemSelected
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up button does anything, but true is returned for every item, so any other menu
        // item is also marked as handled.
        if ((item.getItemId() == android.R.id.home)){
            finish();
        }
        return true;
    }
}
