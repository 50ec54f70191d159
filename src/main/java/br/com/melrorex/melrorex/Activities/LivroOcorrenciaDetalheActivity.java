/*
 * Lets a user record a new occurrence-book entry: pick a date from a calendar dialog and a time,
 * choose a unit from a spinner filled from the launching intent's unit list, type the text, and
 * optionally attach a photo from the gallery or the camera. Photos are decoded, downsampled,
 * turned upright from their EXIF orientation, JPEG-compressed and kept as a Base64 string in
 * sImagemString. On confirmation, the form values and that string go to the
 * Soap_Realiza_Ocorrencias task, together with the login data held in LoginActivity's static
 * fields. That task calls a SOAP web service off the main thread and either closes the screen on
 * success or shows the returned error. onResume closes the screen whenever the session check
 * fails.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melrorex.melrorex.Adapters.OcorrenciasListAdapter;
import br.com.melrorex.melrorex.Extras.Funcoes;
import br.com.melrorex.melrorex.Model.Ocorrencia;
import br.com.melrorex.melrorex.Model.Unidade;
import br.com.melrorex.melrorex.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LivroOcorrenciaDetalheActivity extends AppCompatActivity  implements OcorrenciasListAdapter.OnDataSelected {

    /**
     * Locale-default date style, used by the static calendar fragment to echo the picked date in
     * its own dialog text; the form field uses a fixed pattern instead.
     */
    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    private ProgressDialog progressDialog;
    private Context ctx;

    Button btnCriaOcorrencia;
    Button btnHora;
    Button btnData;
    EditText edtDataOcorrencia;
    EditText edtInicio;
    EditText edtOcorrencia;
    TextView tvMensagem;
    private RecyclerView.Adapter adapter;
    private ArrayList<Ocorrencia> ocorrencias = new ArrayList<>();
    /**
     * Set only by the spinner listener from Unidade.getId_usuario(); registrarOcorrencia forwards
     * it as the sixth argument of the SOAP task.
     */
    private String id_usuarioCitado;
    private List<Unidade> unidades = new ArrayList<>();

    private Bitmap bitmap;
    private byte[] imagemData;
    /**
     * Base64 of the last attached photo as JPEG; onCreate starts it as an empty string, so an
     * entry without a photo still sends an sImagem value.
     */
    private String sImagemString;

    private String fotoDocumento;

    private ImageView imagem;
    /**
     * Request code for the camera permission prompt; permission replies go to
     * onRequestPermissionsResult, not onActivityResult, so sharing the value 1 with TIRAR_FOTO
     * does not mix the two up.
     */
    private int PERMISSAO_REQUEST = 1;
    /**
     * Request codes matched in onActivityResult to tell a gallery pick (2) from a camera capture
     * (1).
     */
    private int GALERIA_IMAGENS = 2;
    private int TIRAR_FOTO = 1;

    private Uri photoURI;
    private String sOcorrencia;
    private String sDataOcorrencia;
    private String sHoraOcorrencia;

    private int largura;
    private int qualidade;

    /**
     * Progress dialog created in the task's onPreExecute and dismissed at the end of
     * onPostExecute.
     */
    ProgressDialog load;

    ImageView ic_logo_omp_menu;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;

    private double w;
    private double h;

    TableLayout mytab_layout;

    private Spinner SpinnerUnidades;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livro_ocorrencias_detalhe_editar);
        edtDataOcorrencia = (EditText) findViewById(R.id.edtData);
        edtInicio = (EditText) findViewById(R.id.edtInicio);
        SpinnerUnidades = (Spinner) findViewById(R.id.SpinnerUnidades);
        edtOcorrencia = (EditText) findViewById(R.id.edtOcorrencia);
        tvMensagem = (TextView) findViewById(R.id.tvMensagem);
        imagem = (ImageView) findViewById(R.id.ivImagem);
        btnData = (Button) findViewById(R.id.btnData);
        btnHora = (Button) findViewById(R.id.btnHora);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Livro de Ocorrências");
        String sTituloSubMenu = "Registro";
        myToolbar.setSubtitle(sTituloSubMenu);
        setSupportActionBar(myToolbar);

        // Mostra o botão de Voltar (Up Navigation)
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // Tints the toolbar and both picker buttons by the role flag LoginActivity.M_sindico; only
        // the sindico theme also swaps in a different back icon.
        if (LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
            btnData.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            btnHora.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
        } else{
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
            btnData.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            btnHora.setBackgroundColor(getResources().getColor(R.color.morador_tema));
        }
        // The camera permission is asked up front only when it is missing and Android does not ask
        // for a rationale; if it is refused, TirarFoto just shows a toast.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, PERMISSAO_REQUEST);
            }
        }
        // Units come from the launching intent as an extra under "unidades"; the unchecked cast
        // assumes the sender put a List<Unidade> there.
        unidades = (List<Unidade>) getIntent().getExtras().get("unidades");

        // Each selection stores the unit's user id for the request and toasts the unit label; a
        // Spinner also reports its initial selection, so with a non-empty list the first unit is
        // chosen without user action.
        AdapterView.OnItemSelectedListener escolhaUnidade = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = SpinnerUnidades.getSelectedItem().toString();
                id_usuarioCitado = ((Unidade) SpinnerUnidades.getSelectedItem()).getId_usuario();
                if (!item.toString().isEmpty()) {
                    Toast.makeText(LivroOcorrenciaDetalheActivity.this, "" + item, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // vazio
            }
        };
        SpinnerUnidades.setOnItemSelectedListener(escolhaUnidade);
        // The spinner labels and the toast text both come from Unidade.toString().
        ArrayAdapter<Unidade> dataAdapter = new ArrayAdapter<Unidade>(this, android.R.layout.simple_gallery_item, unidades);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerUnidades.setAdapter(dataAdapter);

        largura = 800;
        qualidade = 70;

        sImagemString = "";
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up arrow has an action, which closes the screen; true is returned for
        // every item, so none falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * Opens TimePickerFragment through the framework fragment manager, since it is handled here as
     * an android.app.DialogFragment.
     */
    public void MostrarHora(View v) {
        DialogFragment ClasseHora = new TimePickerFragment();
        ClasseHora.show(getFragmentManager(), "timePicker");
    }

    public void NovaOcorrencia(View view) {
    }

    /**
     * Snapshots the three form fields before the confirmation dialog, so the values sent are those
     * present when the button was tapped; the SOAP task starts only on "Sim".
     */
    public void registrarOcorrencia(View view) {
        sDataOcorrencia = edtDataOcorrencia.getText().toString();
        sHoraOcorrencia = edtInicio.getText().toString();
        sOcorrencia = edtOcorrencia.getText().toString().trim();

        AlertDialog myDialogBox = new AlertDialog.Builder(this)
                .setTitle("Livro Ocorrência")
                .setMessage("Deseja registrar a ocorrência?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Soap_Realiza_Ocorrencias servico = new Soap_Realiza_Ocorrencias();
                        // The argument order is fixed: doInBackground reads index 0 as code, 1
                        // login, 2 password, 3 date, 4 time, 5 cited user id, 6 text and 7 Base64
                        // image.
                        servico.execute(LoginActivity.codigoCliente,
                                LoginActivity.loginCliente,
                                LoginActivity.senhaCliente,
                                sDataOcorrencia,
                                sHoraOcorrencia,
                                id_usuarioCitado,
                                sOcorrencia,
                                sImagemString);
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        myDialogBox.show();
    }

    @Override
    public void onDataSelected(View view, int position) {
    }

    public void SelecionaData(View view) {
        // Shown with the support fragment manager because the calendar fragment extends
        // AppCompatDialogFragment.
        SimpleCalendarDialogFragment flagmento = new SimpleCalendarDialogFragment();
        flagmento.show(getSupportFragmentManager(), "test-simple-calendar");
    }

    /**
     * Calendar dialog that writes each picked date straight into the host activity's edtData
     * field, so no result has to be passed back; its OK button only closes it.
     */
    public static class SimpleCalendarDialogFragment extends AppCompatDialogFragment implements
            OnDateSelectedListener {

        private TextView textView;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_basic, null);
            textView = (TextView) view.findViewById(R.id.textView);
            MaterialCalendarView widget = (MaterialCalendarView) view.findViewById(R.id.calendarView);
            // Every tap on a day calls onDateSelected below.
            widget.setOnDateChangedListener(this);
            return new AlertDialog.Builder(getActivity()).setTitle("Selecione a data")
                    .setView(view).setPositiveButton(android.R.string.ok, null).create();
        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            // The dialog's own text uses the locale date style from FORMATTER, while the form
            // field gets a fixed day/month/year pattern with two-digit day and month and a
            // four-digit year; that form text is what is later sent as sDataOcorrencia.
            String formattedDate = FORMATTER.format(date.getDate());
            textView.setText(formattedDate);

            /* Atualiza a Data no EditText */
            SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
            String sDataOcorrencia = s.format(date.getDate());

            // Reaches the form through getActivity(), so this fragment only works when hosted by a
            // screen whose layout contains R.id.edtData.
            TextView txtDataOcorrencia = (TextView) getActivity().findViewById(R.id.edtData);
            txtDataOcorrencia.setText(sDataOcorrencia);
        }
    }

    /**
     * Opens the MediaStore image picker unless read storage permission is denied; the chosen image
     * comes back to onActivityResult under GALERIA_IMAGENS.
     */
    public void carregarGaleria(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            // Resets both request codes to their starting values before launching, keeping them in
            // step with the checks in onActivityResult.
            GALERIA_IMAGENS = 2;
            TIRAR_FOTO = 1;
            Intent intentPegaFoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentPegaFoto, GALERIA_IMAGENS);
        }
    }

    /**
     * Starts the camera app with a file to save into, so the result is a full-size image on disk
     * instead of a thumbnail inside the intent.
     */
    public void TirarFoto(View view) {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            Toast.makeText(this, "Aplicativo sem acesso a CAMERA, favor habilite nas configurações do dispositivo.", Toast.LENGTH_LONG).show();
        } else {
            GALERIA_IMAGENS = 2;
            TIRAR_FOTO = 1;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the capture intent, nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Toast.makeText(this, "Erro", Toast.LENGTH_SHORT).show();
                }
                // photoFile stays null when createImageFile threw, and in that case the camera is
                // not started.
                if (photoFile != null) {
                    // photoURI is kept in the field because the capture result intent does not
                    // give the path back.
                    photoURI = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            photoURI);
                    startActivityForResult(takePictureIntent, TIRAR_FOTO);
                }
            }
        }
    }

    /**
     * Creates an empty .jpg in the app-specific external Pictures directory; createTempFile
     * inserts a generated sequence between prefix and suffix, so two calls within the same second
     * still get different names. The file is marked for deletion when the VM exits.
     */
    private File createImageFile() throws IOException {
        // Cria uma imagem com nome único
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        image.deleteOnExit();
        return image;
    }

    /**
     * Loads the camera photo from photoURI through decodeUri and turns it upright from its EXIF
     * orientation tag: 90, 180 and 270 go through rotateImage, while normal or missing tags return
     * the decoded bitmap as is.
     */
    public Bitmap grabImage() {
        ContentResolver cr = getContentResolver();
        Bitmap bitmapRetorno;
        // Notifies observers of photoURI that its content changed after the camera wrote to it.
        cr.notifyChange(photoURI, null);
        Bitmap bitmap = null;
        try {
            bitmap = decodeUri(photoURI);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
        }
        try {
            // ExifInterface reads from a file path, which photoURI.getPath() gives because the URI
            // was built with Uri.fromFile; if reading fails, the unrotated bitmap is returned.
            ExifInterface ei = new ExifInterface(photoURI.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmapRetorno = rotateImage(bitmap, 90);
                    return bitmapRetorno;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmapRetorno = rotateImage(bitmap, 180);
                    return bitmapRetorno;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmapRetorno = rotateImage(bitmap, 270);
                    return bitmapRetorno;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GALERIA_IMAGENS && resultCode == RESULT_OK) {
            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // because both decodeFile and the EXIF lookup in rotateBitmap need a path.
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};


            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            // provedor sem caminho de arquivo (nuvem, documentos): nada a decodificar
            if (picturePath == null) {
                Toast.makeText(this, "Erro ao carregar o arquivo", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap thumbnail = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 2 keeps every second pixel in each direction, so a 4000x3000 photo
            // becomes 2000x1500 and uses a quarter of the memory.
            options.inSampleSize = 2;
            thumbnail = (BitmapFactory.decodeFile(picturePath, options));
            Bitmap rotatedBitmap;
            rotatedBitmap = rotateBitmap(thumbnail, picturePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality is 60 out of 100; Base64.DEFAULT also wraps the encoded text into lines, and
            // that text is what the request sends as sImagem.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            imagemData = baos.toByteArray();
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString = fotoDocumento;
            imagem.setImageBitmap(rotatedBitmap);
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);
        }
        if (requestCode == TIRAR_FOTO && resultCode == RESULT_OK) {
            // grabImage decodes the file the camera wrote to photoURI, not data from the result
            // intent.
            Bitmap bitmapRetorno = grabImage();
            imagem.setImageBitmap(bitmapRetorno);
            // Only the second scale type call takes effect; FIT_XY stretches the photo to the view
            // bounds.
            imagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imagem.setScaleType(ImageView.ScaleType.FIT_XY);
            imagem.setAdjustViewBounds(true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmapRetorno.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            imagemData = baos.toByteArray();
            fotoDocumento = Base64.encodeToString(imagemData, Base64.DEFAULT);
            sImagemString = fotoDocumento;
        }
    }

    /**
     * Applies the same EXIF rotation as grabImage, but reads the tag from a file path and applies
     * it to an already decoded bitmap; an unreadable file or an unrotated tag returns the
     * thumbnail unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap thumbnail, String PicturePath) {

        File tempFile;
        tempFile = new File(PicturePath);
        Bitmap bitmapRetorno;
        try {
            ExifInterface exif = new ExifInterface(tempFile.getPath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmapRetorno = rotateImage(thumbnail, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmapRetorno = rotateImage(thumbnail, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmapRetorno = rotateImage(thumbnail, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    bitmapRetorno = thumbnail;
            }
            return bitmapRetorno;
        } catch (IOException e) {
            return thumbnail;
        }
    }

    /**
     * Scales the source to exactly 900x700 before rotating, whatever its aspect ratio, so the
     * result is 900x700 for 180 degrees and 700x900 for 90 or 270; for example, a 2000x1500 input
     * gets scales of 0.45 and about 0.467.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap auxBitmap = null;
        int w = source.getWidth();
        int h = source.getHeight();
        float scaleX;
        float scaleY;
        scaleX = 900f / source.getWidth();
        scaleY = 700f / source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        matrix.postRotate(angle);
        // createBitmap applies the matrix to the whole source region and returns a new bitmap;
        // filtering is off, so the downscale is not smoothed.
        auxBitmap = Bitmap.createBitmap(source ,0, 0, w, h, matrix, false);
        return auxBitmap;
    }


    /**
     * Reads the file path of a MediaStore image URI from its DATA column; getColumnIndexOrThrow
     * throws if the provider has no such column.
     */
    public String getImagePath(Uri uri) {
        String[] campos = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, campos, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * Does the same DATA lookup with all columns requested; getColumnIndex returns -1 when the
     * column is absent.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Inserts the bitmap into the shared MediaStore image collection with the title "Title" and
     * returns the parsed URI string that the insert reports.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Decodes the whole file at full size and scales it to exactly newWidth by newHeight without
     * keeping the aspect ratio; for example, 1600x1200 to 800x800 uses scales of 0.5 and about
     * 0.667. The full-size bitmap is recycled afterwards.
     */
    public static Bitmap setResizedBitmap(File file, int newWidth, int newHeight) {
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath()); // path of your image
        Bitmap resizedBitmap = null;

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        float scaleWidth = ((float) newWidth) / bmp.getWidth();
        float scaleHeight = ((float) newHeight) / bmp.getHeight();
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.setScale(scaleWidth, scaleHeight);

        resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
        bmp.recycle();
        return resizedBitmap;
    }

    @Override
    public void onResume() {
        super.onResume();

        Funcoes funcoes = new Funcoes();

        if (!funcoes.Session(getApplicationContext(), false)) {
            Toast.makeText(this, ""+LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with the
     * chosen power-of-two inSampleSize. Halving continues while both sides stay at least 1040
     * after halving; for example, 4160x3120 halves once to 2080x1560 (scale 2) and stops because
     * 1560/2 is below 1040.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // A content stream can be read only once, so each pass opens a new one.
        BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);
        // The new size we want to scale to
        final int REQUIRED_SIZE = 1040;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
    }

    /**
     * Sends one occurrence to the web service off the main thread; the result string is "OK" on
     * success, otherwise the server's error text or an empty string.
     */
    public class Soap_Realiza_Ocorrencias extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Stores the dialog in the activity field load so that onPostExecute can dismiss it.
            load = ProgressDialog.show(LivroOcorrenciaDetalheActivity.this, "Por favor Aguarde ...", "Carregando...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty unless the server answer is parsed, so network, SOAP and parse failures
            // all reach onPostExecute as an empty string.
            String sRetorno = "";
            // Criando um objeto tipo SoapSerializationEnvelope
            String NAMESPACE = "http://ws.condominio.example/app/WS";
            String URL = "https://ws.condominio.example/app/WS/OMPprg.asmx";
            String METHOD_NAME = "appRealizaOcorrencia";
            // Parameters are added in the order of the execute arguments and under the names the
            // appRealizaOcorrencia operation reads, each typed as a string.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Adiciona valores a eles
            PropertyInfo sCodigo = new PropertyInfo();
            sCodigo.setName("sCodigo");
            sCodigo.setValue(strings[0].toString());//sCodigo
            sCodigo.setType(String.class);
            request.addProperty(sCodigo);

            PropertyInfo sLogin = new PropertyInfo();
            sLogin.setName("sLogin");
            sLogin.setValue(strings[1].toString()); //sLogin
            sLogin.setType(String.class);
            request.addProperty(sLogin);

            PropertyInfo sSenha = new PropertyInfo();
            sSenha.setName("sSenha");
            sSenha.setValue(strings[2].toString()); //sSenha
            sSenha.setType(String.class);
            request.addProperty(sSenha);

            PropertyInfo sDataOcorrencia = new PropertyInfo();
            sDataOcorrencia.setName("sDataOcorrencia");
            sDataOcorrencia.setValue(strings[3].toString());
            sDataOcorrencia.setType(String.class);
            request.addProperty(sDataOcorrencia);

            PropertyInfo sHoraOcorrencia = new PropertyInfo();
            sHoraOcorrencia.setName("sHoraOcorrencia");
            sHoraOcorrencia.setValue(strings[4].toString());
            sHoraOcorrencia.setType(String.class);
            request.addProperty(sHoraOcorrencia);

            PropertyInfo id_usuarioCitado = new PropertyInfo();
            id_usuarioCitado.setName("id_usuarioCitado");
            id_usuarioCitado.setValue(strings[5].toString());
            id_usuarioCitado.setType(String.class);
            request.addProperty(id_usuarioCitado);

            PropertyInfo sOcorrencia = new PropertyInfo();
            sOcorrencia.setName("sOcorrencia");
            sOcorrencia.setValue(strings[6].toString());
            sOcorrencia.setType(String.class);
            request.addProperty(sOcorrencia);

            PropertyInfo sImagem = new PropertyInfo();
            sImagem.setName("sImagem");
            sImagem.setValue(strings[7].toString());
            sImagem.setType(String.class);
            request.addProperty(sImagem);

            // Cria um envelop soap
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet set to true makes ksoap2 encode the request the way ASP.NET .asmx services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Endereço da WebService
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            try {
                // Requisição da WebService
                androidHttpTransport.call(NAMESPACE + "/" + METHOD_NAME, envelope);
                // The operation returns a single string holding XML, which is then converted to
                // JSON so its fields can be read.
                SoapPrimitive resposta = (SoapPrimitive)envelope.getResponse();
                String xmlString = resposta.toString();

                JSONObject jO = new JSONObject();
                try {
                    // Converte String XML para JASON
                    jO = XML.toJSONObject(xmlString);
                    // Expects a retorno element with an erro child, and a non-empty erro becomes
                    // the result as is. Only when erro is empty and id_ocorrencia is non-empty
                    // does the result become "OK"; if both are empty, it stays empty. Missing
                    // elements or malformed XML are swallowed by the catches below, leaving
                    // whatever sRetorno held at that moment.
                    sRetorno = jO.getJSONObject("retorno").get("erro").toString();
                    if (sRetorno.isEmpty()) {
                        String sId_ocorrencia_realizada = jO.getJSONObject("retorno").get("id_ocorrencia").toString();
                        if (!sId_ocorrencia_realizada.toString().isEmpty()){
                            sRetorno = "OK";
                        }
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            } catch (IOException e) {
                // Transport and XML pull failures are only logged, and the empty result then goes
                // to onPostExecute.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return sRetorno;
        }

        /**
         * Runs on the main thread: "OK" shows a success toast and closes the screen. Anything
         * else, empty included, is shown in a toast and in tvMensagem so the user can correct the
         * form and send again. The progress dialog is dismissed in both cases.
         */
        protected void onPostExecute(String sResultado) {
            if (sResultado.equals("OK")){
                Toast.makeText(LivroOcorrenciaDetalheActivity.this, "Ocorrência registrada com sucesso.", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(LivroOcorrenciaDetalheActivity.this, ""+sResultado.toString(), Toast.LENGTH_LONG).show();
                tvMensagem.setVisibility(View.VISIBLE);
                tvMensagem.setText(sResultado.toString());
            }
            load.dismiss();
        }
    }

}
