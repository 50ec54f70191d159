/*
 * Highlights the current day in a MaterialCalendarView by comparing each day against a date
 * captured once in the constructor.
 */
package br.com.melrorex.melrorex.decorators;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shows today's date in bold and a little larger. The day is taken when the decorator is built,
 * so a calendar left open past midnight keeps marking the previous day.
 */
public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date;

    public OneDayDecorator() {
        date = CalendarDay.today();
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // CalendarDay holds only year, month and day, so the comparison ignores the time of day.
        return date != null && day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        // 1.4f draws the day number at 140% of its normal text size.
        view.addSpan(new RelativeSizeSpan(1.4f));
    }
}
