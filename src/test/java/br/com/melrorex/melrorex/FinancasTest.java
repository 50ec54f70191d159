/*
 * Drives the finance screens end to end under Robolectric against the test server that TestSupport
 * resets before every test. Each test logs in, opens a screen by its menu id through openMenu,
 * waits for its rows, taps them and follows the started screens down to detail pages, WebViews and
 * images. Helpers read the HTML last loaded into a WebView, wait for a reloaded list to reach a
 * row count, and build the yyyyMM month keys that the month screens pass on. Expected texts use
 * the Brazilian number format, with a dot for thousands and a comma for decimals. The síndico
 * tests also check that a search list is dropped once the full list is reloaded.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.melrorex.melrorex.TestSupport.search;
import static br.com.melrorex.melrorex.TestSupport.started;
import static br.com.melrorex.melrorex.TestSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import br.com.melrorex.melrorex.Activities.DebitosActivity;
import br.com.melrorex.melrorex.Activities.DebitosDetalheActivity;
import br.com.melrorex.melrorex.Activities.DemonstrativoActivity_old;
import br.com.melrorex.melrorex.Activities.DemonstrativoDetalheActivity;
import br.com.melrorex.melrorex.Activities.DespesaDetalheActivity;
import br.com.melrorex.melrorex.Activities.DespesaDetalheNovoActivity;
import br.com.melrorex.melrorex.Activities.GaleriaImagemActivity;
import br.com.melrorex.melrorex.Activities.MenuWebViewActivity;
import br.com.melrorex.melrorex.Activities.SindicoDebitosActivity;
import br.com.melrorex.melrorex.Activities.SindicoUnidadesActivity;
import br.com.melrorex.melrorex.Activities.ViewImagemActivity;

/** Debts, statement, expenses with scans, the síndico's units and delinquency; the older statement/expense screens. */
@RunWith(RobolectricTestRunner.class)
public class FinancasTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts from the same server data, so data changed by an earlier test cannot
        // shift the counts and totals expected here.
        TestSupport.resetServer();
    }

    /**
     * Returns the data string last passed to the page's WebView through loadData, as the
     * Robolectric shadow records it. The statement and expense pages are checked through this
     * HTML, not through a loaded URL.
     */
    private static String html(MenuWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadData().data;
    }

    /**
     * The wait on the adapter count comes first because a reload fills the list asynchronously.
     * Reading the rows right after recarrega could still see the old or filtered list.
     */
    private static RecyclerView reloaded(Activity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return TestSupport.rows(activity, R.id.my_recycler_view);
    }

    private static String mesOrdem(int offset) {
        // Builds a month key of six digits, year then month, offset from the current month.
        // YearMonth carries the year, so an offset of -1 taken in January gives December of the
        // previous year.
        return YearMonth.now().plusMonths(offset).format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    // 467.85 shows as "467,85".
    @Test
    public void debtsListAndDetailShowTheChargedValues() throws Exception {
        // Menu id 21 opens the resident's debts list, where maria has two open charges.
        DebitosActivity debts = TestSupport.openMenu(TestSupport.login("maria", "1234"), "21");
        RecyclerView list = TestSupport.rows(debts, R.id.my_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("R$ 467,85", text(list, 0, R.id.info2));
        assertEquals("R$ 461,70", text(list, 1, R.id.info2));
        TestSupport.tapRow(list, 0);
        DebitosDetalheActivity detail = TestSupport.follow(debts);
        // The detail's due date is 50 days before today, formatted dd/MM/yyyy, so the expected
        // value is computed rather than fixed.
        assertEquals(LocalDate.now().minusDays(50).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                text(detail, R.id.tvEndereco1Adm));
        // The parts add up to the total: 450,00 + 9,00 + 7,50 + 1,35 = 467,85. This is the same
        // value the list's first row shows.
        assertEquals("450,00", text(detail, R.id.lbl2));
        assertEquals("9,00", text(detail, R.id.lbl4));
        assertEquals("7,50", text(detail, R.id.tvSiteAdm));
        assertEquals("1,35", text(detail, R.id.lbl6));
        assertEquals("467,85", text(detail, R.id.lbl8));
    }

    @Test
    public void residentWithoutDebtsGetsTheToast() throws Exception {
        // joao has no debts, so the screen only toasts. The toast arrives after the asynchronous
        // load, hence the waitUntil.
        DebitosActivity debts = TestSupport.openMenu(TestSupport.login("joao", "5678"), "21");
        TestSupport.waitUntil(() -> TestSupport.latestToast() != null
                && TestSupport.latestToast().startsWith("Não foi possível localizar debitos"));
        // An empty result never gets an adapter set, so getAdapter() stays null rather than
        // holding zero rows.
        assertNull(((RecyclerView) debts.findViewById(R.id.my_recycler_view)).getAdapter());
    }

    // None: the server refuses the call (the stored password no longer matches).
    @Test
    public void refusedStatementListGetsTheToast() throws Exception {
        // Menu 112 is the statement months list, and refusedSession gives a session the server
        // rejects.
        Activity months = TestSupport.openMenu(TestSupport.refusedSession(), "112");
        TestSupport.waitUntil(() -> "Não foi possível localizar demonstrativos, verifique!.".equals(TestSupport.latestToast()));
        // As with an empty result, a refused call leaves the list without an adapter.
        assertNull(((RecyclerView) months.findViewById(R.id.my_recycler_view)).getAdapter());
    }

    // The month tapped reaches the WebView as that month's statement HTML.
    @Test
    public void statementMonthReachesTheWebView() throws Exception {
        Activity months = TestSupport.openMenu(TestSupport.login("maria", "1234"), "112");
        RecyclerView list = TestSupport.rows(months, R.id.my_recycler_view);
        // Four months are listed. The tapped row's label is read before the tap so that the page
        // can be checked against it.
        assertEquals(4, list.getAdapter().getItemCount());
        String month = text(list, 0, R.id.info);
        TestSupport.tapRow(list, 0);
        // The tap starts an intermediate screen, which in turn starts the WebView page, hence the
        // two follow calls.
        MenuWebViewActivity page = TestSupport.follow(TestSupport.follow(months));
        // The month label travels on as the page's toolbar subtitle and as part of the generated
        // HTML heading.
        assertEquals(month, String.valueOf(((Toolbar) page.findViewById(R.id.my_toolbar)).getSubtitle()));
        String html = html(page);
        assertTrue(html.contains("Demonstrativo de receitas e despesas - " + month));
        // The totals are matched inside their table cells, so a change to the markup around them
        // fails the test just as a change to the figures does.
        assertTrue(html.contains("<b>Total de receitas</b></td><td align='right'>23.030,00</td>"));
        assertTrue(html.contains("<b>Total de despesas</b></td><td align='right'>15.911,15</td>"));
    }

    // Month → its expenses by group → a row's scans → one image; a row without scans gives the toast.
    @Test
    public void expensesLeadToTheScannedImages() throws Exception {
        // Menu 154 is the newer expenses screen; row 0 is the first month listed.
        Activity months = TestSupport.openMenu(TestSupport.login("maria", "1234"), "154");
        TestSupport.tapRow(TestSupport.rows(months, R.id.my_recycler_view), 0);
        Activity items = TestSupport.follow(months);
        RecyclerView list = TestSupport.rows(items, R.id.my_recycler_view2);
        // There are seven expense rows across groups. A group's name shows only on its first row,
        // so row 1, in the same group as row 0, has an empty label.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Despesas com Pessoal", text(list, 0, R.id.infoGrupo));
        assertEquals("", text(list, 1, R.id.infoGrupo));
        assertEquals("Consumo", text(list, 2, R.id.infoGrupo));
        assertEquals("1.874,35", text(list, 2, R.id.infoValor));

        // Row 1 has no scanned documents, so the screen toasts and starts nothing; started(items)
        // returning null confirms that.
        TestSupport.tapRow(list, 1);
        assertEquals("Não existem documentos digitalizados vinculados a despesa.", TestSupport.latestToast());
        assertNull(started(items));

        // Row 2, the first Consumo expense, has two scans and opens the gallery.
        TestSupport.tapRow(list, 2);
        GaleriaImagemActivity gallery = TestSupport.follow(items);
        RecyclerView scans = TestSupport.rows(gallery, R.id.my_recycler_view);
        assertEquals(2, scans.getAdapter().getItemCount());
        assertEquals("Conta de energia elétrica", text(scans, 0, R.id.info));
        ImageView thumb = scans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img);
        // The list shows its thumbnails decoded to a width of 24 pixels.
        assertEquals(24, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        // Tapping the second scan opens the full image, which loads asynchronously. Its width is
        // polled until it reaches 160, and its height must then be 120.
        TestSupport.tapRow(scans, 1);
        ViewImagemActivity image = TestSupport.follow(gallery);
        ImageView shown = image.findViewById(R.id.imgDocumento);
        TestSupport.waitUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 160);
        assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    // A month with one expense (one object, not an array) is listed by both expense screens.
    @Test
    public void aMonthWithOneExpenseIsListed() throws Exception {
        Activity months = TestSupport.openMenu(TestSupport.login("maria", "1234"), "154");
        RecyclerView list = TestSupport.rows(months, R.id.my_recycler_view);
        // Row 3 is the month whose single expense the server returns as one object, and the screen
        // must still build one row from it.
        assertEquals(4, list.getAdapter().getItemCount());
        TestSupport.tapRow(list, 3);
        RecyclerView items = TestSupport.rows(TestSupport.follow(months), R.id.my_recycler_view2);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Água e esgoto", text(items, 0, R.id.infoDescricao));

        // The older expense screen is started directly with an Intent for the same month, four
        // months back. It then hands off to a WebView page whose HTML must contain that single
        // expense.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DespesaDetalheActivity.class)
                .putExtra("mes", "Quatro meses atrás").putExtra("mesOrdem", mesOrdem(-4)).putExtra("atual", "0");
        MenuWebViewActivity page = TestSupport.follow(Robolectric.buildActivity(DespesaDetalheActivity.class, start).setup().get());
        assertTrue(html(page).contains(">Água e esgoto</td>"));
    }

    // A scan the server cannot give shows the error instead of an empty image.
    @Test
    public void aScanThatDoesNotLoadShowsTheError() throws Exception {
        TestSupport.login("maria", "1234");
        // ViewImagemActivity reads the document id from the id_doc extra; for this id the only
        // outcome is the toast.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ViewImagemActivity.class).putExtra("id_doc", "7999");
        Robolectric.buildActivity(ViewImagemActivity.class, start).setup();
        TestSupport.waitUntil(() -> "Erro ao carregar o arquivo".equals(TestSupport.latestToast()));
    }

    // A screen left while its load runs closes its progress dialog, and the waiting screens open nothing after.
    @Test
    @SuppressWarnings("unchecked")
    public void leavingWhileLoadingLeavesNoDialogOpen() throws Exception {
        TestSupport.login("maria", "1234");
        Context app = RuntimeEnvironment.getApplication();
        // Each Intent carries the extras its screen reads on start, so every screen begins a load
        // and shows its progress dialog during setup.
        Intent[] starts = {
                new Intent(app, ViewImagemActivity.class).putExtra("id_doc", "7002"),
                new Intent(app, GaleriaImagemActivity.class).putExtra("id_serv", "9103"),
                new Intent(app, DespesaDetalheNovoActivity.class).putExtra("mes", "Mês anterior")
                        .putExtra("mesOrdem", mesOrdem(-1)).putExtra("atual", "1"),
                new Intent(app, DespesaDetalheActivity.class).putExtra("mes", "Mês anterior")
                        .putExtra("mesOrdem", mesOrdem(-1)).putExtra("atual", "1"),
                new Intent(app, DemonstrativoDetalheActivity.class).putExtra("id_demonstrativo", mesOrdem(-1))
                        .putExtra("mes", "Mês anterior").putExtra("mesOrdem", mesOrdem(-1))};
        // Offending screens are collected and compared as text, so one failure report names every
        // screen, not only the first.
        List<String> left = new ArrayList<>();
        for (Intent start : starts) {
            String name = start.getComponent().getShortClassName();
            // Tasks queued from here on are held in the returned list instead of run, so the
            // screen's load is still pending when the screen is destroyed.
            List<Runnable> held = TestSupport.holdTasks();
            // The class is loaded by name from the Intent's component, so one loop covers screens
            // of different types. This unchecked cast is why the method suppresses the warning.
            ActivityController<Activity> screen = Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(start.getComponent().getClassName()), start).setup();
            // The dialog must be showing after setup; otherwise the checks below would pass
            // without testing anything.
            assertTrue(name, TestSupport.dialogShowing());
            // Pausing, stopping and destroying in order mirrors leaving the screen, and the dialog
            // has to be gone afterwards.
            screen.pause().stop().destroy();
            if (TestSupport.dialogShowing()) left.add(name + " dialog");
            // Running the held load after destroy checks that its completion starts no next screen
            // from the destroyed activity.
            TestSupport.runHeld(held);
            if (started(screen.get()) != null) left.add(name + " opened the next screen");
        }
        assertEquals("[]", left.toString());
    }

    /**
     * Returns the dialog that a tap on the row opened, or null when it opened none, by comparing
     * the latest dialog before and after the tap. The main looper is idled first so that a dialog
     * shown from a posted callback has appeared.
     */
    private static AlertDialog tapUnit(RecyclerView list, int row) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        TestSupport.tapRow(list, row);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : (AlertDialog) after;
    }

    /**
     * Reads the body text of an AlertDialog through the platform's android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Every unit; the search filters by name; a tap asks, then dials; no mobile number: nothing.
    @Test
    public void sindicoUnitsSearchAndDial() throws Exception {
        // Menu 134 is the síndico's unit list; all five units show, each with a name line and a
        // contact line.
        SindicoUnidadesActivity units = TestSupport.openMenu(TestSupport.sindico(), "134");
        RecyclerView list = TestSupport.rows(units, R.id.my_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("A-101-Maria Souza", text(list, 0, R.id.info));
        assertEquals("Contato: 11987654321 - maria.souza@email.com.br", text(list, 0, R.id.info2));

        // The search matches the resident's name regardless of case: lower-case "ribeiro" finds
        // the one unit.
        search(units, "ribeiro");
        list = TestSupport.rows(units, R.id.my_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        AlertDialog ask = tapUnit(list, 0);
        assertEquals("Deseja ligar para A-103-Ana Ribeiro", message(ask));
        // The positive button starts an ACTION_DIAL intent with a tel: Uri for that unit. The
        // looper is idled so the start is recorded before it is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = started(units);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+5511965432109", dial.getDataString());

        // Pedro's unit has no mobile number, so a tap neither opens a dialog nor starts anything.
        search(units, "Pedro");
        assertNull(tapUnit(TestSupport.rows(units, R.id.my_recycler_view), 0));
        assertNull(started(units));
    }

    // After a search and a reload of the full list, row n is unit n of the full list.
    @Test
    public void sindicoUnitsReloadDropsTheSearchList() throws Exception {
        SindicoUnidadesActivity units = TestSupport.openMenu(TestSupport.sindico(), "134");
        TestSupport.rows(units, R.id.my_recycler_view);
        search(units, "Pedro");
        assertEquals(1, TestSupport.rows(units, R.id.my_recycler_view).getAdapter().getItemCount());
        // After filtering down to Pedro's single row, recarrega loads the full list again. Tapping
        // row 1 must then ask about row 1 of the full list, which shows the click handler no
        // longer indexes the filtered list.
        units.recarrega();
        assertEquals("Deseja ligar para A-102-João Lima", message(tapUnit(reloaded(units, 5), 1)));
    }

    // Every unit's debts with footer totals; a search by unit recomputes them.
    @Test
    public void sindicoDebtsSearchRecomputesTheTotals() throws Exception {
        // Menu 440 is the síndico's delinquency list. The footers tvrodape3 and tvrodape4 hold the
        // sums of the rows' info3 and info4 columns: 2.320,00 and 2.404,62 over five units.
        SindicoDebitosActivity debts = TestSupport.openMenu(TestSupport.sindico(), "440");
        RecyclerView list = TestSupport.rows(debts, R.id.my_recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("2.320,00", text(debts, R.id.tvrodape3));
        assertEquals("2.404,62", text(debts, R.id.tvrodape4));
        assertEquals("A-101", text(list, 0, R.id.info));
        assertEquals("450,00", text(list, 0, R.id.info3));
        assertEquals("467,85", text(list, 0, R.id.info4));

        // Searching by unit, here in lower case, leaves B-202 alone, and the footers become that
        // unit's own values, 520,00 and 533,52.
        search(debts, "b-202");
        list = TestSupport.rows(debts, R.id.my_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("B-202", text(list, 0, R.id.info));
        assertEquals("520,00", text(debts, R.id.tvrodape3));
        assertEquals("533,52", text(debts, R.id.tvrodape4));
    }

    // After a search and a reload, tapping a row past the search list's end picks from the full list.
    @Test
    public void sindicoDebtsReloadDropsTheSearchList() throws Exception {
        SindicoDebitosActivity debts = TestSupport.openMenu(TestSupport.sindico(), "440");
        TestSupport.rows(debts, R.id.my_recycler_view);
        search(debts, "B-202");
        debts.recarrega();
        RecyclerView list = reloaded(debts, 5);
        // After the reload, the footer total is back to the full list's 2.404,62.
        assertEquals("2.404,62", text(debts, R.id.tvrodape4));
        // No assertion follows. The filtered list had one row, so a handler still indexing it
        // would fail on position 4; the tap itself must not throw.
        TestSupport.tapRow(list, 4);
    }

    // The older statement list, started as nothing in the app does, shows the months.
    @Test
    public void olderStatementListShowsTheMonths() throws Exception {
        TestSupport.login("maria", "1234");
        // Built without an Intent, the older list needs no extras, and it still loads the four
        // months for the logged-in user.
        DemonstrativoActivity_old months = Robolectric.buildActivity(DemonstrativoActivity_old.class).setup().get();
        RecyclerView list = TestSupport.rows(months, R.id.my_recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        TestSupport.tapRow(list, 2);
        Intent next = started(months);
        // Row 2 carries the month three back as its id_demonstrativo and its own label as mes,
        // which are the extras the statement detail screen reads.
        assertEquals(mesOrdem(-3), next.getStringExtra("id_demonstrativo"));
        assertEquals(text(list, 2, R.id.info), next.getStringExtra("mes"));
    }

    // The older expense screen builds its HTML table with Extras.css and shows it in the WebView.
    @Test
    public void olderExpenseTableShowsTheMonth() throws Exception {
        TestSupport.login("maria", "1234");
        // The older expense screen is started for the previous month. It forwards to
        // MenuWebViewActivity with Opcao set to DESPESAS, together with the HTML it built.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DespesaDetalheActivity.class)
                .putExtra("mes", "Mês anterior").putExtra("mesOrdem", mesOrdem(-1)).putExtra("atual", "1");
        DespesaDetalheActivity screen = Robolectric.buildActivity(DespesaDetalheActivity.class, start).setup().get();
        MenuWebViewActivity page = TestSupport.follow(screen);
        assertEquals("DESPESAS", page.getIntent().getStringExtra("Opcao"));
        String html = html(page);
        // A rule from the stylesheet is embedded in the page itself.
        assertTrue(html.contains(".rel_titulo9pt {"));
        assertTrue(html.contains(">Despesas com Pessoal</td>"));
        assertTrue(html.contains(">Salário do zelador - Antônio Ferreira</td>"));
        // Each expense row links to its document page by the expense's document id.
        assertTrue(html.contains("documentoAbrirMobile.aspx?&id=7001'"));
        // The total row is matched with its exact run of spaces, so any change in the whitespace
        // the builder emits breaks this assertion.
        assertTrue(html.contains(">Total de Despesas:</td>                       <td align='right' class='rel_titulo9pt'>15.911,15</td>"));
    }
}
