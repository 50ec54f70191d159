/*
 * Shows one occurrence record whose fields arrive as Intent extras, and loads that record's image
 * from a server page into a zoomable WebView keyed by the record id. The user can also pick a
 * gallery picture or take a camera photo. onActivityResult routes each result by request code,
 * corrects its orientation from EXIF, shows it in ivImagem and keeps it as JPEG bytes and a Base64
 * string in fields. The camera path needs photoURI, set in TirarFoto before launch, to still hold
 * the output file when the result arrives. Each onResume re-checks the session and closes the
 * screen if it is invalid.
 */
package br.com.melrorex.melrorex.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Ocorrencia;
import br.com.melrorex.melrorex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LivroOcorrenciaVisualizarActivity extends AppCompatActivity {

    Button btnCriaOcorrencia;
    TextView tvMensagem1, tvMensagem2, tvMensagem3, tvMensagem4, tvMensagem5, tvtitulo;
    TableLayout mytab_layout;
    ProgressDialog load;
    private Context ctx;
    private double w;
    private double h;
    private Bitmap bitmap;
    private ImageView ivImagem;
    private int largura;
    private int qualidade;
    private String sHora;
    private String sData;
    private String sID_ocorrencia;
    private String sUnidadeCitada;
    /**
     * Starts as an empty string in onCreate and is replaced by the Base64 JPEG of the latest
     * gallery or camera image.
     */
    private String sOcorrencia;
    private String sImagemString;
    private String url_imagem;
    private String sUnidadeCadastro;

    private ArrayList<Ocorrencia> ocorrencias = new ArrayList<Ocorrencia>();

    private String fotoDocumento;
    /**
     * JPEG bytes of the latest picked or captured image; fotoDocumento and sImagemString are its
     * Base64 text.
     */
    private byte[] imagemData;
    private String sId_ocorrencia;
    /**
     * Each picker has its own request code, the same after the screen is recreated, so
     * onActivityResult matches a result to the picker that was launched.
     */
    private int TIRAR_FOTO = 1;
    private int GALERIA_IMAGENS = 2;
    private int PERMISSAO_REQUEST = 1;
    private Uri uri;
    private Uri photoURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livro_ocorrencias_detalhe_visualizar);

        Bundle params = getIntent().getExtras();

        // All six extras must be present, because the toString().trim() calls below throw on a
        // missing one.
        sID_ocorrencia = params.getString("id_ocorrencia");
        sData = params.getString("data");
        sHora = params.getString("hora");
        sUnidadeCitada = params.getString("unidadeCitada");
        sOcorrencia = params.getString("ocorrencia");
        sUnidadeCadastro = params.getString("unidadeCadastro");

        tvtitulo = (TextView) findViewById(R.id.tvtitulo);
        tvMensagem1 = (TextView) findViewById(R.id.tvMensagem1);
        tvMensagem2 = (TextView) findViewById(R.id.tvMensagem2);
        tvMensagem3 = (TextView) findViewById(R.id.tvMensagem3);
        tvMensagem4 = (TextView) findViewById(R.id.tvMensagem4);
        tvMensagem5 = (TextView) findViewById(R.id.tvMensagem5);
        ivImagem = (ImageView) findViewById(R.id.ivImagem);

        tvMensagem1.setText("Data: "+sData.toString().trim());
        tvMensagem2.setText("Hora: "+sHora.toString().trim());
        tvMensagem3.setText("Unidade: "+sUnidadeCitada.toString().trim());
        tvMensagem4.setText("Ocorrência: "+sOcorrencia.toString().trim());
        tvMensagem5.setText("Cadastrador por: "+sUnidadeCadastro.toString().trim());

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Livro de Ocorrências");
        myToolbar.setSubtitle("Informações do Registro");
        setSupportActionBar(myToolbar);

        //Habilita o botão voltar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Picks the toolbar and title theme from LoginActivity.M_sindico; the other branch also
        // hides tvMensagem5, and INVISIBLE still keeps its space in the layout.
        if(LoginActivity.M_sindico){
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
            tvtitulo.setTextColor(getResources().getColor(R.color.sindico_tema));
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            tvtitulo.setTextColor(getResources().getColor(R.color.morador_titulo_ocorrencia_tema));
            tvMensagem5.setVisibility(View.INVISIBLE);
        }

        largura = 800;
        qualidade = 70;

        sImagemString = "";

        // The id is trimmed and appended as the query value, so the server page, not this code,
        // renders the stored image.
        url_imagem = "https://www.portal-condominio.example/app/Condominio/livroOcorrenciaAbrirImagem.aspx?id="+sID_ocorrencia.toString().trim();
        WebView view = (WebView) findViewById(R.id.webView);
        // With a WebViewClient set, links opened by the page load inside this WebView instead of
        // being handed to an external browser.
        view.setWebViewClient(new WebViewClient());
        view.getSettings().setSupportZoom(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.loadUrl(url_imagem);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the toolbar up arrow closes the screen, yet returning true marks every menu item as
        // handled.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Called on the UI thread from DownloadImageTask.onPostExecute; a null result clears the
     * ImageView.
     */
    public void atualizaImagem(Bitmap resultado) {
        ivImagem.setImageBitmap(resultado);
    }

    /**
     * The View parameter lets this act as a click handler. Permission is only checked, never
     * requested, so a denied user just sees the toast.
     */
    public void carregarGaleria(View view){

        //Verificar permissão para acessar a galeria
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
            Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {

            // The codes the fields start with, so a result still matches after recreation.
            GALERIA_IMAGENS = 2;
            TIRAR_FOTO = 1;

            // The picker returns a content Uri in the result Intent, which the gallery branch of
            // onActivityResult resolves to a file path.
            Intent intentPegaFoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentPegaFoto, GALERIA_IMAGENS);
        }
    }

    /**
     * Passing EXTRA_OUTPUT makes the camera write the full-size photo to the temp file, and the
     * result carries no bitmap, so the camera branch reads photoURI instead.
     */
    public void TirarFoto(View view) {

        //Verificar permissão para tirar foto
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
            Toast.makeText(this, "Aplicativo sem acesso a CAMERA, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {

            // Same rule as the gallery: the camera result comes back with request code 1.
            GALERIA_IMAGENS = 2;
            TIRAR_FOTO = 1;

            //CAMERA
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // With no app able to take the picture, nothing is launched and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Crie um arquivo onde a foto deve ir
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Ocorreu algum erro ao criar o arquivo
                    Toast.makeText(this, "Erro", Toast.LENGTH_SHORT).show();
                }

                // Continue somente se o arquivo foi criado
                if (photoFile != null) {
                    photoURI = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, TIRAR_FOTO);
                }
            }
        }
    }

    /**
     * Builds a unique JPEG file in the app's Pictures folder: "JPEG_" plus a yyyyMMdd_HHmmss stamp
     * and "_" is the prefix, and createTempFile appends random digits and ".jpg". If
     * getExternalFilesDir returns null, createTempFile falls back to the default temp directory.
     */
    private File createImageFile() throws IOException {

        // Cria um nome de arquivo para imagem
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_"; /* prefixo */
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefixo */
                ".jpg",         /* sufixo */
                storageDir      /* diretório */
        );

        // Marks the file for deletion only when the VM exits normally.
        image.deleteOnExit();
        return image;
    }

    /**
     * Decodes the photo at photoURI, then applies the EXIF rotation read from the same path. If
     * the EXIF read throws IOException, the decoded bitmap is returned unrotated.
     */
    public Bitmap grabImage() {
        ContentResolver cr = getContentResolver();

        cr.notifyChange(photoURI, null);

        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(cr, photoURI);
        }
        catch (Exception e) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }

        try {

            Bitmap bitmapRetorno;

            ExifInterface exif = new ExifInterface(photoURI.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the four plain orientation tags are handled; mirrored or transposed tags fall
            // to default and come back unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    bitmapRetorno = bitmap;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmapRetorno = rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmapRetorno = rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmapRetorno = rotateImage(bitmap, 270);
                    break;
                default:
                    bitmapRetorno = bitmap;
            }

            return bitmapRetorno;
        }
        catch (IOException e) {
            return bitmap;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //GALERIA
        if (requestCode == GALERIA_IMAGENS && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            // A provider without a file path (cloud, documents) leaves nothing to decode.
            if (picturePath == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decodes at full resolution; only rotated images are shrunk, inside rotateImage.
            Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
            Bitmap bitmapRetorno = rotateBitmap(thumbnail, picturePath);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Gallery images are stored at JPEG quality 60, camera photos below at 70.
            bitmapRetorno.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            imagemData = baos.toByteArray();

            // Base64.DEFAULT inserts a line break every 76 characters, so sImagemString holds
            // multi-line text.
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString = fotoDocumento;

            ivImagem.setImageBitmap(bitmapRetorno);
            ivImagem.setScaleType(ImageView.ScaleType.FIT_XY);
            ivImagem.setAdjustViewBounds(true);
        }

        //CAMERA
        if (requestCode == TIRAR_FOTO && resultCode == Activity.RESULT_OK) {
            Bitmap bitmapRetorno = grabImage();

            ivImagem.setImageBitmap(bitmapRetorno);
            // The second setScaleType call overrides this one, leaving FIT_XY in effect.
            ivImagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivImagem.setScaleType(ImageView.ScaleType.FIT_XY);
            ivImagem.setAdjustViewBounds(true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmapRetorno.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            imagemData = baos.toByteArray();

            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString = fotoDocumento;
        }
    }

    /**
     * Reads the EXIF orientation from the file at picturePath and maps the tag to a rotation
     * angle. For example, ORIENTATION_ROTATE_90 calls rotateImage(thumbnail, 90). NORMAL,
     * undefined or any other tag, and an IOException, return thumbnail untouched.
     */
    public static Bitmap rotateBitmap(Bitmap thumbnail, String picturePath) {

        Bitmap bitmapRetorno;
        File tempFile = new File(picturePath);

        try {
            ExifInterface exif = new ExifInterface(tempFile.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    bitmapRetorno = thumbnail;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmapRetorno = rotateImage(thumbnail, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmapRetorno = rotateImage(thumbnail, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmapRetorno = rotateImage(thumbnail, 270);
                    break;
                default:
                    bitmapRetorno = thumbnail;
            }

            return bitmapRetorno;
        }
        catch (IOException e) {
            return thumbnail;
        }
    }

    /**
     * Scales the source to exactly 900 by 700 before rotating, so the aspect ratio is not kept. A
     * 4000x3000 photo gets factors 0.225 and about 0.233, becoming 900x700, and a 90 or 270 degree
     * turn then yields a 700x900 bitmap. A 3000x4000 source is squeezed to the same 900x700 first.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {

        int w = src.getWidth();
        int h = src.getHeight();
        float newWidth = 900;
        float newHeight = 700;

        float scaleWidth = newWidth / src.getWidth();
        float scaleHeight = newHeight / src.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        matrix.postRotate(degree);
        // createBitmap applies the scale and rotation together; filter false uses nearest-pixel
        // sampling, which is faster but rougher.
        Bitmap auxBitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, false);

        return auxBitmap;
    }

    /**
     * Returns the file path in the MediaStore DATA column for contentUri; getColumnIndexOrThrow
     * throws IllegalArgumentException if the provider has no such column.
     */
    public String getImagePath(Uri contentUri) {

        String[] campos = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, campos, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();

        return path;
    }

    /**
     * Queries every column and reads DATA; getColumnIndex returns -1 when the column is absent.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Inserts the bitmap into the shared image store under the title "Title" and returns the Uri
     * string that insertImage gives back, parsed.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

        return Uri.parse(path);
    }

    /**
     * Decodes the file and stretches it to exactly newWidth by newHeight. For example, 1600x1200
     * to 800x600 gives factors 0.5 and 0.5. The decoded original is recycled, so only the returned
     * copy may be used.
     */
    public static Bitmap setResizedBitmap(File file, int newWidth, int newHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / bitmap.getWidth();
        float scaleHeight = ((float) newHeight) / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap auxBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        bitmap.recycle();

        return auxBitmap;
    }

    /**
     * Runs on every return to the foreground, including right after a camera or gallery result has
     * been handled. When Funcoes.Session(..., false) returns false, it shows
     * LoginActivity.sMensagemSession and closes the screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        Funcoes funcoes = new Funcoes();

        //session
        if(funcoes.Session(getApplicationContext(), false) == false){

            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Fetches one URL off the UI thread and decodes the stream into a Bitmap, then hands the
     * result to atualizaImagem on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>{

        public DownloadImageTask(){
        }

        protected Bitmap doInBackground(String... urls){

            String urldisplay = urls[0];
            Bitmap imagemRetorno = null;

            // Any failure, from network errors to undecodable data, leaves imagemRetorno null, so
            // onPostExecute clears the image instead of reporting an error.
            try{
                InputStream in = new URL(urldisplay).openStream();
                imagemRetorno = BitmapFactory.decodeStream(in);
            }catch(Exception e){ }

            return imagemRetorno;
        }

        protected void onPostExecute(Bitmap result){
            atualizaImagem(result);
        }
    }
}
