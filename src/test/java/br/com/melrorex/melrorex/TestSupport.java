/*
 * Helpers that let Robolectric tests act as a user and read back what the app shows. Server state
 * is changed by POSTs to the local server's _control path. waitUntil pumps the paused main looper
 * between polls, so results that background threads post to it can run, and follow, rows and
 * search all build on it and share its 20-second limit. Started intents are taken from the
 * activity shadow's queue and turned into new activities built by Robolectric. Views are found by
 * id, by button text or by walking the view tree, with reflection where a value is private.
 * holdTasks must come before the action whose AsyncTasks it should catch, and runHeld after it.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.LoginActivity_old;
import br.com.melrorex.melrorex.Activities.MenuActivity;
import br.com.melrorex.melrorex.Activities.SelecionaUsuarioActivity;
import br.com.melrorex.melrorex.Model.Menu;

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
        // The deadline is 20 seconds and each round sleeps 20 ms, so there are at most about 1000
        // checks; the condition is checked only after the looper has idled, so callbacks posted
        // from other threads have already run.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** AsyncTasks started from now on wait in the returned list until runHeld runs them. */
    public static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        // With held::add as the executor, starting a task only appends its runnable to the list
        // and no thread runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held AsyncTasks here, as their thread would, then their onPostExecute; later ones run as usual. */
    public static void runHeld(List<Runnable> held) {
        // The override is cleared before the loop, so tasks started by the held ones run normally
        // instead of being appended to the list while the for-each is still walking it.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) task.run();
        // The held runnables only post their results, so the looper must idle before onPostExecute
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True while a dialog the app showed is still on the screen. */
    public static boolean dialogShowing() {
        // getShownDialogs lists every dialog shown so far, dismissed ones too, so each one is
        // checked with isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    /** Waits until the activity starts another one, and starts it as Android would. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // The explicit type witness is needed because next cannot infer T from its own arguments.
        return TestSupport.<T>next(from).get();
    }

    /** As follow, but gives the started screen's controller (to recreate it, say). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent it found; calling started again
        // would take the following intent from the queue, because getNextStartedActivity removes
        // what it returns.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = started(from)) != null);
        // The class comes from the intent's component, so an intent without an explicit component
        // throws NullPointerException here.
        Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** The next intent the activity started, past permission requests; null if none. */
    public static Intent started(Activity activity) {
        // Permission requests show up as started activities with the REQUEST_PERMISSIONS action
        // and are dropped. For example, with the queue holding a permission request and then the
        // menu's intent, the menu's intent is returned and the request is gone.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Logs in through the launcher and returns the screen it opens. */
    public static <T extends Activity> T login(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtlogin)).setText(user);
        ((EditText) login.findViewById(R.id.edtsenha)).setText(password);
        login.findViewById(R.id.btnLogar).performClick();
        // follow keeps polling until the login screen starts another activity, so the server's
        // answer to the click has arrived first.
        return follow(login);
    }

    /** Logs in through the older login screen (client code 0404); the caller follows it. */
    public static LoginActivity_old loginOld(String user, String password) {
        LoginActivity_old activity = Robolectric.buildActivity(LoginActivity_old.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtcodigo)).setText("0404");
        ((EditText) activity.findViewById(R.id.edtlogin)).setText(user);
        ((EditText) activity.findViewById(R.id.edtsenha)).setText(password);
        activity.findViewById(R.id.btnLogar).performClick();
        return activity;
    }

    /** Waits until the RecyclerView has rows, lays them out, and returns it. */
    public static RecyclerView rows(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        assertNotNull(list);
        // An empty list never meets this condition, so a screen with no rows fails after 20
        // seconds.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The exact 1080×20000 px size makes the list bind every row that fits in 20000 px, so
        // tapRow and text find view holders for them; rows beyond that height get none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Taps row n of a RecyclerView. */
    public static void tapRow(RecyclerView list, int n) {
        // A row that is not bound, or n = -1 from an unknown menu id in openMenu, gives a null
        // holder and so a NullPointerException.
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs carlos in and presses the role's button ("Síndico" or "Morador"). */
    public static MenuActivity chooseRole(String role) throws Exception {
        // T is inferred from the assignment, so if login opens some other screen, this line throws
        // ClassCastException.
        SelecionaUsuarioActivity choose = login("carlos", "4321");
        press(choose, role);
        return follow(choose);
    }

    /** maria's menu, after which the server refuses her calls (the stored password no longer matches). */
    public static MenuActivity refusedSession() throws Exception {
        MenuActivity menu = login("maria", "1234");
        // senhaCliente is static, so the change outlives this menu: requests made after login read
        // the new value until something sets it again.
        LoginActivity.senhaCliente = "trocada";
        return menu;
    }

    /** carlos as síndico. */
    public static MenuActivity sindico() throws Exception {
        return chooseRole("Síndico");
    }

    /** The menu ids in grid order (MenuActivity or MenuNewActivity). */
    public static List<String> menuIds(Activity menu) {
        List<String> ids = new ArrayList<>();
        // Both menu activities must have a private field named menus holding Menu items, or
        // ReflectionHelpers throws.
        for (Menu item : ReflectionHelpers.<ArrayList<Menu>>getField(menu, "menus")) ids.add(item.getMenu_id_menu());
        return ids;
    }

    /** Taps the menu grid row of the menu id and returns the screen it opens. */
    public static <T extends Activity> T openMenu(Activity menu, String idMenu) throws Exception {
        // indexOf gives -1 for an id that is not in the grid; see tapRow.
        tapRow(rows(menu, R.id.my_recycler_view), menuIds(menu).indexOf(idMenu));
        return follow(menu);
    }

    /** Clicks the activity's button with exactly that text. */
    public static void press(Activity activity, String text) {
        // Only the activity's own window is searched, so buttons in a dialog, which has a window
        // of its own, are not found.
        Button button = button(activity.getWindow().getDecorView(), text);
        if (button == null) throw new AssertionError("no button " + text);
        button.performClick();
    }

    /**
     * Searches depth-first, parent before children, and returns the first match in child order.
     * The text must match exactly, accents and case included, and visibility is not checked, so a
     * hidden button can be clicked.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        // Throws NullPointerException if no view has the id, and ClassCastException if that view
        // is not a TextView; the same holds for the next overload.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(RecyclerView list, int row, int id) {
        // The row must be bound, as rows leaves it, or the holder is null.
        return text(list.findViewHolderForAdapterPosition(row).itemView, id);
    }

    /** Types the query into the toolbar's search view. */
    public static void search(Activity activity, String query) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // The search item exists only once the toolbar's menu has been inflated, hence the wait.
        // With submit false, setQuery changes the text, so query-text listeners fire, but the
        // query is not submitted.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.menusearch) != null);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.menusearch))).setQuery(query, false);
    }

    /** Today plus days, as dd/MM/yyyy. */
    public static String date(int days) {
        // Uses the default time zone. days may be negative, and add carries across months and
        // years: from the 30th of a 31-day month, date(3) gives the 2nd of the next month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** The calendar's cell (the library's DayView) for that day, or null. */
    public static View dayView(View view, CalendarDay day) {
        // Matched by simple class name, so any class named DayView counts. A DayView that does not
        // match returns null without its children being searched, and the walk goes on with its
        // siblings.
        if (view.getClass().getSimpleName().equals("DayView")) {
            // getDate is called reflectively, so ReflectionHelpers throws if the class has no such
            // method.
            return day.equals(ReflectionHelpers.callInstanceMethod(view, "getDate")) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }
}
