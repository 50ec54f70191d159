/*
 * Checks which menu ids each role gets, that an icon opens its screen, and how the list screens
 * behave on resume when the session has expired or the server refuses the stored password. Each
 * list screen is opened through its menu id and left to finish loading. Then a LoginActivity
 * static, TempoSessao or senhaCliente, is changed and onResume is called by reflection, because
 * Activity.onResume is protected. The @After puts TempoSessao back, since it is static and shared
 * across tests.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import br.com.melrorex.melrorex.Activities.BoletosActivity;
import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.MenuActivity;

/** The síndico picks a role; the menu grid opens each screen, and the session expires. */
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
        // The ids are compared as sets, so the order of the icons does not matter; these seven ids
        // are the síndico's whole menu.
        assertEquals(new HashSet<>(Arrays.asList("112", "134", "440", "474", "517", "453", "522")),
                new HashSet<>(TestSupport.menuIds(TestSupport.sindico())));
    }

    @Test
    public void moradorRoleGetsTheResidentMenu() throws Exception {
        // Choosing the Morador role gives the eleven-item resident menu, which includes 39 and 516
        // but not the síndico's 134.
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

    /** Opens the menu's screen and waits until its load is done. */
    private static Activity loaded(Activity menu, String idMenu) throws Exception {
        Activity screen = TestSupport.openMenu(menu, idMenu);
        // The progress dialog closing marks the end of the load, so the checks that follow start
        // from a settled screen.
        TestSupport.waitUntil(() -> !TestSupport.dialogShowing());
        return screen;
    }

    // Each list screen resumed after the session expired closes without starting its load.
    @Test
    public void expiredSessionClosesEachListWithoutLoading() throws Exception {
        MenuActivity morador = TestSupport.login("maria", "1234");
        MenuActivity sindico = TestSupport.sindico();
        List<String> loading = new ArrayList<>();
        for (String id : new String[] {"39", "21", "112", "154", "522", "453", "516", "42", "134", "440"}) {
            // Screens 134 and 440 belong to the síndico's menu; the rest are opened from maria's.
            Activity screen = loaded(id.equals("134") || id.equals("440") ? sindico : morador, id);
            // TempoSessao is zero only for this one onResume and goes back to 30 right away, so
            // the next round's openMenu still has a live session.
            LoginActivity.TempoSessao = 0;
            ReflectionHelpers.callInstanceMethod(screen, "onResume");
            LoginActivity.TempoSessao = 30;
            assertTrue(id, screen.isFinishing());
            // A dialog still showing means onResume began a load before the screen closed.
            if (TestSupport.dialogShowing()) loading.add(id);
        }
        assertEquals("[]", loading.toString());
    }

    // A reload the server refuses empties the list on the screen too, so no stale row is left to tap.
    @Test
    public void refusedReloadLeavesNoRowToTap() throws Exception {
        List<String> stale = new ArrayList<>();
        for (String id : new String[] {"39", "21", "112", "154", "522", "453", "516", "42", "474", "134", "440"}) {
            // A fresh login or síndico session is made for each screen, since every round leaves
            // senhaCliente changed.
            Activity menu = id.equals("134") || id.equals("440") ? TestSupport.sindico() : TestSupport.login("maria", "1234");
            Activity screen = loaded(menu, id);
            RecyclerView list = TestSupport.rows(screen, R.id.my_recycler_view);
            // A changed client password makes the server refuse the reload that onResume starts.
            LoginActivity.senhaCliente = "trocada";
            ReflectionHelpers.callInstanceMethod(screen, "onResume");
            TestSupport.waitUntil(() -> !TestSupport.dialogShowing());
            // A view holder at position 0 means a row from the earlier load is still bound.
            if (list.findViewHolderForAdapterPosition(0) != null) stale.add(id);
        }
        assertEquals("[]", stale.toString());
    }

    @Test
    public void expiredSessionClosesTheScreen() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        LoginActivity.TempoSessao = 0;
        // Here onResume is called directly on MenuActivity. It must close the menu and show
        // LoginActivity.sMensagemSession as the toast.
        menu.onResume();
        assertTrue(menu.isFinishing());
        assertEquals(LoginActivity.sMensagemSession, TestSupport.latestToast());
    }
}
