/*
 * Shows the logged-in user's menu as a two-column grid and opens the screen that matches a tapped
 * entry. From the intent it takes the resident name, the building name and the full Menu list. It
 * keeps only the ids allowed for the profile chosen by LoginActivity.M_sindico and colours the
 * toolbar to match. criaMenus builds the displayed list, which both the adapter and onDataSelected
 * index by position. Each time the screen resumes it asks Funcoes.Session whether to stay open.
 */
package br.com.melrorex.melrorex.Activities;

import android.content.Intent;
import android.os.Bundle;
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

public class MenuActivity extends AppCompatActivity implements MenuListAdapter.OnDataSelected {

    /**
     * The one list behind the grid; the adapter is given this same instance and onDataSelected
     * indexes it by position, so both must see the same order.
     */
    private  ArrayList<Menu> menus = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.Adapter adapter;

    ImageView ic_logo_omp_menu;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        //iniciando Classe de Funçõe
        Funcoes funcao = new Funcoes();

        //Coletando dados passados pela tela anterior
        Bundle params = getIntent().getExtras();
        // The extras bundle must exist and carry "nomeMorador", "nomeEdificio" and "Menus";
        // arrayRetorno2 holds the full list and arrayRetorno receives only the allowed entries.
        String sNomeMorador = params.getString("nomeMorador");
        String sNomeEdificio = params.getString("nomeEdificio");
        ArrayList<Menu> arrayRetorno2 = (ArrayList<Menu>) params.getSerializable("Menus");
        ArrayList<Menu> arrayRetorno = new ArrayList<>();

        //criando o objeto toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        //Setando o titulo do Toolbar
        myToolbar.setTitle(""+sNomeEdificio);
        // The "" + prefix in the title and "Olá, " + here turn a null name into the text "null"
        // instead of throwing.
        myToolbar.setSubtitle("Olá, "+sNomeMorador);

        //Mudando o ícone do botão voltar
        if(LoginActivity.M_sindico == true) {
            myToolbar.setNavigationIcon(R.drawable.ic_exit2);
        }

        //Definindo o Toolbar como Action Bar (para ter o botão para voltar)
        setSupportActionBar(myToolbar);
        // The up button arrives as android.R.id.home in onOptionsItemSelected, which closes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ic_logo_omp_menu = (ImageView)findViewById(R.id.ic_logo_omp_menu);

        // Toolbar colours and the logo are set inside the loop, so with an empty list they keep
        // their layout defaults.
        for (int i = 0 ; i < arrayRetorno2.size() ; i++){
            if(LoginActivity.M_sindico == true) {
                myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));

                ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
                // *** MENUS SINDICO ***
                if (arrayRetorno2.get(i).getMenu_id_menu().equals("112") || arrayRetorno2.get(i).getMenu_id_menu().equals("134")|| arrayRetorno2.get(i).getMenu_id_menu().equals("440") || arrayRetorno2.get(i).getMenu_id_menu().equals("474")
                        ||arrayRetorno2.get(i).getMenu_id_menu().equals("517") || arrayRetorno2.get(i).getMenu_id_menu().equals("453")) {
                    // Síndico ids allowed: 112, 134, 440, 474, 517 and 453; matching entries keep
                    // the server's order.
                    arrayRetorno.add(arrayRetorno2.get(i));
                }
            }else{
                myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
                myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
                myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
                ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
                // *** MENUS MORADOR ***
                if (arrayRetorno2.get(i).getMenu_id_menu().equals("21") || arrayRetorno2.get(i).getMenu_id_menu().equals("39") || arrayRetorno2.get(i).getMenu_id_menu().equals("42") || arrayRetorno2.get(i).getMenu_id_menu().equals("474")
                        || arrayRetorno2.get(i).getMenu_id_menu().equals("112") || arrayRetorno2.get(i).getMenu_id_menu().equals("154")|| arrayRetorno2.get(i).getMenu_id_menu().equals("255") || arrayRetorno2.get(i).getMenu_id_menu().equals("516")
                        || arrayRetorno2.get(i).getMenu_id_menu().equals("522") || arrayRetorno2.get(i).getMenu_id_menu().equals("236") || arrayRetorno2.get(i).getMenu_id_menu().equals("453")) {
                    // Resident ids allowed: 21, 39, 42, 474, 112, 154, 255, 516, 522, 236 and 453.
                    arrayRetorno.add(arrayRetorno2.get(i));
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        //Recycler View precisa de um layout manager para funcionar. Você pode usar linear layout manaegr para uma lista vertical ou horizontal ou gridLayoutManager para layout em forma de Grid
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        // The two-column grid manager is the one attached, so items lay out in pairs per row.
        recyclerView.setLayoutManager(gridLayoutManager);



        // Definindo o dataset para o RecyclerView
        criaMenus(arrayRetorno); //definindo o dataset

        // criaMenus must run first so the adapter starts with the complete list.
        adapter = new MenuListAdapter(this,this,menus);
        recyclerView.setAdapter(adapter);

        funcao = new Funcoes();
        // Refreshes LoginActivity.tokenOMP from Funcoes.recuperaToken every time this screen is
        // created.
        LoginActivity.tokenOMP = funcao.recuperaToken(this);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for any item, so every option is treated as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return true;
    }

    @Override
    public void onDataSelected(View view, int position) {

        // Position refers to menus, the list built by criaMenus, not to the filtered server list.
        Menu selectedItem = menus.get(position);
        Toast.makeText(MenuActivity.this, "Selecionou o menu: "+selectedItem.getMenu_titulo().toString(), Toast.LENGTH_SHORT).show();
        String sOpcao = selectedItem.getMenu_titulo().toString();
        String sId_menu = selectedItem.getMenu_id_menu().toString();
        Intent i = new Intent();
        int iIdMenu = -1;
        // Two steps: the menu id maps to an internal number, which then picks the activity. For
        // example "517" gives 11 and opens LivroOcorrenciaActivity, the same screen as "516",
        // which gives 8; any unlisted id gives -1 and opens MenuWebViewActivity.
        switch (sId_menu.trim()) {
            case "21": // DEBITOS
                iIdMenu = 2;
                break;
            case "39": // BOLETOS
                iIdMenu = 1;
                break;
            case "42": // RESERVA.
                iIdMenu = 4;
                break;
            case "112": // DEMONSTRATIVO
                iIdMenu = 0;
                break;
            case "134": // UNIDADES INADIMPLENTES
                iIdMenu = 9;
                break;
            case "154": // DESPESAS
                iIdMenu = 5;
                break;
            case "236": //ABRIR E ACOMPANHAR SOLICITAÇÃO
                iIdMenu = 7;
                break;
            case "255": // MEUS DADOS
                iIdMenu = 3;
                break;
            case "440": //CONSULTAR INADIMPLENCIA DE UMA UNIDADE
                iIdMenu = 10;
                break;
            case "453": //PASTA DE DOCUMENTOS
                iIdMenu = 13;
                break;
            case "474": // LISTA DE FORNECEDORES
                iIdMenu = 6;
                break;
            case "516": // LIVRO DE OCORRENCIA
                iIdMenu = 8;
                break;
            case "517": // LIVRO DE OCORRENCIA
                iIdMenu = 11;
                break;

            case "522": // ENQUETES.
                iIdMenu = 12;
                break;
            case "999": // MAPS
                iIdMenu = 14;
                break;
            default: // MENU WEBVIEW
                iIdMenu = -1;
                break;
        }
        switch (iIdMenu){
            case 0:
                i = new Intent(this,DemonstrativoActivity.class);
                break;
            case 1: // BOLETOS
                i = new Intent(this,BoletosActivity.class);
                break;
            case 2: // DEBITOS
                i = new Intent(this,DebitosActivity.class);
                break;
            case 3: // MEUS DADOS
                i = new Intent(this,MeusDadosActivity.class);
                break;
            case 4: // RESERVAR UMA ÁREA
                i = new Intent(this, ReservaActivity.class);
                break;
            case 5: // LISTA DE DESPESAS (SÍNDICO)
                i = new Intent(this,DespesasActivity.class);
                break;
            case 6: // LISTA DE FORNECEDORES DO CONDOMÍNIO
                i = new Intent(this,PrestadorActivity.class);
                break;
            case 7: // FALE CONOSCO (ADMINISTRADORA)
                i = new Intent(this,FaleConoscoActivity.class);
                break;
            case 8: // LIVRO DE OCORRENCIA (MORADOR)
                i = new Intent(this,LivroOcorrenciaActivity.class);
                break;
            case 9: // RESUMO CONDOMINIAL (SÍNDICO)
                i = new Intent(this,SindicoUnidadesActivity.class);
                break;
            case 10: // CONSULTA DE DÉBITOS DE UMA UNIDADE DO CONDOMÍNIO
                i = new Intent(this,SindicoDebitosActivity.class);
                break;
            case 11: // LIVRO DE OCORRENCIA (SINDICO)
                i = new Intent(this,LivroOcorrenciaActivity.class);
                break;
            case 12: // ENQUETES.
                i = new Intent(this,EnquetesActivity.class);
                break;
            case 13: // MAIN DOCUMENTOS(PASTA)
                i = new Intent(this,DocumentosActivity.class);
                break;
            case 14: // COLETANDO NOVAS LATITUDES E LONGITUDES DOS CLIENTES
                i = new Intent(this,AtualizaLatitudeLongitudeActivity.class);
                break;
            default:
                i = new Intent(this, MenuWebViewActivity.class);
                break;
        }
        // Every target, including the web view fallback, receives the menu title under "Opcao".
        i.putExtra("Opcao",sOpcao);
        startActivity(i);
    }

    /**
     * Copies the trimmed id and the title of each entry into new Menu objects appended to menus,
     * then makes sure an Enquetes entry (id 522) exists. For example, a resident list with ids 21
     * and 39 becomes 21, 39, 522; the síndico filter never keeps 522, so síndicos always get it
     * appended.
     */
    private void criaMenus(ArrayList<Menu> arrayRetorno) {
        Boolean bEnquete = false;
        Menu sampleMenu, sampleMenuEnquete=null,sampleMenuMaps;

        for (int i = 0; i < arrayRetorno.size(); i++) {
            sampleMenu = new Menu();

            sampleMenu.setMenu_id_menu("" + arrayRetorno.get(i).getMenu_id_menu().trim().toString());
            sampleMenu.setMenu_titulo("" + arrayRetorno.get(i).getMenu_titulo().toString());

            // Checks the trimmed id, so a server value with surrounding spaces still counts as the
            // Enquetes entry.
            if (arrayRetorno.get(i).getMenu_id_menu().trim().toString().equals("522")) {
                bEnquete = true;
            }

            menus.add(sampleMenu);
        }

        if (bEnquete == false) {
            sampleMenuEnquete = new Menu();
            sampleMenuEnquete.setMenu_id_menu("522");
            sampleMenuEnquete.setMenu_titulo("Enquetes");
            menus.add(sampleMenuEnquete);
        }
        // The MAPS entry, id 999, is added only when LoginActivity's stored code and login both
        // equal these fixed values; onDataSelected maps 999 to 14.
        if(LoginActivity.codigoCliente.equals("9013") && LoginActivity.loginCliente.equals("usuario_demo")){
            sampleMenuMaps = new Menu();
            sampleMenuMaps.setMenu_id_menu("999");
            sampleMenuMaps.setMenu_titulo("MAPS");
            menus.add(sampleMenuMaps);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        Funcoes funcao = new Funcoes();

        // Runs after onCreate and on every return to this screen; when Session reports false, it
        // shows LoginActivity.sMensagemSession and closes the activity.
        if (funcao.Session(getApplicationContext(),false) == false) {
            Toast.makeText(MenuActivity.this,""+LoginActivity.sMensagemSession,Toast.LENGTH_SHORT).show();
            finish();
        }

    }


}
