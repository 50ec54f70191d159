/*
 * Starts LoginActivity as the launcher, types credentials into its fields and presses the login
 * button. It then checks the menu reached, the server's or the screen's error toast, and that a
 * remembered login fills the next launch. The test server is reset before each test.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.google.firebase.iid.FirebaseInstanceId;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.MenuActivity;

/** Log in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
    }

    /**
     * setup() runs create, start and resume, so the returned screen already has its views and any
     * remembered values loaded.
     */
    private static LoginActivity launcher() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void residentReachesHerMenu() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        Toolbar toolbar = menu.findViewById(R.id.my_toolbar);
        // The toolbar shows the condominium name as its title and the user's name in its subtitle,
        // and maria's grid holds eleven items.
        assertEquals("Condomínio Jardim das Flores", String.valueOf(toolbar.getTitle()));
        assertTrue(String.valueOf(toolbar.getSubtitle()).contains("Maria"));
        RecyclerView grid = TestSupport.rows(menu, R.id.my_recycler_view);
        assertEquals(11, grid.getAdapter().getItemCount());
    }

    // A login pressed before the push token exists (the token getter gives null) still reaches the menu.
    @Test
    public void loginBeforeThePushTokenExistsReachesTheMenu() throws Exception {
        // The token field of the FirebaseInstanceId singleton is set to null by reflection so that
        // the getter returns null. The finally block restores the saved value so later tests see
        // the previous token.
        FirebaseInstanceId instancia = FirebaseInstanceId.getInstance();
        String token = instancia.getToken();
        ReflectionHelpers.setField(instancia, "token", null);
        try {
            assertTrue(TestSupport.login("maria", "1234") instanceof MenuActivity);
        } finally {
            ReflectionHelpers.setField(instancia, "token", token);
        }
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = launcher();
        ((EditText) login.findViewById(R.id.edtlogin)).setText("maria");
        ((EditText) login.findViewById(R.id.edtsenha)).setText("errada");
        // The server's rejection message is shown as it is. The wait is needed because the login
        // request completes asynchronously.
        login.findViewById(R.id.btnLogar).performClick();
        TestSupport.waitUntil(() -> TestSupport.latestToast() != null);
        assertEquals("Login ou senha inválidos", TestSupport.latestToast());
    }

    @Test
    public void emptyFieldShowsTheCodesToast() {
        LoginActivity login = launcher();
        assertNotNull(login.findViewById(R.id.edtlogin));
        // With the fields empty, the screen refuses before any request, so the toast is checked at
        // once without waiting.
        login.findViewById(R.id.btnLogar).performClick();
        assertEquals("Credenciais são obrigatórias, realize o preenchimento.", TestSupport.latestToast());
    }

    @Test
    public void rememberPrefillsTheNextStart() throws Exception {
        LoginActivity login = launcher();
        ((EditText) login.findViewById(R.id.edtlogin)).setText("maria");
        ((EditText) login.findViewById(R.id.edtsenha)).setText("1234");
        ((CheckBox) login.findViewById(R.id.chkgravar)).setChecked(true);
        // follow waits for the next screen to start; by then the checked credentials have been
        // stored, and only then does a fresh launcher read them.
        login.findViewById(R.id.btnLogar).performClick();
        TestSupport.follow(login);
        LoginActivity next = launcher();
        // A new LoginActivity prefills the login, the password and the checkbox from what was
        // stored.
        assertEquals("maria", ((EditText) next.findViewById(R.id.edtlogin)).getText().toString());
        assertEquals("1234", ((EditText) next.findViewById(R.id.edtsenha)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkgravar)).isChecked());
    }
}
