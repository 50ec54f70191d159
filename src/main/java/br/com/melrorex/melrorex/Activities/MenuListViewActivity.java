/*
 * Lists only the titles of the Menu entries passed in the "Menus" extra, with the "Login" extra
 * shown in the toolbar subtitle. No click handling is set, so the rows are display only, and the
 * up button closes the screen.
 */
package br.com.melrorex.melrorex.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.melrorex.melrorex.Model.Menu;
import br.com.melrorex.melrorex.R;

import java.util.ArrayList;

public class MenuListViewActivity extends AppCompatActivity {

    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_listview);

        Bundle params = getIntent().getExtras();
        String slogin = params.getString("Login");


        //criando o objeto toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        //Setando o titulo do Toolbar
        myToolbar.setTitle("MENU");
        myToolbar.setSubtitle("Bem vindo "+slogin);

        //Definindo o Toolbar como Action Bar (para ter o botão para voltar)
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ArrayList<Menu> arrayRetorno = (ArrayList<Menu>) params.getSerializable("Menus");

        // Sized to the list so that title i matches entry i, keeping the server's order.
        String tituloMenu[] = new String[arrayRetorno.size()];

        for (int i=0; i<arrayRetorno.size(); i++){
            tituloMenu[i] = arrayRetorno.get(i).getMenu_titulo();
        }

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tituloMenu);

        lv = (ListView) findViewById(R.id.listViewMenu);
        lv.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        // Returns true for any item, so every option is treated as handled.
        return true;
    }
}
