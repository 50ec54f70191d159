/*
 * Shows the fragment_cartao layout as inflated, with no data bound to it in this class.
 */
package br.com.melrorex.melrorex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.melrorex.melrorex.R;

public class FragmentCartao extends Fragment {

    private Bundle mParametros;

    public FragmentCartao(){
    }

    /**
     * Keeps the Bundle in mParametros only and does not pass it to setArguments.
     */
    public FragmentCartao(Bundle parametros){
        this.mParametros = parametros;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View myInflatedView = inflater.inflate(R.layout.fragment_cartao, container, false);

        return myInflatedView;
    }
}
