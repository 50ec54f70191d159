/*
 * Walks through the occurrence book: maria's list and detail view, the síndico's full list with
 * search by unit, and registering a new occurrence with a date, time, unit, text and picture.
 * Pictures come either from Midia, a ContentProvider registered under the media authority whose
 * single row points at a JPEG written by jpeg(), or from a fake camera that the package manager
 * resolves. The view and register screens receive the picture through onActivityResult, and one
 * test recreates them before it arrives. The last step reads the stored occurrence page back from
 * the server to check the image it holds.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.melrorex.melrorex.TestSupport.date;
import static br.com.melrorex.melrorex.TestSupport.press;
import static br.com.melrorex.melrorex.TestSupport.search;
import static br.com.melrorex.melrorex.TestSupport.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.melrorex.melrorex.Activities.LivroOcorrenciaActivity;
import br.com.melrorex.melrorex.Activities.LivroOcorrenciaDetalheActivity;
import br.com.melrorex.melrorex.Activities.LivroOcorrenciaVisualizarActivity;
import br.com.melrorex.melrorex.Activities.MenuActivity;

/** The occurrence book — list, view, síndico search, register with a gallery photo. */
@RunWith(RobolectricTestRunner.class)
public class OcorrenciasTest {
    /**
     * This prefix is followed by the occurrence id, both in the URL the view screen loads into its
     * WebView and in pagina().
     */
    private static final String PAGINA = "https://www.portal-condominio.example/app/Condominio/livroOcorrenciaAbrirImagem.aspx?id=";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
    }

    /** maria's occurrence book (menu 516). */
    private static LivroOcorrenciaActivity livroDaMaria() throws Exception {
        // Menu 516 is the resident's occurrence book.
        return TestSupport.openMenu(TestSupport.login("maria", "1234"), "516");
    }

    @Test
    public void mariaListsHerOccurrencesAndOpensOne() throws Exception {
        LivroOcorrenciaActivity livro = livroDaMaria();
        RecyclerView lista = TestSupport.rows(livro, R.id.my_recycler_view);
        assertEquals(2, lista.getAdapter().getItemCount());
        View primeira = lista.findViewHolderForAdapterPosition(0).itemView;
        // Each row shows the date and time together, the text cut to 36 characters plus "...", and
        // the unit.
        assertEquals(date(-3) + " - 23:40", text(primeira, R.id.info));
        assertEquals("Barulho excessivo vindo do apartamen...", text(primeira, R.id.info1));
        assertEquals("Apto 102 - Bloco A", text(primeira, R.id.info2));

        TestSupport.tapRow(lista, 1);
        LivroOcorrenciaVisualizarActivity visualizar = TestSupport.follow(livro);
        assertEquals("Data: " + date(-10), text(visualizar, R.id.tvMensagem1));
        assertEquals("Hora: 08:15", text(visualizar, R.id.tvMensagem2));
        assertEquals("Unidade: Apto 201 - Bloco B", text(visualizar, R.id.tvMensagem3));
        assertEquals("Ocorrência: Carro estacionado na vaga da unidade 101 sem autorização.",
                text(visualizar, R.id.tvMensagem4));
        // The registrant line stays invisible for a resident; on the síndico's view below it
        // becomes visible.
        assertEquals(View.INVISIBLE, visualizar.findViewById(R.id.tvMensagem5).getVisibility());
        WebView pagina = visualizar.findViewById(R.id.webView);
        // The view loads the occurrence page by id into its WebView, and row 1 is occurrence 2.
        assertEquals(PAGINA + "2", shadowOf(pagina).getLastLoadedUrl());
    }

    @Test
    public void sindicoSeesEveryOccurrenceAndSearchesByUnit() throws Exception {
        // Menu 517 lists every occurrence of the building for the síndico, each with who
        // registered it.
        LivroOcorrenciaActivity livro = TestSupport.openMenu(TestSupport.sindico(), "517");
        RecyclerView lista = TestSupport.rows(livro, R.id.my_recycler_view);
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Cadastrado por: (Apto 101 - Bloco A) ",
                text(lista, 0, R.id.tvOrigemCadastro));

        // Searching "102" keeps only the one occurrence from that unit, which is occurrence 3.
        search(livro, "102");
        lista = TestSupport.rows(livro, R.id.my_recycler_view);
        assertEquals(1, lista.getAdapter().getItemCount());

        TestSupport.tapRow(lista, 0);
        LivroOcorrenciaVisualizarActivity visualizar = TestSupport.follow(livro);
        assertEquals("Ocorrência: Vaso de planta caiu da sacada no pátio interno.", text(visualizar, R.id.tvMensagem4));
        assertEquals("Cadastrador por: Apto 102 - Bloco A", text(visualizar, R.id.tvMensagem5));
        assertEquals(View.VISIBLE, visualizar.findViewById(R.id.tvMensagem5).getVisibility());
        assertEquals(PAGINA + "3", shadowOf((WebView) visualizar.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void residentWithoutOccurrencesGetsTheToast() throws Exception {
        // The resident reached through the role picker has no occurrences, so the toast is the
        // only result.
        TestSupport.openMenu(TestSupport.chooseRole("Morador"), "516");
        TestSupport.waitUntil(() -> TestSupport.latestToast() != null && TestSupport.latestToast().startsWith("Não foi"));
        assertEquals("Não foi possível localizar ocorrências, verifique!.", TestSupport.latestToast());
    }

    /** The device's media provider: the picked row's _data is a JPEG on disk; a scanned file keeps its Uri. */
    public static class Midia extends ContentProvider {
        /**
         * Path placed in the DATA column. Each test sets it, and null stands for an image with no
         * file on disk.
         */
        static String arquivo;

        @Override public boolean onCreate() { return true; }
        /**
         * Answers any call with the given path wrapped as a file Uri under EXTRA_STREAM.
         */
        @Override public Bundle call(String metodo, String caminho, Bundle extras) {
            Bundle resposta = new Bundle();
            resposta.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(caminho)));
            return resposta;
        }
        /**
         * Every query, whatever its Uri or selection, returns one row holding arquivo in
         * MediaStore's DATA column.
         */
        @Override public Cursor query(Uri uri, String[] colunas, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {arquivo});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported, so nothing is ever stored.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Result data for a gallery pick: a content Uri under the media authority, so the screens'
     * lookup lands in Midia.query.
     */
    private static final Intent FOTO = new Intent().setData(Uri.parse("content://media/external/images/media/7"));

    /** A 64x48 red JPEG on disk, as the media provider's file of the picked image. */
    private static String jpeg() throws Exception {
        // The JPEG is written at quality 90. The tests check sizes, never pixels, so the lossy
        // colour does not matter.
        File jpeg = File.createTempFile("galeria", ".jpg");
        Bitmap foto = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return jpeg.getPath();
    }

    /** Presses Galeria, with the media provider and the permission in place; returns the picker's request. */
    private static ShadowActivity.IntentForResult galeria(Activity tela) {
        // The provider is registered before the press so the screen's queries resolve to Midia.
        // The read permission is granted so that Galeria starts the picker instead of showing the
        // no-access toast.
        Robolectric.setupContentProvider(Midia.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        press(tela, "Galeria");
        return shadowOf(tela).getNextStartedActivityForResult();
    }

    /** maria's first occurrence, opened, with its controller. */
    private static ActivityController<LivroOcorrenciaVisualizarActivity> visualizar() throws Exception {
        LivroOcorrenciaActivity livro = livroDaMaria();
        TestSupport.tapRow(TestSupport.rows(livro, R.id.my_recycler_view), 0);
        // next returns the controller of the started screen, which the recreate() call needs.
        return TestSupport.next(livro);
    }

    // The view and register screens, recreated while the gallery is open, still take the picked image.
    @Test
    public void aPickedImageArrivesAfterTheScreenIsRecreated() throws Exception {
        ActivityController<?> ver = visualizar();
        LivroOcorrenciaActivity livro = livroDaMaria();
        TestSupport.rows(livro, R.id.my_recycler_view);
        press(livro, "Nova ocorrência");
        List<Integer> larguras = new ArrayList<>();
        Midia.arquivo = jpeg();
        // The view screen comes first, then the register screen that "Nova ocorrência" started.
        for (ActivityController<?> controle : new ActivityController<?>[] {ver, TestSupport.next(livro)}) {
            ShadowActivity.IntentForResult pedido = galeria((Activity) controle.get());
            // Recreating destroys the instance that asked for the picture. The result is then
            // delivered to the new instance with the original request code.
            controle.recreate();
            Activity tela = (Activity) controle.get();
            shadowOf(tela).callOnActivityResult(pedido.requestCode, Activity.RESULT_OK, FOTO);
            Drawable mostrada = ((ImageView) tela.findViewById(R.id.ivImagem)).getDrawable();
            larguras.add(((BitmapDrawable) mostrada).getBitmap().getWidth());
        }
        assertEquals("[64, 32]", larguras.toString());  // the register screen decodes at half size
    }

    // An image the provider gives without a file path (cloud, documents) shows the error instead of crashing.
    @Test
    public void aGalleryImageWithoutAFilePathShowsTheError() throws Exception {
        // With no path in the DATA column, neither screen has a file to decode.
        Midia.arquivo = null;
        for (Activity tela : new Activity[] {visualizar().get(), novaOcorrencia(livroDaMaria())}) {
            // receiveResult matches the picker's Intent to its pending request and delivers the
            // result there.
            shadowOf(tela).receiveResult(galeria(tela).intent, Activity.RESULT_OK, FOTO);
            assertEquals("Erro ao carregar o arquivo", TestSupport.latestToast());
        }
    }

    /** Opens the register screen from maria's list (NovaOcorrencia). */
    private static LivroOcorrenciaDetalheActivity novaOcorrencia(LivroOcorrenciaActivity livro) throws Exception {
        TestSupport.rows(livro, R.id.my_recycler_view);
        press(livro, "Nova ocorrência");
        return TestSupport.follow(livro);
    }

    /**
     * Registrar asks for confirmation in an AlertDialog, and its positive button sends the
     * occurrence.
     */
    private static void confirma(LivroOcorrenciaDetalheActivity detalhe) {
        press(detalhe, "Registrar");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void registersAnOccurrenceWithAGalleryPhoto() throws Exception {
        MenuActivity menu = TestSupport.login("maria", "1234");
        LivroOcorrenciaDetalheActivity detalhe = novaOcorrencia(TestSupport.openMenu(menu, "516"));

        // the date from the calendar dialog (day 1 of the month it opens on)
        detalhe.findViewById(R.id.btnData).performClick();
        // The calendar dialog fragment is added asynchronously, so its tag is polled until it
        // appears.
        TestSupport.waitUntil(() -> detalhe.getSupportFragmentManager().findFragmentByTag("test-simple-calendar") != null);
        DialogFragment calendario = (DialogFragment) detalhe.getSupportFragmentManager().findFragmentByTag("test-simple-calendar");
        Calendar mes = Calendar.getInstance();
        CalendarDay dia1 = CalendarDay.from(mes.get(Calendar.YEAR), mes.get(Calendar.MONTH), 1);
        View[] alvo = new View[1];
        // The day views exist only once the dialog has laid out. The one-element array lets the
        // lambda hand back the view it found.
        TestSupport.waitUntil(() -> (alvo[0] = TestSupport.dayView(calendario.getDialog().getWindow().getDecorView(), dia1)) != null);
        alvo[0].performClick();
        // The expected string is day 1 of the current month in dd/MM/yyyy, and the field must
        // already show it before OK is pressed.
        String data = new SimpleDateFormat("dd/MM/yyyy").format(dia1.getDate());
        assertEquals(data, ((EditText) detalhe.findViewById(R.id.edtData)).getText().toString());
        ((AlertDialog) calendario.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the time from the TimePickerFragment
        detalhe.findViewById(R.id.btnHora).performClick();
        // The time picker lives in the platform FragmentManager, not the support one. Executing
        // the pending transactions adds it, so that findFragmentByTag can find it.
        detalhe.getFragmentManager().executePendingTransactions();
        TimePickerDialog relogio = (TimePickerDialog)
                ((android.app.DialogFragment) detalhe.getFragmentManager().findFragmentByTag("timePicker")).getDialog();
        // 21 and 5 come out as "21:05", with the minutes padded to two digits.
        relogio.updateTime(21, 5);
        relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("21:05", ((EditText) detalhe.findViewById(R.id.edtInicio)).getText().toString());

        // the cited unit and the text
        Spinner unidades = detalhe.findViewById(R.id.SpinnerUnidades);
        // Selecting a unit toasts its name, and index 1 is the second of the five units.
        unidades.setSelection(1);
        TestSupport.waitUntil(() -> "Apto 102 - Bloco A".equals(TestSupport.latestToast()));
        assertEquals(5, unidades.getCount());  // every unit of the building, as the síndico's unit list
        ((EditText) detalhe.findViewById(R.id.edtOcorrencia)).setText("Lixo deixado no corredor do 2º andar.");

        // a photo picked in the gallery
        Midia.arquivo = jpeg();
        ShadowActivity.IntentForResult pedido = galeria(detalhe);
        // The gallery is opened with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        shadowOf(detalhe).receiveResult(pedido.intent, Activity.RESULT_OK, FOTO);
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) detalhe.findViewById(R.id.ivImagem)).getDrawable()).getBitmap();
        // The register screen shows the 64x48 picture at half size, 32x24.
        assertEquals(32, mostrada.getWidth());
        assertEquals(24, mostrada.getHeight());

        confirma(detalhe);
        // Once the server accepts the occurrence, the screen finishes and toasts.
        TestSupport.waitUntil(detalhe::isFinishing);
        assertEquals("Ocorrência registrada com sucesso.", TestSupport.latestToast());

        // listed for maria, and its page shows the photo that was sent
        LivroOcorrenciaActivity livro = TestSupport.openMenu(menu, "516");
        RecyclerView lista = TestSupport.rows(livro, R.id.my_recycler_view);
        assertEquals(3, lista.getAdapter().getItemCount());
        // The new occurrence is found by its date and time, so the test does not rely on the list
        // order.
        int nova = -1;
        for (int i = 0; i < 3; i++) {
            if (text(lista, i, R.id.info).equals(data + " - 21:05")) nova = i;
        }
        TestSupport.tapRow(lista, nova);
        LivroOcorrenciaVisualizarActivity visualizar = TestSupport.follow(livro);
        assertEquals("Unidade: Apto 102 - Bloco A", text(visualizar, R.id.tvMensagem3));
        assertEquals("Ocorrência: Lixo deixado no corredor do 2º andar.", text(visualizar, R.id.tvMensagem4));
        // The new occurrence gets id 4.
        assertEquals(PAGINA + "4", shadowOf((WebView) visualizar.findViewById(R.id.webView)).getLastLoadedUrl());
        String html = pagina(4);
        // The image is embedded as a data URI. The base64 text starts 7 characters after the index
        // of "base64" (the word plus its comma) and ends at the next double quote.
        String base64 = html.substring(html.indexOf("base64,") + 7, html.indexOf('"', html.indexOf("base64,")));
        byte[] enviada = Base64.decode(base64, Base64.DEFAULT);
        Bitmap guardada = BitmapFactory.decodeByteArray(enviada, 0, enviada.length);
        // The stored image is the half-size 32x24 picture, so the upload sent what the preview
        // showed.
        assertEquals(32, guardada.getWidth());
        assertEquals(24, guardada.getHeight());
    }

    @Test
    public void aCameraPhotoShowsInThePreview() throws Exception {
        LivroOcorrenciaDetalheActivity detalhe = novaOcorrencia(livroDaMaria());
        // The camera permission and a resolvable capture activity are both in place so that Foto
        // starts the capture Intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Midia.class, "media");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(detalhe.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        press(detalhe, "Foto");
        ShadowActivity.IntentForResult pedido = shadowOf(detalhe).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        // The screen names its output file through EXTRA_OUTPUT, and the fake camera writes a
        // 64x48 JPEG there.
        Uri destino = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap foto = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(destino.getPath())) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen must read back the file it named.
        shadowOf(detalhe).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        Bitmap mostrada = ((BitmapDrawable) ((ImageView) detalhe.findViewById(R.id.ivImagem)).getDrawable()).getBitmap();
        // A camera picture shows at its full 64x48, unlike a gallery pick, which is halved.
        assertEquals(64, mostrada.getWidth());
        assertEquals(48, mostrada.getHeight());
    }

    @Test
    public void withoutGalleryOrCameraPermissionTheToastShows() throws Exception {
        // No permission is granted in this test, so both buttons only toast.
        LivroOcorrenciaDetalheActivity detalhe = novaOcorrencia(livroDaMaria());
        press(detalhe, "Galeria");
        assertEquals("Aplicativo sem acesso a GALERIA DE FOTOS, favor habilite nas configurações do dispositivo.",
                TestSupport.latestToast());
        press(detalhe, "Foto");
        assertEquals("Aplicativo sem acesso a CAMERA, favor habilite nas configurações do dispositivo.",
                TestSupport.latestToast());
        // nothing started after the camera permission request of onCreate: no picker, no camera
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detalhe).getNextStartedActivity().getAction());
    }

    @Test
    public void theServersErroIsShown() throws Exception {
        LivroOcorrenciaDetalheActivity detalhe = novaOcorrencia(livroDaMaria());
        // no date; the spinner selects its first unit by itself, as on a device
        ((EditText) detalhe.findViewById(R.id.edtInicio)).setText("10:00");
        ((EditText) detalhe.findViewById(R.id.edtOcorrencia)).setText("Sem data.");
        // The occurrence is sent without a date. The error appears in tvMensagem and as a toast,
        // and the screen stays open.
        confirma(detalhe);
        TextView mensagem = detalhe.findViewById(R.id.tvMensagem);
        TestSupport.waitUntil(() -> mensagem.getVisibility() == View.VISIBLE);
        assertEquals("Informe a data", mensagem.getText().toString());
        assertEquals("Informe a data", TestSupport.latestToast());
        assertFalse(detalhe.isFinishing());
    }

    private static String pagina(int id) throws Exception {
        try (InputStream in = new URL(PAGINA + id).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // page as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
