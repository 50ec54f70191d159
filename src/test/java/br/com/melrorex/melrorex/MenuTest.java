package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
import br.com.melrorex.melrorex.Activities.SelecionaUsuarioActivity;
import br.com.melrorex.melrorex.Model.Menu;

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

    @SuppressWarnings("unchecked")
    private static List<String> menuIds(MenuActivity menu) throws Exception {
        Field field = MenuActivity.class.getDeclaredField("menus");
        field.setAccessible(true);
        List<String> ids = new ArrayList<>();
        for (Menu item : (ArrayList<Menu>) field.get(menu)) ids.add(item.getMenu_id_menu());
        return ids;
    }

    private static void press(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) press(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static MenuActivity chooseRole(String role) throws Exception {
        SelecionaUsuarioActivity choose = TestSupport.login("carlos", "4321");
        press(choose.getWindow().getDecorView(), role);
        return TestSupport.follow(choose);
    }

    @Test
    public void sindicoRoleGetsTheSindicoMenu() throws Exception {
        assertEquals(new HashSet<>(Arrays.asList("112", "134", "440", "474", "517", "453", "522")),
                new HashSet<>(menuIds(chooseRole("Síndico"))));
    }

    @Test
    public void moradorRoleGetsTheResidentMenu() throws Exception {
        List<String> ids = menuIds(chooseRole("Morador"));
        assertEquals(11, ids.size());
        assertTrue(ids.contains("39") && ids.contains("516") && !ids.contains("134"));
    }

    @Test
    public void tappingAnIconOpensItsScreen() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        TestSupport.tapRow(TestSupport.rows(menu, R.id.my_recycler_view), menuIds(menu).indexOf("39"));
        Activity opened = TestSupport.follow(menu);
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
