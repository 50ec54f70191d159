/*
 * Builds the home menu from the menu list passed in the launching intent, and its contents depend
 * on LoginActivity.M_sindico. onCreate filters that list against a fixed id set for each value of
 * the flag. criaMenus copies the kept entries into the menus field and may append extra entries,
 * and that one list feeds both a two-column grid and a vertical list. Taps on either list arrive
 * in onDataSelected, and drawer navigation items arrive in onNavDrawerItemSelected; both turn a
 * menu id string into the activity to start, falling back to MenuWebViewActivity. Each resume
 * rechecks the session and closes the screen if it fails.
 */
package br.com.melrorex.melrorex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.MenuListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Menu;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

/**
 * Implements MenuListAdapter.OnDataSelected so that both adapters built in onCreate report item
 * taps back to this activity.
 */
public class MenuNewActivity extends AppCompatActivity implements MenuListAdapter.OnDataSelected{

    /**
     * Main grid of menu entries, laid out two per row by gridLayoutManager.
     */
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Second, vertical list of the same entries, with its own adapter over the same menus list.
     */
    private RecyclerView recyclerView_lateral;
    private RecyclerView.Adapter adapter_lateral;
    private LinearLayoutManager linearLayoutManager;


    /**
     * The entries both adapters display; onDataSelected reads it by the tapped position, so it
     * must keep the order the adapters show. Only criaMenus fills it.
     */
    private ArrayList<Menu> menus = new ArrayList<Menu>();
    ImageView ic_logo_omp_menu;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView nav_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_new);
        Funcoes funcoes = new Funcoes();

        // The launching intent must carry extras, including a serialized "Menus" list, because the
        // bundle and the list are both dereferenced without checks.
        Bundle params = getIntent().getExtras();
        String sNomeMorador = params.getString("nomeMorador");
        String sNomeEdificio = params.getString("nomeEdificio");
        // arrayRetorno2 is the unfiltered list from the caller; arrayRetorno collects only the
        // entries allowed for the current role.
        final ArrayList<Menu> arrayRetorno2 = (ArrayList<Menu>) params.getSerializable("Menus");
        final ArrayList<Menu> arrayRetorno = new ArrayList<Menu>();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setSubtitle("Este é o aplicativo do seu prédio!");
        myToolbar.setTitle(""+sNomeEdificio);
        myToolbar.setSubtitle("Olá, "+sNomeMorador);
        setSupportActionBar(myToolbar);

        // The home button shows a menu icon instead of the back arrow, and onOptionsItemSelected
        // opens the drawer when it is pressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu3);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView_lateral = (RecyclerView) findViewById(R.id.my_recycler_view_lateral);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        nav_view = (NavigationView) findViewById(R.id.nav_view);

        // Apart from the default toggle behaviour, this toggle only shows a toast on open and
        // close; it is registered as the drawer's listener below.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.text_fragment_a, R.string.text_fragment_b) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Toast.makeText(MenuNewActivity.this, "Fechou!!!! ", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Toast.makeText(MenuNewActivity.this, "Abriu!!!! ", Toast.LENGTH_SHORT).show();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The listener is attached only when both views exist in the layout; it closes the drawers
        // before routing the chosen item, and returning true marks the item as handled.
        if (nav_view != null && mDrawerLayout != null) {

            nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    mDrawerLayout.closeDrawers();
                    onNavDrawerItemSelected(menuItem);
                    return true;
                }

            });
        }


        // Keeps only entries whose id is in the fixed set for the value of
        // LoginActivity.M_sindico. The comparison uses the raw, untrimmed id, so it must match
        // exactly. The logo is chosen inside the loop, so with an empty list it keeps the layout's
        // image. Example: with M_sindico false, an entry with id "39" is kept and one with "134"
        // is dropped.
        for(int i=0;i<arrayRetorno2.size(); i++){

            if(LoginActivity.M_sindico){

                ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);

                // Ids accepted when M_sindico is true.
                if(arrayRetorno2.get(i).getMenu_id_menu().equals("112") || arrayRetorno2.get(i).getMenu_id_menu().equals("134") ||
                        arrayRetorno2.get(i).getMenu_id_menu().equals("440") || arrayRetorno2.get(i).getMenu_id_menu().equals("474") ||
                        arrayRetorno2.get(i).getMenu_id_menu().equals("517") || arrayRetorno2.get(i).getMenu_id_menu().equals("453")){
                    arrayRetorno.add(arrayRetorno2.get(i));
                }

            } else {

                ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);

                // Ids accepted otherwise; "112", "474" and "453" appear in both sets.
                if (
                        arrayRetorno2.get(i).getMenu_id_menu().equals("21") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("39") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("42") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("474") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("112") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("154") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("255") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("516") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("522") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("236") ||
                                arrayRetorno2.get(i).getMenu_id_menu().equals("453")
                        )
                {
                    arrayRetorno.add(arrayRetorno2.get(i));
                }
            }
        }



        // setHasFixedSize tells RecyclerView that adapter changes do not change the view's own
        // size, so it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView_lateral.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Two columns for the main grid.
        gridLayoutManager = new GridLayoutManager(this,2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView_lateral.setLayoutManager(linearLayoutManager);

        // criaMenus runs before the adapters are built, so both start from the complete list,
        // appended entries included.
        criaMenus(arrayRetorno);

        // Both adapters wrap the same menus list and report taps to this activity, so a position
        // from either one maps to the same entry.
        adapter = new MenuListAdapter(this,this,menus);
        adapter_lateral = new MenuListAdapter(this,this,menus);

        recyclerView.setAdapter(adapter);
        recyclerView_lateral.setAdapter(adapter_lateral);

        funcoes = new Funcoes();
        // Stores the result of Funcoes.recuperaToken in the shared static field
        // LoginActivity.tokenOMP.
        LoginActivity.tokenOMP = funcoes.recuperaToken(this);

    }


    /**
     * Consumes every menu item by returning true; only the home button has an effect, and it opens
     * the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if(mDrawerLayout != null){
                openDrawer();
            }
        }
        return true;
    }

    /**
     * Opens the drawer from the start edge and does nothing if the layout has no drawer.
     */
    protected void openDrawer() {

        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Uses the numeric item id of the chosen navigation entry as the menu id string, so routing
     * matches the cases below only when the drawer's items carry those numeric ids. Unknown ids
     * open MenuWebViewActivity.
     */
    private void onNavDrawerItemSelected(MenuItem menuItem) {

        String sId_menu = String.valueOf(menuItem.getItemId()); // retorna o identificador de cada item na lista de menu lateral.
        Intent i = new Intent();


        switch (sId_menu) { //na realidade aqui é o id_menu da tabela de menus.

            case "112": //Itens do demonstrativo
                i = new Intent(this, DemonstrativoActivity.class);
                break;
            case "39":
                i = new Intent(this, BoletosActivity.class);
                break;
            case "21":
                i = new Intent(this, DebitosActivity.class);
                break;
            case "255":
                i = new Intent(this, MeusDadosActivity.class);
                break;
            case "42":
                i = new Intent(this, ReservaActivity.class);
                break;
            case "154":
                i = new Intent(this, DespesasActivity.class);
                break;
            case "474":
                i = new Intent(this, PrestadorActivity.class);
                break;
            case "236":
                i = new Intent(this, FaleConoscoActivity.class);
                break;
            case "516":
                i = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            case "134": // Itens do Síndico
                i = new Intent(this, SindicoUnidadesActivity.class);
                break;
            case "440":
                i = new Intent(this, SindicoDebitosActivity.class);
                break;
            case "517":
                i = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            case "522":
                i = new Intent(this, EnquetesActivity.class);
                break;
            case "453":
                i = new Intent(this, DocumentosActivity.class);
                break;
            case "999":
                i = new Intent(this, AtualizaLatitudeLongitudeActivity.class);
                break;
            default:
                i = new Intent(this, MenuWebViewActivity.class);
                break;
        }
        // "Opcao" is always empty on this path. With that value, MenuWebViewActivity takes its
        // final else branch and loads its fixed general address.
        i.putExtra("Opcao", "");
        startActivity(i);
    }


    /**
     * Maps the tapped entry in two steps: the trimmed id string becomes an index from 0 to 14, and
     * the index picks the activity. Example: id " 39 " trims to "39", which gives iOpcao 1 and
     * starts BoletosActivity. Any id not listed leaves iOpcao at -1 and falls through to
     * MenuWebViewActivity.
     */
    @Override
    public void onDataSelected(View view, int position) {

        int iOpcao = -1;

        // position comes from one of the two adapters, both built on menus, so it indexes this
        // list directly.
        Menu selectedItem = menus.get(position);
        Toast.makeText(this, "Selecionou o menu: "+selectedItem.getMenu_titulo().toString(), Toast.LENGTH_SHORT).show();
        String sOpcao = selectedItem.getMenu_titulo().toString();

        String sId_menu = selectedItem.getMenu_id_menu().toString(); // na realidade aqui é o id_menu da tabela de menus.

        Intent i = new Intent();

        switch (sId_menu.trim()){

            case "112":
                iOpcao = 0;
                break;
            case "39":
                iOpcao = 1;
                break;
            case "21":
                iOpcao = 2;
                break;
            case "255":
                iOpcao = 3;
                break;
            case "42":
                iOpcao = 4;
                break;
            case "154":
                iOpcao = 5;
                break;
            case "474":
                iOpcao = 6;
                break;
            case "236":
                iOpcao = 7;
                break;
            case "516":
                iOpcao = 8;
                break;
            case "134":
                iOpcao = 9;
                break;
            case "440":
                iOpcao = 10;
                break;
            case "517":
                iOpcao = 11;
                break;
            case "522":
                iOpcao = 12;
                break;
            case "453":
                iOpcao = 13;
                break;
            case "999":
                iOpcao = 14;
                break;
        }


        // Ids "516" and "517" reach the same LivroOcorrenciaActivity through indexes 8 and 11.
        switch (iOpcao){
            case 0: // Demonstrativo
                i = new Intent(this, DemonstrativoActivity.class);
                break;
            case 1: // Boletos
                i = new Intent(this, BoletosActivity.class);
                break;
            case 2: // Débitos
                i = new Intent(this, DebitosActivity.class);
                break;
            case 3: // Meus Dados
                i = new Intent(this, MeusDadosActivity.class);
                break;
            case 4: // Reservar Espaço
                i = new Intent(this, ReservaActivity.class);
                break;
            case 5: // Despesa do Mês
                i = new Intent(this, DespesasActivity.class);
                break;
            case 6: // Prestador de Serviço
                i = new Intent(this, PrestadorActivity.class);
                break;
            case 7: // Fale Conósco
                i = new Intent(this, FaleConoscoActivity.class);
                break;
            case 8: // Livro de Ocorrência - Morador
                i = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            case 9: // Unidades - Síndico
                i = new Intent(this, SindicoUnidadesActivity.class);
                break;
            case 10: // Débitos - Síndico
                i = new Intent(this, SindicoDebitosActivity.class);
                break;

            case 11: // Livro de Ocorrência - Síndico
                i = new Intent(this, LivroOcorrenciaActivity.class);
                break;
            case 12: // Enquetes
                i = new Intent(this, EnquetesActivity.class);
                break;
            case 13: // Documentos Diversos
                i = new Intent(this, DocumentosActivity.class);
                break;
            case 14: // MAPS
                i = new Intent(this, AtualizaLatitudeLongitudeActivity.class);
                break;
            default:
                i = new Intent(this, MenuWebViewActivity.class);
                break;

        }
        // Unlike the drawer path, this passes the entry's title. MenuWebViewActivity uses it both
        // as its toolbar title and to choose what to load.
        i.putExtra("Opcao", sOpcao);
        startActivity(i);

    }

    /**
     * Appends one new Menu per input entry, holding the trimmed id and the title, and then adds
     * fixed entries. It adds to menus and never clears it.
     */
    private void criaMenus (ArrayList<Menu> arrayRetorno){

        Boolean bEnquete = false;

        for(int i=0; i<arrayRetorno.size(); i++){

            final Menu sampleMenu = new Menu();

            String sId_menu = arrayRetorno.get(i).getMenu_id_menu().trim().toString();
            String sTitulo_Menu = arrayRetorno.get(i).getMenu_titulo().toString();

            sampleMenu.setMenu_id_menu(""+sId_menu);
            sampleMenu.setMenu_titulo(""+sTitulo_Menu);

            // Records whether "522" already came in the input list, so the fallback below does not
            // add it a second time.
            if(arrayRetorno.get(i).getMenu_id_menu().trim().toString().equals("522")){ // Já cadastramos o menu de enquetes nesse laço.
                bEnquete = true;
            }

            menus.add(sampleMenu);
        }

        // Both switches route the appended "522" entry to EnquetesActivity.
        if(!bEnquete) { // Não foi localizado o menu de enquetes acima, então estamos acrescendo um menu manualmente para as ENQUETES!
            final Menu sampleMenuEnquete = new Menu();
            sampleMenuEnquete.setMenu_id_menu("522");
            sampleMenuEnquete.setMenu_titulo("Enquetes");
            menus.add(sampleMenuEnquete);
        }

        // Adds a "999" entry, which both switches route to AtualizaLatitudeLongitudeActivity, only
        // when LoginActivity.codigoCliente or loginCliente matches a fixed value; codigoCliente
        // must be non-null here, and loginCliente too whenever the first test fails.
        if(LoginActivity.codigoCliente.equals("9013") || LoginActivity.loginCliente.equals("usuario_teste")){ //Habilita o MAPS;
            final Menu sampleMenuMaps = new Menu();
            sampleMenuMaps.setMenu_id_menu("999");
            sampleMenuMaps.setMenu_titulo("MAPS");
            menus.add(sampleMenuMaps);
        }
    }

    /**
     * Runs after onCreate and on each return to this screen. If Funcoes.Session returns false for
     * this context, the message in LoginActivity.sMensagemSession is shown and the activity
     * closes.
     */
    @Override
    public void onResume() {
        super.onResume();

        Funcoes funcoes = new Funcoes();
        if(!funcoes.Session(getApplicationContext(),false)){
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * It is public with a single View argument, the signature Android needs for a layout onClick
     * handler; it just closes this screen.
     */
    public void Encerrar (View view){
        this.finish();
    }
}
