/*
 * Downloads the text of one or more URLs off the main thread and shows it in a TextView. AsyncTask
 * passes the string built by doInBackground to onPostExecute on the UI thread, which sets it on
 * the view given to the constructor.
 */
package br.com.tordelia.omeupredio.Activities;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTextAsyncTask extends AsyncTask<String, Void, String> {

    private TextView tv;

    public DownloadTextAsyncTask (TextView tv){
        this.tv = tv;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected void onPostExecute(String result) {
        // AsyncTask calls this on the UI thread, so updating the view here is allowed.
        tv.setText(result);
    }

    @Override
    protected String doInBackground(String... strings) {
        URL url = null;
        HttpURLConnection conexao = null;
        InputStream is = null;
        BufferedReader buffer = null;
        // One buffer is shared by all URLs, so their bodies are joined in argument order; with no
        // URLs the result is empty.
        StringBuffer sb = new StringBuffer();
        for(String u : strings) {
            try {
                url = new URL(u);
                try {
                    conexao = (HttpURLConnection) url.openConnection();
                    is = new BufferedInputStream(conexao.getInputStream());
                    buffer = new BufferedReader( new InputStreamReader(is));
                    String s = null;
                    // readLine drops line terminators, so a body of "a\nb" arrives as "ab".
                    while ((s = buffer.readLine())!=null){
                        sb.append(s);
                    }
                } catch (IOException e) {
                    // A failed request is printed and skipped; text already read from earlier URLs
                    // is kept.
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return sb.toString(); //colocar return dentro do try não é dos melhores empatos, pense em um if que atente erro.
    }
}
