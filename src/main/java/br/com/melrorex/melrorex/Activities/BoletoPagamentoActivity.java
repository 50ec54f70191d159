/*
 * Shows the payment options for one boleto. onCreate copies about two dozen strings from the
 * launching intent's extras into fields, builds the toolbar, and hands the same extras bundle to a
 * FragmentPagerAdapter that fills the tabs. The public methods that take a View act on those
 * stored fields. They copy or share the digitable line, open a web view, or build an HTML or XML
 * payload through Funcoes and start the next screen with it. onResume closes the screen when an
 * EXIT extra is set or the session check fails.
 */
package br.com.melrorex.melrorex.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.FragmentPagerAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.R;

public class BoletoPagamentoActivity extends AppCompatActivity
{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private String sLin_dig;
    private String sBarra;
    private String sMora_mail;
    private String sMora_uf;
    private String sMora_cida;
    private String sMora_cep;
    private String sMora_bair;
    private String sMora_ende;
    private String sTipo;
    private String sMora_doc;
    private String sEdificio_cnpj;
    private String sEdificio_uf;
    private String sEdificio_cidade;
    private String sEdificio_cep;
    private String sEdificio_bairro;
    private String sEdificio_endereco;
    private String sEdificio_nome;
    private String sEdificio_codigo;
    private String sChaveWorkPay;
    private String sBloco;
    private String sApto;
    private String sSaca2;
    private String sdt_vcto;
    private String sTotal;
    private String sValor;

    TextView lbllindig, lblsitewp, lblvcto, lblvalor;
    Button btnWP;

    private String Whtml;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

         setContentView(R.layout.activity_boleto_pagamento);


        //RECUPERO AS INFORMAÇÕES
        Bundle params = getIntent().getExtras();

        sValor = params.getString("valor");
        sTotal = params.getString("total");
        sdt_vcto = params.getString("dt_vcto");
        sSaca2 = params.getString("saca2");
        sBloco = params.getString("bloco");
        sApto = params.getString("apto");
        sChaveWorkPay = params.getString("chaveWorkPay");
        sEdificio_codigo = params.getString("edificio_codigo");
        sEdificio_nome = params.getString("edificio_nome");
        sEdificio_endereco = params.getString("edificio_endereco");
        sEdificio_bairro = params.getString("edificio_bairro");
        sEdificio_cep = params.getString("edificio_cep");
        sEdificio_cidade = params.getString("edificio_cidade");
        sEdificio_uf = params.getString("edificio_uf");
        sEdificio_cnpj = params.getString("edificio_cnpj");
        sMora_doc = params.getString("mora_doc");
        sTipo = params.getString("tipo");
        sMora_ende = params.getString("mora_ende");
        sMora_bair = params.getString("mora_bair");
        sMora_cep = params.getString("mora_cep");
        sMora_cida = params.getString("mora_cida");
        sMora_uf = params.getString("mora_uf");
        sMora_mail = params.getString("mora_mail");
        sBarra = params.getString("barra");
        sLin_dig = params.getString("lin_dig");


        //TOOLBAR / ACTIONBAR
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Formas de Pagamento");
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //TABS
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The same bundle is passed on to the adapter along with the tab titles from the
        // titles_tab_pagamento string array. setupWithViewPager then builds one tab per page that
        // the adapter reports.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.titles_tab_pagamento), params));
        mTabLayout.setupWithViewPager(mViewPager);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the toolbar's up arrow is handled, and it just closes this screen. Returning true
        // for every item marks all menu selections as consumed.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }


    /**
     * The View parameter gives the signature Android requires of an XML onClick handler. The toast
     * is shown before the clip is set, and the copied text is the lin_dig extra exactly as
     * received.
     */
    public void CopiaLinhaDigitavel(View view)
    {
        Toast.makeText(BoletoPagamentoActivity.this, "Linha copiada :)", Toast.LENGTH_LONG).show();

        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("simple text",sLin_dig);
        clipboard.setPrimaryClip(clip);

    }

    public void CompartilhaLinhaDigitavel(View view)
    {
        // Sends the digitable line as plain text through the system chooser, so the user picks the
        // receiving app. The subject line is fixed.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "COBRANÇA - CONDOMINIAL");
        share.putExtra(Intent.EXTRA_TEXT, sLin_dig);
        startActivity(Intent.createChooser(share, "Compartilhar"));


    }


    public void SiteWorkPay(View view)
    {
        // Only the option string is sent, so the web view screen gets no boleto data from this
        // path.
        String sOpcao = "WORKPAY";

        Intent i = new Intent();
        i = new Intent(BoletoPagamentoActivity.this, MenuWebViewActivity.class);
        i.putExtra("Opcao", sOpcao);
        startActivity(i);


    }

    public void PagarWorkPay(View view)
    {
        String sOpcao = "WORKPAY_CARTAO";

        Funcoes funcoes = new Funcoes();

        // Arguments are positional and must stay in the order WorkPayHTML declares them. Swapping
        // two of these String fields would still compile but would pass the wrong values.
        String Whtml = funcoes.WorkPayHTML( sChaveWorkPay, sEdificio_codigo, sApto, sBloco, sTipo ,sEdificio_cnpj ,sEdificio_nome ,sEdificio_endereco ,sEdificio_bairro ,sEdificio_cep ,sEdificio_cidade ,sEdificio_uf
                                    ,sMora_doc, sSaca2, sMora_ende ,sMora_bair ,sMora_cep ,sMora_cida ,sMora_uf ,sMora_mail ,sdt_vcto ,sTotal ,sLin_dig ,sBarra);


        Intent i = new Intent();
        i = new Intent(BoletoPagamentoActivity.this, MenuWebViewActivity.class);
        i.putExtra("Opcao", sOpcao);
        i.putExtra("html",  Whtml);
        startActivity(i);

    }


    public void PagarWorkPayAPI(View view)
    {



        // The card payment flow runs only when LoginActivity's static showPgtoCartao equals "1"
        // exactly. Any other value shows the not-contracted toast instead.
        if(LoginActivity.showPgtoCartao.equals("1"))
        {

            String sOpcao = "WORKPAY_CARTAO";

            Funcoes funcoes = new Funcoes();


            String Wxml = funcoes.WorkPayXML( sChaveWorkPay, sEdificio_codigo, sApto, sBloco, sTipo ,sEdificio_cnpj ,sEdificio_nome ,sEdificio_endereco ,sEdificio_bairro ,sEdificio_cep ,sEdificio_cidade ,sEdificio_uf
                                            ,sMora_doc, sSaca2, sMora_ende ,sMora_bair ,sMora_cep ,sMora_cida ,sMora_uf ,sMora_mail ,sdt_vcto ,sTotal ,sLin_dig ,sBarra);



            Intent i = new Intent();

            // The target screen is chosen by the button's visible label, so the clicked view must
            // be an AppCompatButton whose text is a String. A label of exactly "Pagar com cartão"
            // opens SolicitaPagamentoActivity, and every other label opens
            // SolicitaPagamentoPagadorActivity, so renaming the label changes the route.
            String btn = (String) ((AppCompatButton) view).getText();

            if (btn.toString().equals("Pagar com cartão"))
            {
                i = new Intent(BoletoPagamentoActivity.this, SolicitaPagamentoActivity.class);
            }
            else
            {
                i = new Intent(BoletoPagamentoActivity.this, SolicitaPagamentoPagadorActivity.class);
            }
            i.putExtra("Opcao", sOpcao);
            i.putExtra("xml",  Wxml);
            startActivity(i);
        }
        else
        {
            Toast.makeText(BoletoPagamentoActivity.this, "Serviço não contratado, entre em contato com sua administradora.", Toast.LENGTH_SHORT).show();
        }



    }


    // QUANDO OUTRA TELA SOBREPOE, SE O SESSION NÂO ESTIVER MAIS VALIDO,
    // DE O FINISH PARA FECHAR A TELA APESAR DA MENSAGE E IR PARA A
    // TELA DE LOGIN
    //
    // TAMBEM CHAMA A MESNAGEM PERSONALIZADA DE SESSION FROM A LOGIN
    @Override
    public void onResume()
    {
        super.onResume();


        // finish() does not return from this method, so the session check below still runs after
        // an EXIT finish.
        if (getIntent().getBooleanExtra("EXIT", false))
        {
            finish();
        }



        Funcoes funcoes = new Funcoes();
        // Session is called with false. When it reports an invalid session, the message held in
        // LoginActivity is shown and the screen closes.
        if (!funcoes.Session(getApplicationContext(), false))
        {
            Toast.makeText(BoletoPagamentoActivity.this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }




    }


}
