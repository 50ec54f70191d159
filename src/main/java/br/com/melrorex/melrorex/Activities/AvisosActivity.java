/*
 * Shows the title and body of a notification passed in the intent extras under "title" and "body",
 * after logging every extra under the tag MyFirebaseMsgService; fechar closes the screen and opens
 * LoginActivity.
 */
package br.com.melrorex.melrorex.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.melrorex.melrorex.R;

public class AvisosActivity extends AppCompatActivity {

    private static final String TAG = "MyFirebaseMsgService";

    TextView tvTituloAvisos;
    TextView tvAvisos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avisos);

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                // Extras that are not strings log as null, because Bundle.getString returns null
                // for other types.
                String value = getIntent().getExtras().getString(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        Bundle params = getIntent().getExtras();
        // aberta sem extras, ou de um aviso sem título ou texto: mostra vazio
        if (params == null) params = new Bundle();
        String sTituloAviso = params.getString("title", "");
        String sAviso = params.getString("body", "");

        tvTituloAvisos = (TextView) findViewById(R.id.tvTituloAviso);
        tvAvisos = (TextView) findViewById(R.id.tvaviso);

        tvTituloAvisos.setText("" + sTituloAviso.trim());
        tvAvisos.setText("" + sAviso.trim());
    }

    /**
     * finish takes effect only after this method returns, so LoginActivity still starts in this
     * screen's place.
     */
    public void fechar(View view){
        finish();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

}
