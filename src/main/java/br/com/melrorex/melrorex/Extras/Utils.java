/*
 * Turns JSON text fetched by NetworkUtils.getJSONFromAPI into model objects. getLista parses an
 * array into Menu items and getInformacao parses one into a Pessoa, each through a private parser
 * that catches JSONException. A private helper downloads a URL and decodes it as a Bitmap.
 */
package br.com.melrorex.melrorex.Extras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.melrorex.melrorex.Model.Menu;
import br.com.melrorex.melrorex.Model.Pessoa;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public Utils() {
    }

    public ArrayList<Menu> getLista(String end){
        ArrayList<Menu> lista = new ArrayList<Menu>();

        String json = NetworkUtils.getJSONFromAPI(end);

        lista = this.listaMenu(json);

        return lista;
    }

    private ArrayList<Menu> listaMenu (String json){
        ArrayList<Menu> arrayRetorno = new ArrayList();

        // On a parse error the loop stops and the list built so far is returned, so a bad fourth
        // element yields the first three items; an empty array yields an empty list.
        try {
            JSONArray arrayMenu = new JSONArray(json);

            for (int i=0;i<arrayMenu.length();i++){
                JSONObject objRegistro = arrayMenu.getJSONObject(i);

                String id = objRegistro.get("Id").toString();
                String menu = objRegistro.get("Nome").toString();

                Menu objMenu = new Menu("","");
                objMenu.setId(id);
                objMenu.setMenu(menu);
                // Index i always equals the list's current size here, so add(i, ...) appends.
                arrayRetorno.add(i,objMenu);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayRetorno;
    }

    public Pessoa getInformacao(String end){
        String json = NetworkUtils.getJSONFromAPI(end);

        Log.i("Resultado", json);
        Pessoa retorno = parseJson(json);

        return retorno;
    }

    private Pessoa parseJson(String json){

        Pessoa pessoa = null;

        try{
            pessoa = new Pessoa();
            JSONArray arrayPessoa = new JSONArray(json);

            // Each element must carry Id and Nome, because get throws JSONException for a missing
            // key and the catch then returns null.
            for (int i=0;i<arrayPessoa.length();i++){
                JSONObject objRegistro = arrayPessoa.getJSONObject(i);

                String id = objRegistro.get("Id").toString();
                String nome = objRegistro.get("Nome").toString();
            }
            //pega o primeiro elemento do JSONArray que está na posição zero do vetor
            JSONObject objPessoa = new JSONObject(arrayPessoa.getString(0));

            pessoa.setNome(objPessoa.get("Nome").toString());
            pessoa.setSobrenome(objPessoa.get("Id").toString());

        }catch (JSONException e){
            e.printStackTrace();
            pessoa = null;
        }
        return pessoa;
    }

    private Bitmap baixarImagem(String url){

        Bitmap bitmap = null;
        // Returns null when building, opening or reading the URL fails; BitmapFactory.decodeStream
        // also returns null when the bytes are not a decodable image.
        try{
            URL endereco = new URL(url);
            InputStream inputStream = endereco.openStream();

            bitmap = BitmapFactory.decodeStream(inputStream);

            inputStream.close();
        }catch (IOException e){
            e.printStackTrace();
            bitmap = null;
        }
        return  bitmap;

    }
}
