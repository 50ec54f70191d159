/*
 * Blocking HTTP GET helper. getJSONFromAPI opens the connection, reads a 200 body through
 * converterInputStreamToString and disconnects in finally on every path. The network work runs on
 * the calling thread, so Android requires the call to be made off the main thread.
 */
package br.com.melrorex.melrorex.Extras;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * GETs the URL and returns the body read as UTF-8 text. On any failure, including an answer
     * other than 200, it returns "", which the JSON parsers of Utils reject with a JSONException.
     */
    public static String getJSONFromAPI(String url) {
        String retorno = "";
        HttpURLConnection conexao = null;
        try {
            URL apiEnd = new URL(url);
            conexao = (HttpURLConnection) apiEnd.openConnection();
            conexao.setRequestMethod("GET");
            // Both timeouts are 15000 ms, so an unresponsive server makes the call return "" after
            // about 15 s instead of hanging.
            conexao.setReadTimeout(15000);
            conexao.setConnectTimeout(15000);
            conexao.connect();

            if (conexao.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conexao.getInputStream();
                retorno = converterInputStreamToString(is);
                is.close();
            }
        } catch (IOException e) {
            Log.e("NetworkUtils", "Falha ao buscar " + url, e);
            retorno = "";
        } finally {
            if (conexao != null) {
                conexao.disconnect();
            }
        }
        return retorno;
    }

    private static String converterInputStreamToString(InputStream is) throws IOException {
        StringBuilder buffer = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        // Reads in blocks of 4096 chars and appends only the lidos chars actually read, so the
        // last, partial block adds no stale characters.
        char[] bloco = new char[4096];
        int lidos;
        while ((lidos = br.read(bloco)) != -1) {
            buffer.append(bloco, 0, lidos);
        }
        return buffer.toString();
    }
}
