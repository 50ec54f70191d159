/*
 * Robolectric tests of two flows: a pushed message that becomes a notification whose tap opens the
 * notice screen, and the screen that looks up companies' coordinates with the geocoder and saves
 * them. The push tests build the messaging service directly and read what it posted through the
 * NotificationManager's shadow. The coordinate tests log in, open the menu entry and press
 * buttons, then poll the status line or the progress dialog, since answers arrive after the tap
 * returns. The session test moves the stored session start back past LoginActivity.TempoSessao so
 * the screen closes itself on creation.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.melrorex.melrorex.TestSupport.text;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.messaging.RemoteMessage;

import br.com.melrorex.melrorex.Activities.AtualizaLatitudeLongitudeActivity;
import br.com.melrorex.melrorex.Activities.AvisosActivity;
import br.com.melrorex.melrorex.Activities.CDCMessasingService;
import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.MenuActivity;
import br.com.melrorex.melrorex.Activities.MenuNewActivity;

/** A push notice opens Avisos; the companies' coordinates are geocoded and stored. */
@RunWith(RobolectricTestRunner.class)
public class AvisosCoordenadasTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts from the server's initial data, since the saves made in the coordinate
        // test would otherwise change which companies the next lookup finds pending.
        TestSupport.resetServer();
    }

    /**
     * Delivers one message to a freshly set-up service and returns what it posted; the size check
     * fails here if the message posts nothing or if a second notice is added instead of taking the
     * first one's place.
     */
    private static Notification pushed(String title, String body) {
        CDCMessasingService service = Robolectric.setupService(CDCMessasingService.class);
        service.onMessageReceived(new RemoteMessage("condominio", new RemoteMessage.Notification(title, body)));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void noticeTapOpensAvisosAndFecharReturnsToLogin() throws Exception {
        Notification notification = pushed("Assembleia geral", "Quinta-feira às 19h no salão de festas.");
        assertEquals("Assembleia geral", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Quinta-feira às 19h no salão de festas.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent reads the Intent wrapped in the PendingIntent, so the activity starts
        // with exactly the extras a tap would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AvisosActivity.class.getName(), tap.getComponent().getClassName());
        AvisosActivity avisos = Robolectric.buildActivity(AvisosActivity.class, tap).setup().get();
        assertEquals("Assembleia geral", text(avisos, R.id.tvTituloAviso));
        assertEquals("Quinta-feira às 19h no salão de festas.", text(avisos, R.id.tvaviso));

        // Fechar is found by position as the third child of the notice text's parent, so
        // reordering that layout breaks this lookup.
        View fechar = ((ViewGroup) avisos.findViewById(R.id.tvaviso).getParent()).getChildAt(2);
        fechar.performClick();
        assertTrue(avisos.isFinishing());
        // Fechar both finishes Avisos and starts LoginActivity, even though the notice screen here
        // was opened from a notification with no earlier screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(avisos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterNoticeWithoutBodyReplacesTheFirstOnTap() throws Exception {
        pushed("Assembleia geral", "Quinta-feira às 19h no salão de festas.");
        // The second push also passes the single-notification check inside pushed, so the later
        // notice has replaced the first one in the manager.
        Notification notification = pushed("Falta de água amanhã", null);
        AvisosActivity avisos = Robolectric.buildActivity(AvisosActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("Falta de água amanhã", text(avisos, R.id.tvTituloAviso));
        // A null body ends up as an empty text on the screen, not the text "null" and not the
        // previous notice's body.
        assertEquals("", text(avisos, R.id.tvaviso));
    }

    // A data-only message (no notification part) posts nothing instead of stopping the service, and
    // Avisos opened without a notice's extras shows empty texts instead of crashing.
    @Test
    public void noNotificationPartOrExtrasShowNothing() {
        CDCMessasingService service = Robolectric.setupService(CDCMessasingService.class);
        service.onMessageReceived(new RemoteMessage("condominio", null));
        assertEquals(0, shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Built with no Intent at all, as when the activity is launched directly rather than from
        // a notification.
        AvisosActivity avisos = Robolectric.buildActivity(AvisosActivity.class).setup().get();
        assertEquals("", text(avisos, R.id.tvTituloAviso));
        assertEquals("", text(avisos, R.id.tvaviso));
    }

    /** Starts the screen as MenuActivity.onDataSelected does for menu 999 (MAPS). */
    private static AtualizaLatitudeLongitudeActivity coordenadas(MenuActivity menu) {
        Intent intent = new Intent(menu, AtualizaLatitudeLongitudeActivity.class).putExtra("Opcao", "MAPS");
        return Robolectric.buildActivity(AtualizaLatitudeLongitudeActivity.class, intent).setup().get();
    }

    /** Taps the screen's button with that label and waits for the status line to read status. */
    private static void tap(Activity activity, String label, String status) throws Exception {
        TestSupport.press(activity, label);
        // The exact status text is what proves the answer to this button's request has arrived,
        // since the request completes after the tap returns.
        TestSupport.waitUntil(() -> text(activity, R.id.tvRetornoStatus).equals(status));
    }

    /** Taps Consultar and waits until every company's lookup is answered: no progress dialog is left. */
    private static void consulta(Activity activity) throws Exception {
        TestSupport.press(activity, "Consultar");
        TestSupport.waitUntil(() -> !TestSupport.dialogShowing());
    }

    // Each lookup shows its own company, an address the geocoder does not know leaves the
    // last one found on the screen, and an update the server refuses says so.
    @Test
    public void coordinatesAreGeocodedStoredAndTheNextCompanyShownAfterReload() throws Exception {
        MenuNewActivity menu = TestSupport.follow(TestSupport.loginOld("usuario_teste", "0000"));
        AtualizaLatitudeLongitudeActivity activity = TestSupport.openMenu(menu, "999");  // MAPS, for this login only
        // The screen asks the server for pending companies on its own as soon as it opens, before
        // any button is pressed.
        TestSupport.waitUntil(() -> text(activity, R.id.tvRetornoStatus).equals("Empresa pendente, clique em consultar!"));

        consulta(activity);  // companies 2, 3 and 4; the geocoder does not know 4's address
        // Lookups run in the order 2, 3, 4, and 4 fails, so the screen ends on company 3, the last
        // one the geocoder answered.
        assertEquals(":( Erro no retorno do google.", TestSupport.latestToast());
        // The layout is codigo, a dash and nome, three spaces, then id_empresa and the two
        // coordinates on their own lines; any change to that format must match this string.
        assertEquals("1003 - Paraná Gestão Predial   \n\n id_empresa: 3\n\n latitude: -25.4296\n longitude: -49.2713",
                text(activity, R.id.tvRetornoGoogleMaps));

        // Only the company on screen, 3, is saved, so the reload leaves 2 and 4; the next batch
        // fails on 4 again and ends on 2.
        tap(activity, "Atualizar", "Empresa pendente, clique em consultar!");
        consulta(activity);  // 2 and 4 are left
        assertEquals("1002 - Alvorada Contabilidade   \n\n id_empresa: 2\n\n latitude: -23.5534\n longitude: -46.6559",
                text(activity, R.id.tvRetornoGoogleMaps));

        // Changing the static password makes the credentials sent with the next update wrong, and
        // the server's refusal reason is shown in the toast.
        LoginActivity.senhaCliente = "trocada";
        TestSupport.press(activity, "Atualizar");
        // showedToast searches every toast shown so far, not only the latest, so an earlier toast
        // cannot hide this one.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Não foi possível atualizar as coordenadas, motivo: Login ou senha inválidos"));
    }

    @Test
    public void expiredSessionClosesTheScreen() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        // Moves the stored session start back TempoSessao + 1 minutes, 31 minutes when TempoSessao
        // is 30, so the session is already expired when the screen is created.
        menu.getSharedPreferences("sessaoOMP", Context.MODE_PRIVATE).edit()
                .putLong("inicioSessao", System.currentTimeMillis() - (LoginActivity.TempoSessao + 1) * 60000L).commit();
        AtualizaLatitudeLongitudeActivity activity = coordenadas(menu);
        // The session check runs during setup, so the activity is already finishing when
        // buildActivity returns.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.sMensagemSession, TestSupport.latestToast());
    }
}
