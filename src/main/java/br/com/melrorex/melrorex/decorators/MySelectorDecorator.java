/*
 * Builds one state-dependent drawable from the accent color at construction time and hands it to
 * the calendar as the selection look for each day.
 */
package br.com.melrorex.melrorex.decorators;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import br.com.melrorex.melrorex.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Marks the selected day with a circle in the accent color, on every day of the calendar. The
 * calendar shows a selection drawable whatever the day's state, so the drawable itself draws the
 * circle only while the day is checked and stays transparent otherwise.
 */
public class MySelectorDecorator implements DayViewDecorator {

    private final StateListDrawable drawable;

    public MySelectorDecorator(Activity context) {
        GradientDrawable circulo = new GradientDrawable();
        circulo.setShape(GradientDrawable.OVAL);
        // The accent color is read once here from the Activity's resources, so a later color
        // change needs a new decorator.
        circulo.setColor(context.getResources().getColor(R.color.colorAccent));

        drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, circulo);
        // StateListDrawable uses the first entry whose states match, and an empty state set
        // matches everything, so this entry must stay last or it would hide the circle.
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // setSelectionDrawable replaces the calendar's default selection background for the day
        // view.
        view.setSelectionDrawable(drawable);
    }
}
