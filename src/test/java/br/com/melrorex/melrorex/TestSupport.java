package br.com.melrorex.melrorex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.melrorex.melrorex.Activities.LoginActivity;

/** Drives the app as a user does: through the launcher, the menu and the screens' own taps. */
public final class TestSupport {
    private TestSupport() {}

    /** Reloads the stub server's seed data, so each test starts from it. */
    public static void resetServer() throws Exception {
        control("reset");
    }

    /** Makes the card gateway stand-in approve (or refuse) payments: the test's own call. */
    public static void gatewayApproves(boolean approve) throws Exception {
        control("gateway?approve=" + (approve ? "1" : "0"));
    }

    private static void control(String call) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://localhost/_control/" + call).openConnection();
        con.setRequestMethod("POST");
        if (con.getResponseCode() != 200) fail("stub server: " + call);
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on real threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits until the activity starts another one, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) {  // e.g. a permission request
                next[0] = shadowOf(from).getNextStartedActivity();
            }
            return next[0] != null;
        });
        Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Logs in through the launcher and returns the screen it opens. */
    public static <T extends Activity> T login(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtlogin)).setText(user);
        ((EditText) login.findViewById(R.id.edtsenha)).setText(password);
        login.findViewById(R.id.btnLogar).performClick();
        return follow(login);
    }

    /** Waits until the RecyclerView has rows, lays them out, and returns it. */
    public static RecyclerView rows(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        assertNotNull(list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Taps row n of a RecyclerView. */
    public static void tapRow(RecyclerView list, int n) {
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
