package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.melrorex.melrorex.Activities.BoletosActivity;
import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.MenuActivity;

/** J2: the síndico picks a role; J3: the menu grid opens each screen, and the session expires. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
    }

    @After
    public void restoreSession() {
        LoginActivity.TempoSessao = 30;
    }

    @Test
    public void sindicoRoleGetsTheSindicoMenu() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList("112", "134", "440", "474", "517", "453", "522")),
                new HashSet<>(TestSupport.menuIds(TestSupport.sindico())));
    }

    @Test
    public void moradorRoleGetsTheResidentMenu() throws Exception {
        List<String> ids = TestSupport.menuIds(TestSupport.chooseRole("Morador"));
        assertEquals(11, ids.size());
        assertTrue(ids.contains("39") && ids.contains("516") && !ids.contains("134"));
    }

    @Test
    public void tappingAnIconOpensItsScreen() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        Activity opened = TestSupport.openMenu(menu, "39");
        assertTrue(opened instanceof BoletosActivity);
    }

    @Test
    public void expiredSessionClosesTheScreen() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        LoginActivity.TempoSessao = 0;
        menu.onResume();
        assertTrue(menu.isFinishing());
        assertEquals(LoginActivity.sMensagemSession, TestSupport.latestToast());
    }
}
