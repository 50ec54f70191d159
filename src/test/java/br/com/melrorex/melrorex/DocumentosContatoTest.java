/*
 * Robolectric tests for the resident screens reached from the menu: personal data, documents, the
 * contact page with its map tab, the download page and the provider list. setUp resets the server
 * so every test starts from the same data. Most tests open a screen by its menu id through open,
 * read view text with TestSupport.text, and then check the intent the screen started, read back
 * with started. Dialog clicks and tab switches only post work to the main looper, so the looper is
 * idled before anything is asserted. The last test reuses one refusedSession menu across three
 * screens and expects each to stay empty and show its error toast.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.melrorex.melrorex.TestSupport.started;
import static br.com.melrorex.melrorex.TestSupport.text;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import br.com.melrorex.melrorex.Activities.DocumentosActivity;
import br.com.melrorex.melrorex.Activities.FaleConoscoActivity;
import br.com.melrorex.melrorex.Activities.MenuActivity;
import br.com.melrorex.melrorex.Activities.MenuWebViewActivity;
import br.com.melrorex.melrorex.Activities.MeusDadosActivity;
import br.com.melrorex.melrorex.Activities.PrestadorActivity;
import br.com.melrorex.melrorex.Activities.PrestadorDetalheActivity;

/** My data, documents, contact the administradora, service providers. */
@RunWith(RobolectricTestRunner.class)
public class DocumentosContatoTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test so votes, downloads and screen data from earlier tests cannot
        // change the expected values.
        TestSupport.resetServer();
    }

    /** Logs maria in, taps the menu item with this id and returns the screen it opens. */
    private static <T extends Activity> T open(String idMenu) throws Exception {
        // The return type is inferred from the caller's variable, so a menu id that opens a
        // different screen fails with a ClassCastException at the assignment, not inside this
        // helper.
        return TestSupport.openMenu(TestSupport.login("maria", "1234"), idMenu);
    }

    /** Taps a button of the latest dialog (its click is posted to the main looper). */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Without this idle the dialog listener has not yet run, and a following started() call
        // would still see no intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myDataShowsTheResidentsRecord() throws Exception {
        MeusDadosActivity dados = open("255");
        // The fields fill in after the screen loads, so the wait ends when the name field is no
        // longer empty; the other fields are assumed to be set by the same load.
        TestSupport.waitUntil(() -> text(dados, R.id.edtNomeUnidade).length() > 0);
        assertEquals("A", text(dados, R.id.edtBlocoUnidade));
        assertEquals("101", text(dados, R.id.edtAptoUnidade));
        assertEquals("Maria Souza", text(dados, R.id.edtNomeUnidade));
        assertEquals("Rua das Flores, 100 - Apto 101 Bloco A", text(dados, R.id.edtEnderecoUnidade));
        assertEquals("Centro", text(dados, R.id.edtBairroUnidade));
        assertEquals("São Paulo", text(dados, R.id.edtCidadeUnidade));
        assertEquals("01001000", text(dados, R.id.edtCepUnidade));
        assertEquals("SP", text(dados, R.id.edtUfUnidade));
        assertEquals("1133334444", text(dados, R.id.edtFoneComercialUnidade));
        assertEquals("11987654321", text(dados, R.id.edtFoneCelularUnidade));
        assertEquals("1132221111", text(dados, R.id.edtFoneResidencialUnidade));
        assertEquals("maria.souza@email.com.br", text(dados, R.id.edtEmailUnidade));
        assertEquals("12345678909", text(dados, R.id.edtDocUnidade));
        assertEquals("12.345.678-9", text(dados, R.id.edtRgUnidade));
    }

    @Test
    public void documentsListAndSimOpensTheDownload() throws Exception {
        DocumentosActivity documentos = open("453");
        // The adapter is read from whatever TestSupport.rows returns; the count of 3 covers every
        // row, headers included.
        RecyclerView list = TestSupport.rows(documentos, R.id.my_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows 0 and 2 hold category names in R.id.info, while row 1 holds a document title in
        // R.id.info2, so the same list mixes two row layouts.
        assertEquals("COMUNICADOS", text(list, 0, R.id.info));
        assertEquals("Ata da assembleia geral ordinária", text(list, 1, R.id.info2));
        assertEquals("REGULAMENTOS", text(list, 2, R.id.info));
        TestSupport.tapRow(list, 0);
        // Answering the first row's dialog with the negative button must start nothing, which the
        // null from started() on the next line checks.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(started(documentos));
        TestSupport.tapRow(list, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        // started() returns the latest intent the activity launched, here the one fired by the
        // positive answer on row 1.
        Intent view = started(documentos);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Compared as an exact string, so the "?&id=" shape of the download address must stay as
        // it is.
        assertEquals("https://www.portal.example/app/Documento/documentoBaixar.aspx?&id=501", view.getDataString());
    }

    @Test
    public void contactShowsTheCompanyItsMapAndStartsTheIntents() throws Exception {
        FaleConoscoActivity fale = open("236");
        // Waits until the company view exists, because the company tab is filled only after its
        // data arrives.
        TestSupport.waitUntil(() -> fale.findViewById(R.id.tvNomeAdm) != null);
        assertEquals("HORIZONTE ADMINISTRAÇÃO DE CONDOMÍNIOS", text(fale, R.id.tvNomeAdm));
        assertEquals("AVENIDA PAULISTA 1000", text(fale, R.id.tvEndereco1Adm));
        assertEquals("SÃO PAULO - CEP: 01310100", text(fale, R.id.tvEndereco2Adm));
        assertEquals("BELA VISTA", text(fale, R.id.tvEndereco3Adm));
        assertEquals("(11) 3333-4444", text(fale, R.id.tvFoneAdm));
        ImageView logo = fale.findViewById(R.id.logoAdministradora);
        // The cast to BitmapDrawable throws unless the logo view holds a bitmap, so this line also
        // checks that an image was set.
        assertEquals(16, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        ((TabLayout) fale.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting a tab only posts the page change, so the pager's current item stays 0 until
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = fale.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Relies on instantiateItem returning the fragment already shown at page 1, so that its
        // view, and the MapView inside it, can be searched.
        Fragment mapa = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        MapView mapView = mapa.getView().findViewById(R.id.mapView);
        // A one-element array lets the lambda store the map, because lambdas may only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        // Reads map[0] straight after getMapAsync, so the test relies on the callback running
        // before getMapAsync returns; otherwise map[0] is null here.
        assertEquals(-23.5647, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(-46.6527, map[0].getCameraPosition().target.longitude, 1e-9);
        // A delta of 0f demands an exact zoom of 16, unlike the 1e-9 tolerance on the coordinates.
        assertEquals(16f, map[0].getCameraPosition().zoom, 0f);

        TestSupport.press(fale, "Site");
        Intent site = started(fale);
        assertEquals(MenuWebViewActivity.class.getName(), site.getComponent().getClassName());
        // Only the prefix is checked, so the phone number and any text after it may change without
        // breaking the test.
        TestSupport.press(fale, "WhatsApp");
        Intent whats = started(fale);
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        assertTrue(whats.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
        TestSupport.press(fale, "Ligar");
        // "Ligar" opens a confirmation first; only the positive answer starts the ACTION_DIAL
        // intent checked below.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent dial = started(fale);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1133334444", dial.getDataString());
    }

    // The company tab and the map, recreated by the system (a rotation), still show the company.
    @Test
    public void contactTabsSurviveARecreation() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        // Taps the row at the position of "236" in the menu's id list; if the id is absent,
        // indexOf gives -1 and the tap targets no real row.
        TestSupport.tapRow(TestSupport.rows(menu, R.id.my_recycler_view), TestSupport.menuIds(menu).indexOf("236"));
        // Keeps the ActivityController rather than the activity, because after recreate() only
        // fale.get() returns the new instance.
        ActivityController<FaleConoscoActivity> fale = TestSupport.next(menu);
        TestSupport.waitUntil(() -> fale.get().findViewById(R.id.tvNomeAdm) != null);
        fale.recreate();
        // The recreated instance loads again, so the test waits until no dialog is showing before
        // it reads the company name.
        TestSupport.waitUntil(() -> !TestSupport.dialogShowing());
        assertEquals("HORIZONTE ADMINISTRAÇÃO DE CONDOMÍNIOS", text(fale.get(), R.id.tvNomeAdm));
        ViewPager pager = fale.get().findViewById(R.id.viewpager);
        MapView mapView = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.mapView);
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        assertEquals(-23.5647, map[0].getCameraPosition().target.latitude, 1e-9);
    }

    // A download on the DOCUMENTOS_DIVERSOS page waits for its file without holding the screen.
    @Test
    public void aDownloadWaitsForItsFileWithoutHoldingTheScreen() throws Exception {
        // Built straight from an intent with the "Opcao" and "html" extras, so no login or menu
        // step runs before the page opens.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MenuWebViewActivity.class)
                .putExtra("Opcao", "DOCUMENTOS_DIVERSOS").putExtra("html", "https://www.portal.example/app/Documento/");
        MenuWebViewActivity page = Robolectric.buildActivity(MenuWebViewActivity.class, start).setup().get();
        String url = "https://www.portal.example/app/Documento/documentoBaixar.aspx?&id=501";
        long inicio = System.nanoTime();
        shadowOf((WebView) page.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart(url, "Android", "attachment; filename=ata.pdf", "application/pdf", 0);
        // 3_000_000_000 ns is 3 seconds: onDownloadStart must return within that time, so the wait
        // for the file cannot block the call.
        assertTrue(System.nanoTime() - inicio < 3_000_000_000L);
        assertFalse(page.isFinishing());
        // Advancing the paused main looper by 6 seconds runs the delayed work queued by the
        // download; only then is the view intent started and the page finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(url, started(page).getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void providersListOpensTheDetail() throws Exception {
        PrestadorActivity prestadores = open("474");
        RecyclerView list = TestSupport.rows(prestadores, R.id.my_recycler_view);
        // Row 2 is the third of the 4 providers, and its detail is opened through
        // TestSupport.follow.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Elevadores Vertical Ltda.", text(list, 0, R.id.info));
        TestSupport.tapRow(list, 2);
        PrestadorDetalheActivity detalhe = TestSupport.follow(prestadores);
        assertEquals("Hidro Bombas Serviços", text(detalhe, R.id.edtnome_prestador));
        assertEquals("Osasco", text(detalhe, R.id.edtcidade_prestador));
        assertEquals("1136845522", text(detalhe, R.id.edtfone_prestador));
        assertEquals("www.hidrobombas.com.br", text(detalhe, R.id.edtsite_prestador));
        assertEquals("Bombas e encanamento", text(detalhe, R.id.edtservico_prestador));
    }

    @Test
    public void refusedCallsLeaveTheListsEmptyWithAToast() throws Exception {
        // One menu from refusedSession is reused for all three screens, so each toast wait must
        // see that screen's own message.
        MenuActivity menu = TestSupport.refusedSession();
        DocumentosActivity documentos = TestSupport.openMenu(menu, "453");
        // The toast text is matched exactly, and its wording differs per screen, so each wait
        // checks which screen reported the failure.
        TestSupport.waitUntil(() -> "Não foi possível localizar as enquetes, verifique!.".equals(TestSupport.latestToast()));
        // A null adapter shows the list was never filled after the refused call.
        assertNull(((RecyclerView) documentos.findViewById(R.id.my_recycler_view)).getAdapter());
        PrestadorActivity prestadores = TestSupport.openMenu(menu, "474");
        TestSupport.waitUntil(() -> "Não foi possível localizar prestadores, verifique!.".equals(TestSupport.latestToast()));
        assertNull(((RecyclerView) prestadores.findViewById(R.id.my_recycler_view)).getAdapter());
        FaleConoscoActivity fale = TestSupport.openMenu(menu, "236");
        TestSupport.waitUntil(() -> "Não foi possível localizar dados da empresa, verifique!.".equals(TestSupport.latestToast()));
        // On the contact screen the pager, not a list, is the view left without an adapter.
        assertNull(((ViewPager) fale.findViewById(R.id.viewpager)).getAdapter());
    }
}
