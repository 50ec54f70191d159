/*
 * Reuses the whole picker of TimePickerFragment and overrides only the id of the target field.
 */
package br.com.melrorex.melrorex.Activities;

import br.com.melrorex.melrorex.R;

/**
 * Time picker for the hora de término: as TimePickerFragment, but writes the chosen time into the
 * host screen's EditText R.id.edtTermino.
 */
public class TimePickerFragmentTermino extends TimePickerFragment {

    @Override
    protected int campoHora() {
        return R.id.edtTermino;
    }
}
