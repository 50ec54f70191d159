/*
 * Robolectric tests for the polls screens: the list, voting, results, and the síndico's new-poll
 * form and search. asMaria and asSindico open the list under two different logins, and tap opens
 * whichever screen a row leads to, read back with TestSupport.follow. Which screen that is depends
 * on the server data: the same row opens the detail before a vote and the results after it. vote
 * and reload depend on order: vote clears toasts before it waits for the server's answer, and
 * reload waits until the list has a new adapter. setUp resets the server, so the seed polls and
 * vote counts are the same at the start of every test.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static br.com.melrorex.melrorex.TestSupport.date;
import static br.com.melrorex.melrorex.TestSupport.press;
import static br.com.melrorex.melrorex.TestSupport.search;
import static br.com.melrorex.melrorex.TestSupport.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.melrorex.melrorex.Activities.EnquetesActivity;
import br.com.melrorex.melrorex.Activities.EnquetesDetalheActivity;
import br.com.melrorex.melrorex.Activities.EnquetesNovaActivity;
import br.com.melrorex.melrorex.Activities.EnquetesResultadoActivity;

/** Polls: list and vote; results; the síndico creates and searches polls. */
@RunWith(RobolectricTestRunner.class)
public class EnquetesTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
    }

    private static EnquetesActivity asMaria() throws Exception {
        // Logging in again for every call opens a fresh list under maria's session.
        return TestSupport.openMenu(TestSupport.login("maria", "1234"), "522");
    }

    private static EnquetesActivity asSindico() throws Exception {
        return TestSupport.openMenu(TestSupport.sindico(), "522");
    }

    /** The síndico's new-poll form, opened by "Nova Enquete". */
    private static EnquetesNovaActivity novaEnquete() throws Exception {
        EnquetesActivity polls = asSindico();
        // The list's "Nova Enquete" button uses the same id, R.id.btnNovaEnquete, as the form's
        // submit button in the tests below.
        polls.findViewById(R.id.btnNovaEnquete).performClick();
        return TestSupport.follow(polls);
    }

    private static List<String> titles(EnquetesActivity polls) throws Exception {
        RecyclerView list = TestSupport.rows(polls, R.id.my_recycler_view);
        List<String> titles = new ArrayList<>();
        // Reads every row the adapter reports, so the size of the result also checks how many
        // polls the list holds.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(list, i, R.id.info));
        }
        return titles;
    }

    /** Resumes the list, as on coming back to it, and waits until it has reloaded. */
    private static void reload(EnquetesActivity polls) throws Exception {
        RecyclerView list = polls.findViewById(R.id.my_recycler_view);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Calls onResume directly instead of driving the lifecycle, because it is the step that
        // triggers the reload.
        polls.onResume();
        // Ends only when a different adapter instance is set, so this depends on every load
        // creating a new adapter; refilling the old one would keep this waiting.
        TestSupport.waitUntil(() -> list.getAdapter() != before);
    }

    private static <T extends Activity> T tap(EnquetesActivity polls, int row) throws Exception {
        TestSupport.tapRow(TestSupport.rows(polls, R.id.my_recycler_view), row);
        return TestSupport.follow(polls);
    }

    private static int color(Activity activity, int id) {
        // The cast throws unless the background is a plain ColorDrawable, so answers must be
        // coloured by a solid colour.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Picks an answer, taps Votar, confirms, and waits for the server's answer. */
    private static void vote(EnquetesDetalheActivity detail, int answer) throws Exception {
        // Clears earlier toasts so the wait below cannot end on a message left by a previous vote.
        ShadowToast.reset();
        detail.findViewById(answer).performClick();
        press(detail, "Votar");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A toast starting with "Opção" does not count, so the wait goes on until another message,
        // the server's answer, appears.
        TestSupport.waitUntil(() -> TestSupport.latestToast() != null && !TestSupport.latestToast().startsWith("Opção"));
    }

    @Test
    public void listShowsTheSeedPollsAndAVoteTurnsThePollIntoResults() throws Exception {
        EnquetesActivity polls = asMaria();
        // Titles are upper-cased and cut to 42 characters plus "..."; "DEVEMOS INSTALAR UM
        // BICICLETÁRIO NA GARAGE" is exactly 42 characters long.
        assertEquals(Arrays.asList("DEVEMOS INSTALAR UM BICICLETÁRIO NA GARAGE...",
                "QUAL O MELHOR HORÁRIO PARA A ASSEMBLEIA GE...", "VOCÊ APROVA A PINTURA DA FACHADA DO PRÉDIO..."),
                titles(polls));
        // Row 1 shows its closing date as "Vote até: " followed by the value of date(15).
        assertEquals("Vote até: " + date(15), text(TestSupport.rows(polls, R.id.my_recycler_view), 1, R.id.info3));

        EnquetesDetalheActivity detail = tap(polls, 1);
        assertEquals("Qual o melhor horário para a assembleia geral?", text(detail, R.id.tvEnquete));
        detail.findViewById(R.id.btnAlternativa1).performClick();
        // Selecting answer 1 colours it enquete_marcado and leaves answer 2 as enquete_desmarcado.
        assertEquals(detail.getResources().getColor(R.color.enquete_marcado), color(detail, R.id.btnAlternativa1));
        assertEquals(detail.getResources().getColor(R.color.enquete_desmarcado), color(detail, R.id.btnAlternativa2));
        vote(detail, R.id.btnAlternativa1);
        assertEquals("Voto registrado com sucesso, acompanhe os resultados !!", TestSupport.latestToast());
        assertTrue(detail.isFinishing());

        reload(polls);
        EnquetesResultadoActivity results = tap(polls, 1);
        // After maria's vote the total is 3, and "66 %" matches 2 of 3 votes, 66.67 cut down to
        // 66, so percentages are shown without rounding up.
        assertEquals("3 votos", text(results, R.id.tvTotalVotos));
        assertEquals("66 %", text(results, R.id.tvpercentual1));
    }

    @Test
    public void votingWithNothingSelectedShowsTheToast() throws Exception {
        EnquetesDetalheActivity detail = tap(asMaria(), 1);
        // Kept so the test can prove that pressing Votar with nothing selected opens no
        // confirmation dialog.
        Dialog loading = ShadowAlertDialog.getLatestDialog();
        press(detail, "Votar");
        assertEquals("Obrigatório selecionar uma das respostas!", TestSupport.latestToast());
        assertSame(loading, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void refusedVoteShowsTheServersText() throws Exception {
        EnquetesActivity polls = asMaria();
        EnquetesDetalheActivity first = tap(polls, 1);
        // Both detail screens open before either vote, so the second still offers voting on a poll
        // maria has already voted on.
        EnquetesDetalheActivity second = tap(polls, 1);
        vote(first, R.id.btnAlternativa2);
        vote(second, R.id.btnAlternativa3);
        // The second vote gets the server's refusal text as its toast, and the screen stays open.
        assertEquals("Você já votou nesta enquete", TestSupport.latestToast());
        assertFalse(second.isFinishing());
    }

    @Test
    public void resultsMatchTheStoredVotes() throws Exception {
        EnquetesResultadoActivity results = tap(asMaria(), 2);
        assertEquals("Você aprova a pintura da fachada do prédio?", text(results, R.id.tvEnquete));
        assertEquals("Sim", text(results, R.id.tvresp1));
        assertEquals("75 %", text(results, R.id.tvpercentual1));
        assertEquals("Não", text(results, R.id.tvresp2));
        assertEquals("25 %", text(results, R.id.tvpercentual2));
        assertEquals("Abstenção", text(results, R.id.tvresp3));
        assertEquals("0 %", text(results, R.id.tvpercentual3));
        int[] bars = {R.id.pb1, R.id.pb2, R.id.pb3};
        // With 4 votes the split is 3, 1 and 0, which gives the bars 75, 25 and 0 out of a maximum
        // of 100.
        int[] progress = {75, 25, 0};
        for (int i = 0; i < bars.length; i++) {
            ProgressBar bar = results.findViewById(bars[i]);
            assertEquals(100, bar.getMax());
            assertEquals(progress[i], bar.getProgress());
        }
        // The poll has only three answers, so the fourth bar stays INVISIBLE.
        assertEquals(View.INVISIBLE, results.findViewById(R.id.pb4).getVisibility());
        assertEquals("4 votos", text(results, R.id.tvTotalVotos));
    }

    @Test
    public void sindicoCreatesAPollThatResidentsSee() throws Exception {
        EnquetesNovaActivity nova = novaEnquete();
        ((EditText) nova.findViewById(R.id.edtEnquete)).setText("Trocamos o portão da garagem?");
        ((EditText) nova.findViewById(R.id.edtDataEncerramento)).setText(date(10));
        ((EditText) nova.findViewById(R.id.edtAlternativa1)).setText("Sim");
        ((EditText) nova.findViewById(R.id.edtAlternativa2)).setText("Não");
        nova.findViewById(R.id.btnNovaEnquete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(nova::isFinishing);
        assertEquals("Enquete criada com sucesso, acompanhe os resultados !!", TestSupport.latestToast());

        EnquetesActivity resident = asMaria();
        // The new poll is listed first, and at 29 characters its title is shown in full, without
        // "...".
        assertEquals("TROCAMOS O PORTÃO DA GARAGEM?", titles(resident).get(0));
        EnquetesDetalheActivity detail = tap(resident, 0);
        // Answer labels take the form two spaces, the number, "-) " and then the text.
        assertEquals("  2-) Não", text(detail, R.id.btnAlternativa2));
        // Only two answers were entered, so the third answer button stays INVISIBLE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnAlternativa3).getVisibility());
    }

    @Test
    public void missingAlternativeOrPastDateTurnsTheFieldsRed() throws Exception {
        EnquetesNovaActivity nova = novaEnquete();
        ((EditText) nova.findViewById(R.id.edtEnquete)).setText("Trocamos o portão da garagem?");
        ((EditText) nova.findViewById(R.id.edtDataEncerramento)).setText(date(-1));
        ((EditText) nova.findViewById(R.id.edtAlternativa1)).setText("Sim");
        Dialog loading = ShadowAlertDialog.getLatestDialog();
        nova.findViewById(R.id.btnNovaEnquete).performClick();
        assertEquals("Campos obrigatórios!", TestSupport.latestToast());
        // The same dialog as before the click means that validation failed before any confirmation
        // opened.
        assertSame(loading, ShadowAlertDialog.getLatestDialog());
        // Drawables are compared by constant state, because getDrawable returns a new instance
        // each time.
        Object red = nova.getResources().getDrawable(R.drawable.css_edittext_pagador_invalido).getConstantState();
        Object plain = nova.getResources().getDrawable(R.drawable.css_edittext_pagador).getConstantState();
        assertEquals(red, nova.findViewById(R.id.edtDataEncerramento).getBackground().getConstantState());
        // The second answer is required, so leaving it empty marks it invalid while the filled
        // first answer stays plain.
        assertEquals(red, nova.findViewById(R.id.edtAlternativa2).getBackground().getConstantState());
        assertEquals(plain, nova.findViewById(R.id.edtAlternativa1).getBackground().getConstantState());
        assertEquals(plain, nova.findViewById(R.id.edtEnquete).getBackground().getConstantState());
    }

    @Test
    public void sindicoSearchThenTapOpensTheSearchedPoll() throws Exception {
        EnquetesActivity polls = asSindico();
        // Waits for the full list to load before searching, so the search filters loaded rows.
        TestSupport.rows(polls, R.id.my_recycler_view);
        search(polls, "assembleia");
        assertEquals(1, titles(polls).size());
        // Row 0 of the filtered list opens the assembly poll, so a tap follows the filtered rows
        // and not the original positions.
        EnquetesDetalheActivity detail = tap(polls, 0);
        assertEquals("Qual o melhor horário para a assembleia geral?", text(detail, R.id.tvEnquete));

        reload(polls);  // back from the poll: the list reloads in full
        assertEquals(3, titles(polls).size());
        EnquetesResultadoActivity results = tap(polls, 0);
        // Once the list is back in full, row 0 is again the bicycle poll and opens its results.
        assertEquals("Devemos instalar um bicicletário na garagem?", text(results, R.id.tvEnquete));
    }
}
