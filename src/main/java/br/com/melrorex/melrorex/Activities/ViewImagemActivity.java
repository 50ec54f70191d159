/*
 * Downloads one document image by its id_doc extra and shows it full-screen in an ImageView.
 * onCreate opens a progress dialog, builds the request address and starts DownloadImageTask. The
 * task decodes the stream off the main thread and hands the bitmap back through atualizaImagem,
 * after which the dialog is dismissed. onResume closes the screen when the session check fails.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.R;

import java.io.InputStream;
import java.net.URL;

public class ViewImagemActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private SharedPreferences settings;
    private ImageView imgDocumento;
    private String url_imagem,id_doc;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_imagem);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Documento");
        myToolbar.setSubtitle("");
        myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shown before the download starts and dismissed both in onPostExecute and in onDestroy,
        // so leaving early still closes it.
        progressDialog =  new ProgressDialog(this);
        progressDialog.setMessage("Carregando...");
        progressDialog.show();

        Intent intent = getIntent();
        // The extras are required, and the id is appended unencoded as the id query parameter.
        String sId_doc = intent.getExtras().getString("id_doc");

        url_imagem = "https://www.predio-app.example/app/documento/documentoAbrirMobile.aspx?id="+sId_doc;

        imgDocumento  = (ImageView) findViewById(R.id.imgDocumento);

        // The download runs once per creation; onResume does not repeat it.
        new DownloadImageTask().execute(url_imagem);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Receives null after a failed download, which clears the ImageView.
     */
    public void atualizaImagem(Bitmap resultado){

        imgDocumento.setImageBitmap(resultado);

    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    // Session
    public void onResume(){
        // Nothing follows the session check, so finishing needs no early return here.
        super.onResume();

        Funcoes funcoes = new Funcoes();
        if(!funcoes.Session(getApplicationContext(), false)){
            Toast.makeText(this, ""+ LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    /**
     * Private inner task that calls back into the activity: doInBackground runs on a worker
     * thread, onPostExecute on the main thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        public DownloadImageTask() {

        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            String urldisplay = urls[0];
            Bitmap imagemRetorno = null;

            try{

                // Any exception leaves imagemRetorno null, and decodeStream also returns null when
                // the bytes are not a decodable image, so null is the single failure signal.
                InputStream in = new URL(urldisplay).openStream();
                imagemRetorno = BitmapFactory.decodeStream(in);

            }catch (Exception e){


            }

            return imagemRetorno;


        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // The error toast does not stop what follows: atualizaImagem(null) and the dismiss
            // still run.
            if (result == null) {
                Toast.makeText(ViewImagemActivity.this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
            }
            atualizaImagem(result);
            progressDialog.dismiss();

        }
    }
}
