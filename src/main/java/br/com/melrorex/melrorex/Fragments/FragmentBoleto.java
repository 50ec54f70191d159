/*
 * Displays a payment slip in the fragment_boleto layout: due date, amount, five text lines and a
 * long line of characters cut into eight groups. The one-argument constructor hands its Bundle to
 * setArguments, and onCreateView reads every value back through getArguments(), so that Bundle is
 * the single source of what is shown. The cut is by fixed character positions only, and the
 * string's content is never checked.
 */
package br.com.melrorex.melrorex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.melrorex.melrorex.R;

public class FragmentBoleto extends Fragment {

    private Bundle mParametros;

    /**
     * A fragment built this way has null arguments, so onCreateView throws at
     * mParametros.getString unless setArguments supplied the expected keys first.
     */
    public FragmentBoleto() {
    }

    public FragmentBoleto(Bundle parametros) {
        this.mParametros = parametros;
        // kept as the arguments, which Android gives back to the fragment it recreates
        setArguments(parametros);
    }

    /**
     * Every value comes from the Bundle given to the one-argument constructor (the fragment's
     * arguments, so also after a recreation), under the keys
     * lin_dig, dt_vcto, valor and lin1 to lin5. A missing lin_dig makes the substring calls below
     * throw.
     */
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View myInflatedView = inflater.inflate(R.layout.fragment_boleto, container, false);

        final TextView lbldt_vcto = (TextView) myInflatedView.findViewById(R.id.lbldt_vcto);
        final TextView lblvalor = (TextView) myInflatedView.findViewById(R.id.lblvalor);

        final TextView lblInformacaoCobranca = (TextView) myInflatedView.findViewById(R.id.lbltitulo_boleto);
        final TextView lbltitulo_linhadigitavel = (TextView) myInflatedView.findViewById(R.id.lbltitulo_linhadigitavel);

        // Both title labels take the same color resource, and Resources.getColor(int) resolves it
        // without using a theme.
        lblInformacaoCobranca.setTextColor(getResources().getColor(R.color.morador_titulo_tema));
        lbltitulo_linhadigitavel.setTextColor(getResources().getColor(R.color.morador_titulo_tema));

        final TextView lbllin1 = (TextView) myInflatedView.findViewById(R.id.lbllin1);
        final TextView lbllin2 = (TextView) myInflatedView.findViewById(R.id.lbllin2);
        final TextView lbllin3 = (TextView) myInflatedView.findViewById(R.id.lbllin3);
        final TextView lbllin4 = (TextView) myInflatedView.findViewById(R.id.lbllin4);
        final TextView lbllin5 = (TextView) myInflatedView.findViewById(R.id.lbllin5);

        final TextView Linbloco01 = (TextView) myInflatedView.findViewById(R.id.Linbloco01);
        final TextView Linbloco02 = (TextView) myInflatedView.findViewById(R.id.Linbloco02);
        final TextView Linbloco03 = (TextView) myInflatedView.findViewById(R.id.Linbloco03);
        final TextView Linbloco04 = (TextView) myInflatedView.findViewById(R.id.Linbloco04);
        final TextView Linbloco05 = (TextView) myInflatedView.findViewById(R.id.Linbloco05);
        final TextView Linbloco06 = (TextView) myInflatedView.findViewById(R.id.Linbloco06);
        final TextView Linbloco07 = (TextView) myInflatedView.findViewById(R.id.Linbloco07);
        final TextView Linbloco08 = (TextView) myInflatedView.findViewById(R.id.Linbloco08);

        // Read from the arguments rather than the field, so a fragment the system rebuilds from
        // its saved arguments still finds its values.
        mParametros = getArguments();
        String sLin_dig = mParametros.getString("lin_dig");
        String sVcto = mParametros.getString("dt_vcto");
        String sValor = mParametros.getString("valor");
        String sLin1 = mParametros.getString("lin1");
        String sLin2 = mParametros.getString("lin2");
        String sLin3 = mParametros.getString("lin3");
        String sLin4 = mParametros.getString("lin4");
        String sLin5 = mParametros.getString("lin5");

        // Fixed ranges give groups of 5, 5, 5, 6, 5, 6, 1 and 14 characters and skip the single
        // characters at indexes 5, 11, 17, 24, 30, 37 and 39. For example, a line starting
        // "12345.67890 " gives 12345 and 67890 as its first two groups. A line shorter than 54
        // characters throws StringIndexOutOfBoundsException, and anything past index 53 is not
        // shown.
        String sLinbloco01 =  sLin_dig.substring(0,5);
        String sLinbloco02 =  sLin_dig.substring(6,11);
        String sLinbloco03 =  sLin_dig.substring(12,17);
        String sLinbloco04 =  sLin_dig.substring(18,24);
        String sLinbloco05 =  sLin_dig.substring(25,30);
        String sLinbloco06 =  sLin_dig.substring(31,37);
        String sLinbloco07 =  sLin_dig.substring(38,39);
        String sLinbloco08 =  sLin_dig.substring(40,54);

        lbldt_vcto.setText(sVcto);
        // The amount is shown as given after an "R$ " prefix with no number formatting here, and a
        // missing value prints as "R$ null".
        lblvalor.setText("R$ " + sValor);
        lbllin1.setText(sLin1);
        lbllin2.setText(sLin2);
        lbllin3.setText(sLin3);
        lbllin4.setText(sLin4);
        lbllin5.setText(sLin5);

        Linbloco01.setText(sLinbloco01);
        Linbloco02.setText(sLinbloco02);
        Linbloco03.setText(sLinbloco03);
        Linbloco04.setText(sLinbloco04);
        Linbloco05.setText(sLinbloco05);
        Linbloco06.setText(sLinbloco06);
        Linbloco07.setText(sLinbloco07);
        Linbloco08.setText(sLinbloco08);

        return myInflatedView;
    }
}
