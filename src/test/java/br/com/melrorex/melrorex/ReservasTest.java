/*
 * Drives the booking screens end to end under Robolectric against a test server that setUp resets
 * before each test. Login opens the places list, a row opens that place's calendar, a tapped day
 * opens its bookings, and from there a booking is made or opened for cancelling. The helpers chain
 * these steps, each building the activity that the previous screen started, so places, agenda,
 * pickDay and book must run in that order. The assertions rely on the server's fixed data, such as
 * bookings seven and fourteen days ahead for the first place.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.melrorex.melrorex.TestSupport.started;
import static br.com.melrorex.melrorex.TestSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.ReservaActivity;
import br.com.melrorex.melrorex.Activities.ReservaAgendaActivity;
import br.com.melrorex.melrorex.Activities.ReservaAgendaDetalheActivity;
import br.com.melrorex.melrorex.Activities.ReservaAgendaDetalheEditarActivity;
import br.com.melrorex.melrorex.Activities.ReservaAgendaDetalheEventoActivity;
import br.com.melrorex.melrorex.decorators.EventDecorator;

/** Places, calendar, a day's bookings, booking and cancelling, as maria. */
@RunWith(RobolectricTestRunner.class)
public class ReservasTest {
    @Before
    public void setUp() throws Exception {
        // Puts the shared test server back to its starting data, so bookings made or cancelled by
        // one test don't show up in the next.
        TestSupport.resetServer();
    }

    /** Login as maria, menu 42, the places list. */
    private static ReservaActivity places() throws Exception {
        // Logs in and opens the menu entry, returning the activity that entry starts; every other
        // navigation helper begins here.
        return TestSupport.openMenu(TestSupport.login("maria", "1234"), "42");
    }

    /** The calendar of place n (row n of the places list). */
    private static ReservaAgendaActivity agenda(int n) throws Exception {
        ReservaActivity places = places();
        // Tapping row n starts the calendar activity, and follow builds the activity the places
        // screen started, so the tap must come first.
        TestSupport.tapRow(TestSupport.rows(places, R.id.my_recycler_view), n);
        return TestSupport.follow(places);
    }

    /**
     * A day relative to today in the default calendar: offset 7 is a week ahead and -3 is three
     * days ago, which the past-day and future-day tests depend on.
     */
    private static CalendarDay day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return CalendarDay.from(c);
    }

    /** Taps the day today+offset on the calendar and returns the day screen it opens. */
    private static ReservaAgendaDetalheActivity pickDay(ReservaAgendaActivity agenda, int offset) throws Exception {
        MaterialCalendarView calendar = agenda.findViewById(R.id.cvagenda);
        // Moves the calendar to the month holding the day, and idles the main looper so the page
        // change is applied before the calendar is measured.
        calendar.setCurrentDate(day(offset), false);
        shadowOf(Looper.getMainLooper()).idle();
        // Measures and lays out the calendar at a fixed size, since the day views have no layout
        // in the test environment until this pass runs.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 1080, calendar.getMeasuredHeight());
        View dayView = TestSupport.dayView(calendar, day(offset));
        // Fails here, rather than with a null click, if no view for that day is found in the shown
        // month.
        assertNotNull(dayView);
        dayView.performClick();
        return TestSupport.follow(agenda);
    }

    /**
     * Reads the calendar's private decorator list by reflection and returns the first
     * EventDecorator, or null when the agenda has added none, as for a place without bookings.
     */
    private static EventDecorator eventDecorator(MaterialCalendarView calendar) throws Exception {
        Field f = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        f.setAccessible(true);
        for (Object d : (List<?>) f.get(calendar)) {
            if (d instanceof EventDecorator) return (EventDecorator) d;
        }
        return null;
    }

    private static int color(View view) {
        // Assumes the row background is a plain ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int color(Activity activity, int id) {
        // Resolves a color resource so that it can be compared with a row's background color.
        return activity.getResources().getColor(id);
    }

    /** Sets a time picker dialog opened by the button and confirms it. */
    private static void pickTime(Activity activity, int button, int hour, int minute) {
        // The click shows the dialog, and idling the looper lets it appear before it is read as
        // the latest dialog.
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the time and pressing the positive button hands it to the screen, which writes
        // 13 and 0 as 13:00 in the field.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers "Sim" on the confirmation the screen shows. */
    private static void confirm() {
        // Answers the most recent dialog, so this must run right after the action that shows the
        // confirmation; a dialog that is not an AlertDialog would throw.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** From a future day: Nova reserva, times from the pickers, finalidade, Taxa de limpeza, Reservar, Sim. */
    private static ReservaAgendaDetalheEditarActivity book(ReservaAgendaDetalheActivity day, int inicio, int fim)
            throws Exception {
        // Starts the edit screen from the day screen's new-booking button; the tests call book
        // only with days in the future.
        day.findViewById(R.id.btnreserva).performClick();
        ReservaAgendaDetalheEditarActivity editar = TestSupport.follow(day);
        pickTime(editar, R.id.btnHora, inicio, 0);
        pickTime(editar, R.id.btnTermino, fim, 0);
        ((EditText) editar.findViewById(R.id.edtFinalidade)).setText("Chá de bebê");
        ((EditText) editar.findViewById(R.id.edtConvidados)).setText("20");
        // Chooses the cleaning fee option before submitting, and the confirmation appears after
        // the Reservar click.
        editar.findViewById(R.id.radio_limpeza).performClick();
        editar.findViewById(R.id.btnRealizaReserva).performClick();
        // The save runs after the confirmation, so the caller waits on the returned screen for it
        // to finish or to show an error.
        confirm();
        return editar;
    }

    @Test
    public void placesAndADotOnEachBookedDay() throws Exception {
        ReservaActivity places = places();
        RecyclerView list = TestSupport.rows(places, R.id.my_recycler_view);
        // The reset server lists three places, in this order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Salão de Festas", text(list, 0, R.id.info));
        assertEquals("Churrasqueira", text(list, 1, R.id.info));
        assertEquals("Quadra Poliesportiva", text(list, 2, R.id.info));

        TestSupport.tapRow(list, 0);
        ReservaAgendaActivity agenda = TestSupport.follow(places);
        MaterialCalendarView calendar = agenda.findViewById(R.id.cvagenda);
        // The decorator is added only once the bookings load, so the test waits for it before
        // asking which days it marks.
        TestSupport.waitUntil(() -> eventDecorator(calendar) != null);
        EventDecorator dots = eventDecorator(calendar);
        List<Integer> dotted = new ArrayList<>();
        // Checks every day from 60 days back to 60 days ahead; only the days a week and two weeks
        // from today carry bookings for the first place.
        for (int offset = -60; offset <= 60; offset++) {
            if (dots.shouldDecorate(day(offset))) dotted.add(offset);
        }
        assertEquals("[7, 14]", dotted.toString());
    }

    // Resumed twice, then closed, while its loads run, the calendar leaves no progress dialog on the screen.
    @Test
    public void calendarResumedTwiceAndClosedWhileLoadingLeavesNoDialog() throws Exception {
        ReservaActivity places = places();
        TestSupport.tapRow(TestSupport.rows(places, R.id.my_recycler_view), 0);
        // next returns a controller for the started calendar, so its lifecycle can be driven step
        // by step.
        ActivityController<ReservaAgendaActivity> agenda = TestSupport.next(places);
        TestSupport.waitUntil(() -> !TestSupport.dialogShowing());
        // Holds background tasks, so the loads started by each resume are still pending when the
        // activity is destroyed.
        List<Runnable> held = TestSupport.holdTasks();
        // The two resumes start two loads, and after destroy no progress dialog from either may
        // remain on the screen.
        agenda.pause().resume().pause().resume().pause().stop().destroy();
        assertFalse(TestSupport.dialogShowing());
        // The held tasks then run against the destroyed activity, so results that arrive late are
        // exercised too.
        TestSupport.runHeld(held);
    }

    // The calendar and the day, resumed after the session expired, close without starting a load.
    @Test
    public void expiredSessionClosesCalendarAndDayWithoutLoading() throws Exception {
        ReservaAgendaActivity agenda = agenda(0);
        ReservaAgendaDetalheActivity day = pickDay(agenda, 7);
        TestSupport.waitUntil(() -> !TestSupport.dialogShowing());
        // A session time of zero makes both screens find the session expired when they resume.
        LoginActivity.TempoSessao = 0;
        try {
            day.onResume();
            agenda.onResume();
        } finally {
            // Restored in finally, so later tests in the same process see 30 even if a resume
            // throws.
            LoginActivity.TempoSessao = 30;
        }
        assertTrue(day.isFinishing() && agenda.isFinishing());
        assertFalse(TestSupport.dialogShowing());
    }

    @Test
    public void placeWithoutBookingsToastsAndHasNoDots() throws Exception {
        // Row 2, the third place, has no bookings on the server.
        ReservaAgendaActivity agenda = agenda(2);
        TestSupport.waitUntil(() -> "Não existem reservas para este local.".equals(TestSupport.latestToast()));
        // No decorator is added when the load returns nothing, so eventDecorator returns null.
        assertNull(eventDecorator(agenda.findViewById(R.id.cvagenda)));
    }

    @Test
    public void aDaysBookingsWithTheirStatus() throws Exception {
        ReservaAgendaDetalheActivity day = pickDay(agenda(0), 7);
        RecyclerView list = TestSupport.rows(day, R.id.my_recycler_view);
        // The first place has two bookings a week ahead: another unit's authorized booking first,
        // then the logged-in user's unit 101 A.
        assertEquals(2, list.getAdapter().getItemCount());
        View carlos = list.findViewHolderForAdapterPosition(0).itemView;
        View maria = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Status: Autorizado", text(carlos, R.id.info));
        assertEquals("Unid.: 201 B", text(carlos, R.id.info2));
        assertEquals("Reunião do conselho", text(carlos, R.id.info3));
        assertEquals("Unid.: 101 A", text(maria, R.id.info2));
        // The user's own authorized booking row is painted green.
        assertEquals(color(day, R.color.verde), color(maria));
        // A future day keeps the new-booking button visible.
        assertEquals(View.VISIBLE, day.findViewById(R.id.btnreserva).getVisibility());

        // The second place's booking twelve days ahead is refused, so it shows Não Autorizado on
        // red.
        ReservaAgendaDetalheActivity refused = pickDay(agenda(1), 12);
        View joao = TestSupport.rows(refused, R.id.my_recycler_view).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Status: Não Autorizado", text(joao, R.id.info));
        assertEquals(color(refused, R.color.vermelho), color(joao));
    }

    // A booking whose detail the server refuses empties the day's list on the screen too.
    @Test
    public void refusedBookingDetailLeavesNoRowToTap() throws Exception {
        ReservaAgendaDetalheActivity day = pickDay(agenda(0), 7);
        RecyclerView list = TestSupport.rows(day, R.id.my_recycler_view);
        // Changing the stored client password makes the server refuse the detail request for the
        // tapped booking.
        LoginActivity.senhaCliente = "trocada";
        TestSupport.tapRow(list, 0);
        TestSupport.waitUntil(() -> !TestSupport.dialogShowing());
        // After the refusal the list has no second row, and no detail screen was started.
        assertNull(list.findViewHolderForAdapterPosition(1));
        assertNull(started(day));
    }

    @Test
    public void newBookingIsStoredAndListedAsPending() throws Exception {
        ReservaAgendaActivity agenda = agenda(0);
        // Books 13:00 to 17:00 on the day a week ahead.
        ReservaAgendaDetalheEditarActivity editar = book(pickDay(agenda, 7), 13, 17);
        assertEquals("13:00", ((EditText) editar.findViewById(R.id.edtInicio)).getText().toString());
        assertEquals("17:00", ((EditText) editar.findViewById(R.id.edtTermino)).getText().toString());
        // The edit screen finishes once the server stores the booking.
        TestSupport.waitUntil(editar::isFinishing);
        assertEquals("Reserva realizada com sucesso.", TestSupport.latestToast());

        // Opening the day again reloads it with three bookings, the new pending one second and
        // painted yellow.
        RecyclerView list = TestSupport.rows(pickDay(agenda, 7), R.id.my_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        View nova = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Status: Pendente", text(nova, R.id.info));
        assertEquals("Unid.: 101 A", text(nova, R.id.info2));
        assertEquals("Chá de bebê", text(nova, R.id.info3));
        assertEquals(color(editar, R.color.amarelo), color(nova));
    }

    @Test
    public void overlappingBookingShowsTheServersError() throws Exception {
        // 20 to 22 overlaps an existing booking on that day, so the server answers with an error.
        ReservaAgendaDetalheEditarActivity editar = book(pickDay(agenda(0), 7), 20, 22);
        TestSupport.waitUntil(() -> "Horário já reservado".equals(TestSupport.latestToast()));
        TextView mensagem = editar.findViewById(R.id.tvMensagem);
        // The error appears both as a toast and in the message view, and the screen stays open.
        assertEquals(View.VISIBLE, mensagem.getVisibility());
        assertEquals("Horário já reservado", mensagem.getText().toString());
        assertFalse(editar.isFinishing());
    }

    @Test
    public void mariaCancelsHerOwnBookingOnly() throws Exception {
        ReservaAgendaActivity agenda = agenda(0);
        ReservaAgendaDetalheActivity day = pickDay(agenda, 7);
        RecyclerView list = TestSupport.rows(day, R.id.my_recycler_view);

        // Row 0 is another unit's booking, so its detail screen hides the cancel button.
        TestSupport.tapRow(list, 0);
        ReservaAgendaDetalheEventoActivity carlos = TestSupport.follow(day);
        assertEquals(View.INVISIBLE, carlos.findViewById(R.id.btnCancelar).getVisibility());

        // A fresh day screen is opened, and its row 1 is the user's own booking.
        day = pickDay(agenda, 7);
        TestSupport.tapRow(TestSupport.rows(day, R.id.my_recycler_view), 1);
        ReservaAgendaDetalheEventoActivity maria = TestSupport.follow(day);
        assertEquals("Apto 101 - Bloco A - Autorizado",
                text(maria, R.id.tvUnidadeStatus));
        assertEquals(View.VISIBLE, maria.findViewById(R.id.btnCancelar).getVisibility());
        // Cancelling asks for confirmation; after Sim the detail screen finishes and shows a
        // success toast.
        maria.findViewById(R.id.btnCancelar).performClick();
        confirm();
        TestSupport.waitUntil(maria::isFinishing);
        assertEquals("Reserva cancelada com sucesso.", TestSupport.latestToast());

        // The reloaded day keeps only the other unit's booking.
        RecyclerView after = TestSupport.rows(pickDay(agenda, 7), R.id.my_recycler_view);
        assertEquals(1, after.getAdapter().getItemCount());
        assertEquals("Unid.: 201 B", text(after, 0, R.id.info2));
    }

    @Test
    public void pastDayHidesTheButtonAndToasts() throws Exception {
        // Three days ago is in the past, so the day screen shows a toast and hides the new-booking
        // button.
        ReservaAgendaDetalheActivity day = pickDay(agenda(0), -3);
        TestSupport.waitUntil(() ->
                "Não será possível realizar reservas em datas retroativas.".equals(TestSupport.latestToast()));
        assertEquals(View.INVISIBLE, day.findViewById(R.id.btnreserva).getVisibility());
    }
}
