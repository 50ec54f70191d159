/*
 * Robolectric tests of the boleto list and the payment screens it leads to. Helpers log in, open
 * menu 39, tap a boleto row and return BoletoPagamentoActivity on a chosen ViewPager tab: tab 0
 * shows the boleto and its linha digitável, and tab 1 offers the site, the step-by-step payment
 * and the single-screen card payment. Card payments follow one pattern: fill the shared card
 * fields, press Pagar, confirm the dialog, then read the refusal toast, or follow to the receipt
 * once gatewayApproves(true) is set. The session timeout is static, so @After puts TempoSessao
 * back to 30 for the tests that shorten it.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.melrorex.melrorex.TestSupport.date;
import static br.com.melrorex.melrorex.TestSupport.press;
import static br.com.melrorex.melrorex.TestSupport.started;
import static br.com.melrorex.melrorex.TestSupport.text;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import br.com.melrorex.melrorex.Activities.BoletoPagamentoActivity;
import br.com.melrorex.melrorex.Activities.BoletosActivity;
import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.MenuWebViewActivity;
import br.com.melrorex.melrorex.Activities.SolicitaPagamentoActivity;
import br.com.melrorex.melrorex.Activities.SolicitaPagamentoCartaoActivity;
import br.com.melrorex.melrorex.Activities.SolicitaPagamentoComprovanteActivity;
import br.com.melrorex.melrorex.Activities.SolicitaPagamentoPagadorActivity;

/** Maria's boletos (menu 39), the linha digitável, and card payment by page, by steps and on one screen. */
@RunWith(RobolectricTestRunner.class)
public class BoletosPagamentoTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts from the server's initial boletos and orders, which matters because a
        // paid boleto leaves the list and later order requests for it answer with status 2.
        TestSupport.resetServer();
    }

    @After
    public void restoreSession() {
        // TempoSessao is a static shared by every later test; one test sets it to 0, and without
        // this reset the tests that follow would find their sessions expired.
        LoginActivity.TempoSessao = 30;
    }

    private static BoletosActivity boletos(String user, String password) throws Exception {
        // 39 is the id of the boleto list entry in the menu these logins receive.
        return TestSupport.openMenu(TestSupport.login(user, password), "39");
    }

    /** Taps boleto row n and returns the payment screen it opens, on the given tab. */
    private static BoletoPagamentoActivity pagamento(String user, String password, int row, int tab) throws Exception {
        return pagamento(boletos(user, password), row, tab);
    }

    private static BoletoPagamentoActivity pagamento(BoletosActivity list, int row, int tab) throws Exception {
        TestSupport.tapRow(TestSupport.rows(list, R.id.my_recycler_view), row);
        BoletoPagamentoActivity pagamento = TestSupport.follow(list);
        ((ViewPager) pagamento.findViewById(R.id.viewpager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return pagamento;
    }

    /**
     * setText runs the field's TextWatchers, so masks apply as if the user typed; in the payer
     * test, 12051990 becomes 12/05/1990.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the payer screen ("Pagamento por etapas") and waits until the order fills it. */
    private static SolicitaPagamentoPagadorActivity pagador(BoletoPagamentoActivity pagamento) throws Exception {
        press(pagamento, "Pagamento por etapas");
        SolicitaPagamentoPagadorActivity pagador = TestSupport.follow(pagamento);
        // The payer fields are filled from the order request, which answers after the screen
        // opens, so the wait ends once the name appears.
        TestSupport.waitUntil(() -> text(pagador, R.id.edtNomePagador).length() > 0);
        return pagador;
    }

    /**
     * Presses the positive button of the most recent dialog, which is the confirmation Pagar shows
     * before sending.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types a card into the card fields that both payment screens share. */
    private static void typeCard(Activity screen, String b1, String b2, String b3, String b4, String cvv) {
        type(screen, R.id.cartao_bloco1, b1);
        type(screen, R.id.cartao_bloco2, b2);
        type(screen, R.id.cartao_bloco3, b3);
        type(screen, R.id.cartao_bloco4, b4);
        type(screen, R.id.edtCartao_nome, "MARIA SOUZA");
        type(screen, R.id.edtCartao_mes, "122030");
        type(screen, R.id.edtCartao_cv, cvv);
    }

    /** Presses "Pagar" and confirms; the gateway stand-in refuses by default. */
    private static void payRefused(Activity screen) throws Exception {
        press(screen, "Pagar");
        confirm();
        // The wait ends on any toast that starts like a refusal, and the full text is then checked
        // to be the card operator's refusal.
        TestSupport.waitUntil(() -> TestSupport.latestToast() != null && TestSupport.latestToast().startsWith("Não foi possível"));
        assertEquals("Não foi possível realizar a transação, motivo: Transação não autorizada pela operadora do cartão.",
                TestSupport.latestToast());
    }

    private static boolean invalid(Activity activity, int id) {
        // Each getDrawable call returns a new Drawable, but drawables from the same resource share
        // a ConstantState, so comparing those tells whether the field shows the red background.
        Drawable red = activity.getResources().getDrawable(R.drawable.css_edittext_pagador_invalido);
        return activity.findViewById(id).getBackground().getConstantState() == red.getConstantState();
    }

    @Test
    public void boletoRowsShowAmountsAndTapOpensPaymentWithUpdatedTotal() throws Exception {
        BoletosActivity list = boletos("maria", "1234");
        RecyclerView rows = TestSupport.rows(list, R.id.my_recycler_view);
        // This user has four boletos, and row 0 is the one the later tests pay.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Vcto " + date(-50), text(rows, 0, R.id.info));
        assertEquals("R$ 450,00", text(rows, 0, R.id.info2));

        TestSupport.tapRow(rows, 0);
        BoletoPagamentoActivity pagamento = TestSupport.follow(list);
        // The total handed on is 467.85 against the 450,00 shown in the row, so the amount is
        // already updated, by 17.85, before the payment screen opens.
        assertEquals("467.85", pagamento.getIntent().getStringExtra("total"));
        assertEquals("1001", pagamento.getIntent().getStringExtra("id_bureau"));
    }

    @Test
    public void refusedBoletoListGetsTheToast() throws Exception {
        BoletosActivity list = TestSupport.openMenu(TestSupport.refusedSession(), "39");
        TestSupport.waitUntil(() -> "Não foi possível localizar boletos, verifique!.".equals(TestSupport.latestToast()));
        // On failure no adapter is set at all, so the list's adapter is null rather than an empty
        // one.
        assertNull(((RecyclerView) list.findViewById(R.id.my_recycler_view)).getAdapter());
    }

    // The boleto tab, recreated by the system (a rotation), still shows this boleto.
    @Test
    public void boletoTabSurvivesARecreation() throws Exception {
        BoletosActivity list = boletos("maria", "1234");
        TestSupport.tapRow(TestSupport.rows(list, R.id.my_recycler_view), 0);
        // next returns the controller rather than the activity so it can be recreated; recreate
        // destroys and rebuilds the activity from its saved state, as a rotation does.
        ActivityController<BoletoPagamentoActivity> pagamento = TestSupport.next(list);
        pagamento.recreate();
        // The rebuilt activity gets no new tap, so the boleto's value and line must come back from
        // the Intent or the saved state.
        assertEquals("R$ 450,00", text(pagamento.get(), R.id.lblvalor));
        assertEquals("23793", text(pagamento.get(), R.id.Linbloco01));
    }

    @Test
    public void boletoTabSplitsTheLineCopiesAndShares() throws Exception {
        BoletoPagamentoActivity pagamento = pagamento("maria", "1234", 0, 0);
        String linha = pagamento.getIntent().getStringExtra("lin_dig");
        assertEquals("R$ 450,00", text(pagamento, R.id.lblvalor));
        assertEquals(date(-50), text(pagamento, R.id.lbldt_vcto));
        int[] ids = {R.id.Linbloco01, R.id.Linbloco02, R.id.Linbloco03, R.id.Linbloco04,
                R.id.Linbloco05, R.id.Linbloco06, R.id.Linbloco07, R.id.Linbloco08};
        StringBuilder blocos = new StringBuilder();
        for (int id : ids) blocos.append(text(pagamento, id));
        // The joined blocks equal the line with its dots and spaces removed, so the split neither
        // drops nor adds digits.
        assertEquals(linha.replaceAll("[. ]", ""), blocos.toString());
        assertEquals("23793", text(pagamento, R.id.Linbloco01));
        // The last block ends with the amount in cents padded to ten digits: 450,00 becomes
        // 0000045000.
        assertTrue(text(pagamento, R.id.Linbloco08).endsWith("0000045000"));

        press(pagamento, "Copiar");
        ClipboardManager clipboard = (ClipboardManager) pagamento.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copiar puts the line as received, dots and spaces included, not the joined blocks.
        assertEquals(linha, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        press(pagamento, "Compartilhar");
        // Compartilhar wraps an ACTION_SEND in a chooser, and the shared text is again the full
        // line.
        Intent chooser = started(pagamento);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(linha, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webViewLoadsTheSiteAndThisBoletosForm() throws Exception {
        BoletoPagamentoActivity pagamento = pagamento("maria", "1234", 0, 1);
        // Abrir site loads a URL, while Pagar no site renders a form through loadData, so the two
        // are checked through different ShadowWebView records.
        press(pagamento, "Abrir site");
        MenuWebViewActivity site = TestSupport.follow(pagamento);
        assertEquals("https://pagamentos.example/",
                shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());

        press(pagamento, "Pagar no site");
        MenuWebViewActivity form = TestSupport.follow(pagamento);
        ShadowWebView.LoadData page = shadowOf((WebView) form.findViewById(R.id.webView)).getLastLoadData();
        assertNotNull(page);
        // The form posts to the checkout address and carries the account key, the updated total
        // and the line as named inputs.
        assertTrue(page.data.contains("action='https://pagamentos.example/checkout'"));
        assertTrue(page.data.contains("name='chaveWorkPay' value='WP0404F3A9C1'"));
        assertTrue(page.data.contains("name='total' value='467.85'"));
        assertTrue(page.data.contains("name='lin_dig' value='" + pagamento.getIntent().getStringExtra("lin_dig") + "'"));
    }

    @Test
    public void payerCardRefusedThenApprovedShowsTheReceipt() throws Exception {
        BoletoPagamentoActivity pagamento = pagamento("maria", "1234", 0, 1);
        SolicitaPagamentoPagadorActivity pagador = pagador(pagamento);
        assertEquals("Maria Souza", text(pagador, R.id.edtNomePagador));
        assertEquals("12345678909", text(pagador, R.id.edtCpfPagador));
        type(pagador, R.id.edtCelularPagador, "11987654321");
        type(pagador, R.id.edDataNascimento, "12051990");
        // The birth-date field inserts the slashes as digits are typed.
        assertEquals("12/05/1990", text(pagador, R.id.edDataNascimento));
        press(pagador, "Avançar");
        SolicitaPagamentoCartaoActivity cartao = TestSupport.follow(pagador);

        Spinner parcelas = cartao.findViewById(R.id.SpinnerValores);
        // This boleto offers four installment options.
        assertEquals(4, parcelas.getCount());
        assertEquals("R$ 467,85", text(cartao, R.id.tvValor_original2));
        parcelas.setSelection(1);
        // Two installments of 467,85 are 233,925 each, rounded to 233,93, and 2 × 233,93 = 467,86,
        // so the charged total changes by one cent.
        TestSupport.waitUntil(() -> text(cartao, R.id.tvValor_original2).equals("R$ 467,86"));
        assertEquals("2 Parcelas - R$ 233,93", parcelas.getSelectedItem().toString());
        typeCard(cartao, "4111", "1111", "1111", "1234", "123");
        payRefused(cartao);
        // started returns null, so a refused payment stays on the card screen for another try.
        assertNull(started(cartao));

        // From here the gateway approves, so the same card data now goes through.
        TestSupport.gatewayApproves(true);
        press(cartao, "Pagar");
        confirm();
        SolicitaPagamentoComprovanteActivity recibo = TestSupport.follow(cartao);
        // The receipt shows the boleto total, 467,85, not the 467,86 charged over two
        // installments.
        assertEquals("R$ 467,85", text(recibo, R.id.lblComprovante3));
        assertEquals("123.456.789-09 CED: 40417", text(recibo, R.id.lblComprovante5));
        assertEquals("NSU: 002590037 PED: 70001", text(recibo, R.id.lblComprovante6));
        // The card number keeps its first six and last four digits, with the rest masked.
        assertEquals("CREDITO 411111******1234 TERM: MOBILE", text(recibo, R.id.lblComprovante7));
        assertTrue(text(recibo, R.id.lblComprovante8).endsWith(" - Crédito parcelado em 2x"));

        press(pagamento, "Pagamento por etapas");  // paid already: the order answers status 2, straight to the receipt
        // follow is applied twice because the payment screen starts the payer screen, which then
        // starts the receipt itself.
        SolicitaPagamentoComprovanteActivity again = TestSupport.follow(TestSupport.follow(pagamento));
        assertEquals("NSU: 002590037 PED: 70001", text(again, R.id.lblComprovante6));
    }

    /** carlos's R$ 1.250,00 boleto (as resident), due in 20 days: 12 installments offered; the card tab. */
    private static BoletoPagamentoActivity telhado() throws Exception {
        BoletosActivity list = TestSupport.openMenu(TestSupport.chooseRole("Morador"), "39");
        RecyclerView rows = TestSupport.rows(list, R.id.my_recycler_view);
        int row = 0;
        while (!text(rows, row, R.id.info2).equals("R$ 1.250,00")) row++;
        return pagamento(list, row, 1);
    }

    // 10 installments go to the gateway as 10, from the card step and from the single screen.
    @Test
    public void tenInstallmentsArePaidAsTen() throws Exception {
        TestSupport.gatewayApproves(true);
        SolicitaPagamentoPagadorActivity pagador = pagador(telhado());
        type(pagador, R.id.edtCelularPagador, "11976543210");
        type(pagador, R.id.edDataNascimento, "03041975");
        press(pagador, "Avançar");
        SolicitaPagamentoCartaoActivity cartao = TestSupport.follow(pagador);
        ((Spinner) cartao.findViewById(R.id.SpinnerValores)).setSelection(9);
        typeCard(cartao, "4111", "1111", "1111", "1234", "123");
        press(cartao, "Pagar");
        confirm();
        SolicitaPagamentoComprovanteActivity recibo = TestSupport.follow(cartao);
        assertTrue(text(recibo, R.id.lblComprovante8).endsWith(" - Crédito parcelado em 10x"));

        // The reset makes the boleto unpaid again for the single-screen path.
        TestSupport.resetServer();
        TestSupport.gatewayApproves(true);
        BoletoPagamentoActivity pagamento = telhado();
        press(pagamento, "Pagar com cartão");
        SolicitaPagamentoActivity tela = TestSupport.follow(pagamento);
        TestSupport.waitUntil(() -> text(tela, R.id.edtNomePagador).length() > 0);
        Spinner parcelas = tela.findViewById(R.id.SpinnerValores);
        parcelas.setSelection(9);
        // The single screen labels the option differently from the card step, with a singular
        // Parcela and a dot decimal: 1.250,00 over 10 is 125.00.
        assertEquals("10 Parcela - R$ 125.00", parcelas.getSelectedItem().toString());
        typeCard(tela, "5555", "4444", "3333", "1111", "321");
        press(tela, "Pagar");
        confirm();
        // After an approved payment the single screen finishes itself instead of opening a
        // receipt.
        TestSupport.waitUntil(tela::isFinishing);
        press(pagamento, "Pagamento por etapas");  // paid already: straight to the receipt
        SolicitaPagamentoComprovanteActivity again = TestSupport.follow(TestSupport.follow(pagamento));
        // The receipt reached through the payer screen shows that the single screen also sent 10
        // installments.
        assertTrue(text(again, R.id.lblComprovante8).endsWith(" - Crédito parcelado em 10x"));
    }

    @Test
    public void emptyOrBadPayerFieldTurnsRedWithToast() throws Exception {
        SolicitaPagamentoPagadorActivity pagador = pagador(pagamento("maria", "1234", 0, 1));
        // 31/02 is not a real date, so the birth date is marked invalid even though it is filled,
        // and the empty phone is marked too.
        type(pagador, R.id.edDataNascimento, "31/02/1990");
        press(pagador, "Avançar");
        assertTrue(invalid(pagador, R.id.edtCelularPagador));
        assertTrue(invalid(pagador, R.id.edDataNascimento));
        // The name came from the order, so it stays valid.
        assertTrue(!invalid(pagador, R.id.edtNomePagador));
        assertEquals("Existem informações sem preenchimento, verifique!", TestSupport.latestToast());
        assertNull(started(pagador));
    }

    @Test
    public void serviceNotContractedForJoao() throws Exception {
        // For this user, Pagamento por etapas only shows a toast and starts nothing.
        BoletoPagamentoActivity pagamento = pagamento("joao", "5678", 0, 1);
        press(pagamento, "Pagamento por etapas");
        assertEquals("Serviço não contratado, entre em contato com sua administradora.", TestSupport.latestToast());
        assertNull(started(pagamento));
    }

    @Test
    public void payerScreenClosesWhenTheSessionExpired() throws Exception {
        BoletoPagamentoActivity pagamento = pagamento("maria", "1234", 0, 1);
        // With 0 minutes, any session is already expired when the next screen checks it.
        LoginActivity.TempoSessao = 0;
        press(pagamento, "Pagamento por etapas");
        SolicitaPagamentoPagadorActivity pagador = TestSupport.follow(pagamento);
        // The payer screen checks the session on creation and finishes at once, with the session
        // message as its toast.
        assertTrue(pagador.isFinishing());
        assertEquals(LoginActivity.sMensagemSession, TestSupport.latestToast());
        // its order request is on its way: let it land before the next test resets the server
        TestSupport.waitUntil(() -> text(pagador, R.id.edtNomePagador).length() > 0);
    }

    @Test
    public void singleScreenSendsThePaymentAndShowsTheAnswer() throws Exception {
        // Row 2 carries 450.00 with no additions, as the value field shows.
        BoletoPagamentoActivity pagamento = pagamento("maria", "1234", 2, 1);
        press(pagamento, "Pagar com cartão");
        SolicitaPagamentoActivity tela = TestSupport.follow(pagamento);
        TestSupport.waitUntil(() -> text(tela, R.id.edtNomePagador).length() > 0);
        assertEquals("450.00", text(tela, R.id.edtValor_original));
        Spinner parcelas = tela.findViewById(R.id.SpinnerValores);
        assertEquals(4, parcelas.getCount());
        assertEquals("1 Parcela - R$ 450.00", parcelas.getSelectedItem().toString());
        // Each installment value is the total divided by the count: 450.00 / 4 = 112.50.
        assertEquals("4 Parcela - R$ 112.50", parcelas.getItemAtPosition(3).toString());

        press(tela, "Pagar");
        // With the card fields empty, Pagar shows this toast before any confirmation dialog; its
        // wording differs from the payer screen's by the missing final '!'.
        assertEquals("Existem informações sem preenchimento, verifique", TestSupport.latestToast());

        typeCard(tela, "5555", "4444", "3333", "1111", "321");
        payRefused(tela);
        // A refusal keeps the single screen open so the payment can be tried again.
        assertTrue(!tela.isFinishing());

        TestSupport.gatewayApproves(true);
        press(tela, "Pagar");
        confirm();
        TestSupport.waitUntil(tela::isFinishing);
        assertEquals("Pagamento aprovado", TestSupport.latestToast());
        // The paid boleto leaves the list, four rows before and three after.
        assertEquals(3, TestSupport.rows(boletos("maria", "1234"), R.id.my_recycler_view).getAdapter().getItemCount());
    }
}
