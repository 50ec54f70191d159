/*
 * Calls the Funcoes helpers directly, with no screen or server: date validation for closing dates
 * and birth dates on dd/MM/yyyy strings, digit masks, phone formatting by length, and the session
 * check that reads the static LoginActivity.TempoSessao.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static br.com.melrorex.melrorex.TestSupport.date;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Extras.Funcoes;

/** The rules the jobs rest on: dates, masks, phone format and the session. */
@RunWith(RobolectricTestRunner.class)
public class FuncoesTest {
    private final Funcoes funcoes = new Funcoes();

    /**
     * TempoSessao is static and shared by every test in the run, so the 0 set below is put back to
     * 30 after each test.
     */
    @After
    public void restoreSession() {
        LoginActivity.TempoSessao = 30;
    }

    @Test
    public void pollClosingDateMustBeRealAndNotPast() {
        // Today counts as valid and yesterday does not. An impossible February day and a string
        // missing its day part are both rejected.
        assertTrue(funcoes.ValidaDataLimite(date(0)));
        assertTrue(funcoes.ValidaDataLimite(date(10)));
        assertFalse(funcoes.ValidaDataLimite(date(-1)));
        assertFalse(funcoes.ValidaDataLimite("31/02/2099"));
        assertFalse(funcoes.ValidaDataLimite("12/2099"));
    }

    @Test
    public void birthDateMustBeRealAndPast() {
        // A real past date passes; tomorrow and an impossible February day both fail.
        assertTrue(funcoes.ValidaDataNascimento("15/03/1980"));
        assertFalse(funcoes.ValidaDataNascimento(date(1)));
        assertFalse(funcoes.ValidaDataNascimento("30/02/1980"));
    }

    @Test
    public void documentMasksFillEveryHash() {
        // Each # takes the next digit in order and the other characters are copied, so eleven
        // digits fill the eleven hashes of the first mask.
        assertEquals("123.456.789-01", funcoes.getValueMaskFormat("###.###.###-##", "12345678901", false));
        assertEquals("12.345.678/0001-90", funcoes.getValueMaskFormat("##.###.###/####-##", "12345678000190", false));
    }

    @Test
    public void phoneNumbersAreFormattedByLength() {
        // Ten digits become the area code in parentheses followed by four and four digits; eleven
        // digits give five and four. An empty or one-digit input comes back unchanged.
        assertEquals("(11) 3333-4444", funcoes.formataTelefone("1133334444"));
        assertEquals("(11) 99999-0000", funcoes.formataTelefone("11999990000"));
        assertEquals("", funcoes.formataTelefone(""));
        assertEquals("0", funcoes.formataTelefone("0"));
    }

    @Test
    public void sessionExpiresAfterTempoSessao() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Session(ctx, true) starts a session and reports true. With false it only checks: false
        // before any start, and true within TempoSessao. At 0 the same session already counts as
        // expired.
        assertFalse("no login yet", funcoes.Session(ctx, false));
        assertTrue(funcoes.Session(ctx, true));
        assertTrue(funcoes.Session(ctx, false));
        LoginActivity.TempoSessao = 0;
        assertFalse(funcoes.Session(ctx, false));
    }
}
