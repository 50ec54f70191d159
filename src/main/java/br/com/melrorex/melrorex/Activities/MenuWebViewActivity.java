/*
 * Shows a web page or an HTML string chosen by the "Opcao" extra and uses that value as the
 * toolbar title. Some options treat the "html" extra as an address, three load it as markup, and
 * the rest open one of two fixed addresses. For DOCUMENTOS_DIVERSOS, a download listener saves
 * files to the public Downloads folder. After a delay it hands the saved file, or else the
 * original link, to another app and closes this screen.
 */
package br.com.melrorex.melrorex.Activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.melrorex.melrorex.R;

import java.io.File;

public class MenuWebViewActivity extends AppCompatActivity{

    private String sOpcao;
    private WebView view;
    private String sUrl;
    private String sSubTitulo;
    private String sHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_opcao_webview);

        // The "Opcao" extra must be present because it is trimmed without a null check; a missing
        // "subtitulo" becomes an empty string.
        Bundle params = getIntent().getExtras();
        sOpcao = params.getString("Opcao");
        sSubTitulo = params.getString("subtitulo");
        sHtml =  params.getString("html");

        if(sSubTitulo == null){
            sSubTitulo = "";
        }

        // Picks sUrl. For DESPESAS, DEMONSTRATIVO, DOCUMENTO, WHATSAPP and DOCUMENTOS_DIVERSOS,
        // the "html" extra is taken as the address. WORKPAY gets the payments address, and
        // anything else, including the empty value sent from the drawer, gets the general one.
        // Example: "WHATSAPP" sets sUrl to the html extra, which loadUrl opens below.
        if (!sOpcao.trim().equals("DESPESAS") && !sOpcao.trim().equals("DEMONSTRATIVO") && !sOpcao.trim().equals("DOCUMENTO") && !sOpcao.trim().equals("WHATSAPP") && !sOpcao.trim().equals("DOCUMENTOS_DIVERSOS")){
            if (sOpcao.trim().equals("WORKPAY")) {
                sUrl = "https://pagamentos.example/";
            } else {
                sUrl = "http://www.condominio.example/";
            }
        } else {
            sUrl = sHtml;
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(sOpcao);
        myToolbar.setSubtitle(""+sSubTitulo);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Toolbar colours follow the role flag in LoginActivity.M_sindico.
        if(LoginActivity.M_sindico) {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            myToolbar.setNavigationIcon(R.drawable.ic_voltar2);
        } else {
            myToolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            myToolbar.setTitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
            myToolbar.setSubtitleTextColor(getResources().getColor(R.color.morador_titulo_tema));
        }
        view = (WebView) this.findViewById(R.id.webView);
        view.getSettings().setJavaScriptEnabled(true); // enables JavaScript
        view.getSettings().setSupportZoom(false); //disabling WebView's zoom capability
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        view.setWebViewClient(new WebViewClient());

        view.getSettings().setDomStorageEnabled(true);

        // The download listener is attached for this option only; on other pages, download links
        // get no handling from this screen.
        if (sOpcao.trim().equals("DOCUMENTOS_DIVERSOS")) { // baixa arquivos somente para DocumentosDiversos.

            view.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    // Queues the file with the system DownloadManager under a name guessed from
                    // the URL, the Content-Disposition header and the MIME type; the notification
                    // stays visible after the download completes.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));


                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();


                    // aguarda o download antes de procurar o arquivo na pasta, sem travar a tela
                    // A fixed 6-second wait. If the file is not there by
                    // then, the lookup misses and the URL is opened externally instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean Wsegue = true;

                             File downloadFolder = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS);
                            // Looks in Downloads for a file with exactly the guessed name. The
                            // first match is opened through ACTION_VIEW and is always declared as
                            // application/pdf.
                            if(downloadFolder.exists()){
                                File[] files = downloadFolder.listFiles();
                                for(int i = 0; i < files.length; i++){
                                    File f = files[i];
                                    if(f.getName().toString().equals(filename)){
                                        Uri path =Uri.fromFile(f);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setDataAndType(path, "application/pdf");
                                        MenuWebViewActivity.this.startActivity(intent);
                                        Wsegue = false;

                                        finish();
                                        break;
                                    }
                                }
                            }
                            // If there is no match, or no Downloads folder, the original URL goes
                            // to an external ACTION_VIEW handler instead.
                            if (Wsegue) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            }
                            finish();
                        }
                    }, 6000);
                }
           });
        }





        // For these three options the html extra is loaded as markup with zoom enabled.
        // WORKPAY_CARTAO also lands here, so the general address set for it above is not used.
        if(sOpcao.trim().equals("DESPESAS") || sOpcao.trim().equals("WORKPAY_CARTAO") || sOpcao.trim().equals("DEMONSTRATIVO")) {
            view.getSettings().setBuiltInZoomControls(true);
            view.getSettings().setSupportZoom(true);
            view.getSettings().setTextZoom(0);
            if(sOpcao.trim().equals("DEMONSTRATIVO")) {
                    view.setInitialScale(-5);
            }
            view.loadData(sHtml,"text/html", "UTF-8");

        } else {
            view.loadUrl(sUrl);
        }
    }

    /**
     * Home closes the screen, and every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
