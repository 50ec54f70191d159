/*
 * Shows the access chooser for a logged-in resident. onCreate reads the resident name, building
 * name and serialized menu list from the launching intent, greets the resident in the toolbar and
 * refreshes LoginActivity.tokenOMP from Funcoes. Each button handler writes the shared static
 * LoginActivity.M_sindico flag and then calls ChamaMenu, which passes the same three extras on to
 * MenuActivity. The flag is therefore always set before the menu opens. onResume closes the screen
 * whenever Funcoes.Session reports an invalid session.
 */
package br.com.melrorex.melrorex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Menu;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class SelecionaUsuarioActivity extends AppCompatActivity {

    private String sNomeMorador;
    private String sNomeEdificio;
    private ArrayList<Menu> arrayRetorno2;
    private ArrayList<Menu> menus = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seleciona_usuario);

        Funcoes funcoes = new Funcoes();

        //Recebendo Parâmetro
        Bundle params=getIntent().getExtras();
        sNomeMorador = params.getString("nomeMorador");
        sNomeEdificio = params.getString("nomeEdificio");
        arrayRetorno2 = (ArrayList<Menu>)params.getSerializable("Menus");

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Selecione seu acesso");
        myToolbar.setSubtitle("Olá, " + sNomeMorador);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setNavigationIcon(R.drawable.ic_voltar);

        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        funcoes = new Funcoes();

        LoginActivity.tokenOMP = funcoes.recuperaToken(this);

    }


    /**
     * LoginActivity.M_sindico is static, so the value written here stays in effect for every later
     * screen until the other button overwrites it.
     */
    public void LogarSindico(View view){
        LoginActivity.M_sindico = true;
        ChamaMenu();
    }

    public void LogarMorador(View view){
        LoginActivity.M_sindico = false;
        ChamaMenu();
    }

    /**
     * The extras are forwarded unchanged under the same keys that onCreate read, so MenuActivity
     * receives exactly what this screen was given.
     */
    public void ChamaMenu(){
        Intent i = new Intent(this, MenuActivity.class);
        i.putExtra("nomeMorador", sNomeMorador);
        i.putExtra("nomeEdificio", sNomeEdificio);
        i.putExtra("Menus", arrayRetorno2);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this activity, which returns to whatever started it; every
        // item reports that it was handled.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Funcoes funcoes = new Funcoes();
        // The check runs on every resume, so an expired session also ends this screen when the
        // user returns to it.
        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


}
