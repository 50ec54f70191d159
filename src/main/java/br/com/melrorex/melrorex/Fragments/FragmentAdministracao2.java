/*
 * Shows one Administradora record in the fragment_administradora layout: logo, name, three address
 * lines, phone, site and e-mail. The two-argument constructor puts the record into the fragment
 * arguments under "adm", and onCreateView reads it back from there rather than from the field, so
 * a fragment the system recreates takes the same path. The logo arrives as Base64 text and is
 * decoded to a bitmap. Address parts are trimmed and upper-cased, while e-mail and site only lose
 * surrounding spaces.
 */
package br.com.melrorex.melrorex.Fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.melrorex.melrorex.Model.Administradora;
import br.com.melrorex.melrorex.R;


public class FragmentAdministracao2 extends Fragment {

    private Bundle mParametros;
    private Administradora mAdm;

    /**
     * Sets no arguments, and onCreateView calls getArguments().getSerializable, so a fragment made
     * this way needs setArguments with an "adm" entry before its view is built.
     */
    public FragmentAdministracao2() {
    }

    public FragmentAdministracao2(Bundle parametros, Administradora adm) {
        this.mParametros = parametros;
        this.mAdm = adm;
        // kept as the arguments, which Android gives back to the fragment it recreates
        Bundle argumentos = new Bundle();
        // The key must match the one read back in onCreateView.
        argumentos.putSerializable("adm", adm);
        setArguments(argumentos);
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View myInflatedView = inflater.inflate(R.layout.fragment_administradora, container, false);
        mAdm = (Administradora) getArguments().getSerializable("adm");

        final ImageView imgLogoAdm = (ImageView) myInflatedView.findViewById(R.id.logoAdministradora);

        final TextView tvNomeAdm = (TextView) myInflatedView.findViewById(R.id.tvNomeAdm);
        final TextView tvEndereco1Adm = (TextView) myInflatedView.findViewById(R.id.tvEndereco1Adm);
        final TextView tvEndereco2Adm = (TextView) myInflatedView.findViewById(R.id.tvEndereco2Adm);
        final TextView tvEndereco3Adm = (TextView) myInflatedView.findViewById(R.id.tvEndereco3Adm);
        final TextView tvFoneAdm = (TextView) myInflatedView.findViewById(R.id.tvFoneAdm);
        final TextView tvSiteAdm = (TextView) myInflatedView.findViewById(R.id.tvSiteAdm);
        final TextView tvEmailAdm = (TextView) myInflatedView.findViewById(R.id.tvEmailAdm);

        // An empty logo skips decoding and keeps whatever image the layout sets; a null logo
        // throws at toString.
        if (!mAdm.getsLogotipo().toString().equals("")){
                    /* Decodifica a imagem e aplica no ImageView */
            byte[] imageBytes = Base64.decode(mAdm.getsLogotipo().toString(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot read as an image, and
            // setImageBitmap(null) then leaves the view without an image.
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            imgLogoAdm.setImageBitmap(decodedImage);
        }

        String sNomeAdm = mAdm.getNome().toString();
        String sEnderecoAdm = mAdm.getEndereco().toString();
        String sNumeroAdm = mAdm.getNumero().trim();
        String sBairroAdm = mAdm.getBairro().toString();
        String sCepAdm = mAdm.getCep().toString();
        String sCidadeAdm = mAdm.getCidade().toString();
        String sFoneAdm = mAdm.getFone().toString();
        String sEmailAdm = mAdm.getEmail().toString();
        String sSiteAdm = mAdm.getSite().toString();

        tvNomeAdm.setText( "" + sNomeAdm.trim().toUpperCase());
        // Example: endereço " Rua Sete " and número "120" show as "RUA SETE 120"; cidade "Recife"
        // and CEP "50000-000" show as "RECIFE - CEP: 50000-000".
        tvEndereco1Adm.setText(sEnderecoAdm.trim().toUpperCase() + " " + sNumeroAdm.trim().toUpperCase());
        tvEndereco2Adm.setText(sCidadeAdm.trim().toUpperCase() + " - CEP: " + sCepAdm.trim().toUpperCase());
        tvEndereco3Adm.setText( "" + sBairroAdm.trim().toUpperCase());
        tvEmailAdm.setText("" + sEmailAdm.trim());
        tvSiteAdm.setText("" + sSiteAdm.trim());
        // A phone that is blank, or "0" after trimming, leaves the label with its layout text.
        if (!sFoneAdm.trim().equals("") && !sFoneAdm.trim().equals("0")){
            tvFoneAdm.setText("" + sFoneAdm.trim());
        }

        return myInflatedView;
    }
}
