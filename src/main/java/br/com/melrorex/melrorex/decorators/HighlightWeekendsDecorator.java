/*
 * Gives weekend days a translucent blue background in a MaterialCalendarView, using one drawable
 * built once and set on every matching day.
 */
package br.com.melrorex.melrorex.decorators;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Tints Saturdays and Sundays with a light background.
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {

    private final Drawable highlightDrawable;

    public HighlightWeekendsDecorator() {
        // Alpha 40 out of 255 makes the tint about 16% opaque, so the day number drawn over it
        // stays visible.
        highlightDrawable = new ColorDrawable(Color.argb(40, 21, 101, 192));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The DAY_OF_WEEK constants are fixed whatever the locale's first day of the week is, so
        // Saturday and Sunday match in any locale.
        int weekDay = day.getCalendar().get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(highlightDrawable);
    }
}
