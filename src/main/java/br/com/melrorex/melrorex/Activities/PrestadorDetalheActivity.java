/*
 * Displays one service provider's name, city, phone, site and service, taken from the Intent
 * extras that PrestadorActivity puts under matching keys. It makes no network call and shows only
 * what it was given. The toolbar is themed by LoginActivity.M_sindico, and the up arrow finishes
 * the screen.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.melrorex.melrorex.Model.Prestador;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class PrestadorDetalheActivity extends AppCompatActivity {
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    TableLayout mytab_layout;
    ProgressDialog load;

    private ArrayList<Prestador> prestadores = new ArrayList<Prestador>();

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prestadores_detalhe);

        /** TOP TOOL BAR */
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Prestador de Serviço");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() returns null when the Intent carries no extras, so this screen relies on
        // being started from PrestadorActivity.onDataSelected.
        Bundle params = getIntent().getExtras();
        String sCidade = params.getString("cidade");
        String sNome = params.getString("nome");
        String sServico = params.getString("servico");
        String sFone = params.getString("fone");
        String sSite = params.getString("site");

        TextView edtnome_prestador = (TextView) findViewById(R.id.edtnome_prestador);
        TextView edtcidade_prestador = (TextView) findViewById(R.id.edtcidade_prestador);
        TextView edtfone_prestador = (TextView) findViewById(R.id.edtfone_prestador);
        TextView edtsite_prestador = (TextView) findViewById(R.id.edtsite_prestador);
        TextView edtservico_prestador = (TextView) findViewById(R.id.edtservico_prestador);

        // A missing key makes getString return null, which setText shows as empty text.
        edtnome_prestador.setText(sNome);
        edtcidade_prestador.setText(sCidade);
        edtfone_prestador.setText(sFone);
        edtsite_prestador.setText(sSite);
        edtservico_prestador.setText(sServico);

        // Same theming rule as the list screen, minus the logo: M_sindico picks the colours and
        // the back icon.
        if (LoginActivity.M_sindico){
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        }else{
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        }

    }

    /**
     * Returns true for any item. The home item just finishes, which returns to the provider list,
     * and that list reloads in its onResume.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
