/*
 * Builds a time-of-day dialog and writes the user's choice into a field of the hosting activity.
 * onCreateDialog passes this fragment as the listener, so the choice returns through onTimeSet,
 * which finds the field given by campoHora; subclasses change only that id.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TimePicker;

import br.com.melrorex.melrorex.R;

import java.util.Calendar;

/**
 * Time picker for the hora de início. Opens at the current time in 24-hour mode and writes the
 * chosen time as "HH:mm" into the host screen's EditText R.id.edtInicio.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Hora atual como valor inicial do picker
        final Calendar c = Calendar.getInstance();
        int hora = c.get(Calendar.HOUR_OF_DAY);
        int minuto = c.get(Calendar.MINUTE);

        return new TimePickerDialog(getActivity(), this, hora, minuto, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        EditText edt = (EditText) getActivity().findViewById(campoHora());
        // %02d pads each part to two digits: hour 9 and minute 5 give "09:05".
        edt.setText(String.format("%02d:%02d", hourOfDay, minute));
    }

    /** The host screen's field that receives the time. */
    protected int campoHora() {
        return R.id.edtInicio;
    }
}
