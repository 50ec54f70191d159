/*
 * Marks event days in a MaterialCalendarView: the calendar asks shouldDecorate about each day and
 * applies decorate's dot to the days in the set.
 */
package br.com.melrorex.melrorex.decorators;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Puts a dot of the given color under each of the given dates. The dates are copied when the
 * decorator is built, so later changes to the caller's collection do not show.
 */
public class EventDecorator implements DayViewDecorator {

    private final int color;
    private final HashSet<CalendarDay> dates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The lookup relies on CalendarDay equality, so a date passed twice counts once, and each
        // check costs about the same however many dates were given.
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // DotSpan takes the radius first and the color second, and each decorated day gets its own
        // new span.
        view.addSpan(new DotSpan(5, color));
    }
}
