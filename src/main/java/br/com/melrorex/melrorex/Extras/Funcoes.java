/*
 * Helpers used by the screens: a session timer kept in SharedPreferences, the push token cached in
 * LoginActivity.tokenOMP, masks for phones and documents, dd/MM/yyyy checks against today, and two
 * request bodies for the payment checkout. WorkPayHTML and WorkPayXML both pair the names from
 * nomesWorkPay with their 24 arguments by index and pass every value through escapar. Both date
 * checks use converteData and hoje, so they share the same strict format and the same midnight
 * cutoff.
 */
package br.com.melrorex.melrorex.Extras;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melrorex.melrorex.Activities.LoginActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers shared by the screens: session control, push token, phone and document masks, date
 * checks and the WorkPay request bodies.
 */
public class Funcoes {

    /**
     * Endereço do checkout WorkPay para onde o formulário de WorkPayHTML é enviado.
     */
    private static final String URL_CHECKOUT_WORKPAY = "https://pagamentos.example/checkout";

    /**
     * Holds no state; each method works only on its arguments, the preferences and LoginActivity's
     * static fields.
     */
    public Funcoes() {
    }

    /**
     * With iniciar true the session starts now: the time in millis is stored in the
     * "sessaoOMP" preferences and true is returned. With false it tells whether fewer than
     * LoginActivity.TempoSessao minutes passed since that start. Checking does not extend the
     * session, and with no start stored the session counts as expired.
     */
    public boolean Session(Context ctx, boolean iniciar) {
        // MODE_PRIVATE keeps the file to this app; starting and checking must use the same file
        // name and key.
        SharedPreferences sp = ctx.getSharedPreferences("sessaoOMP", Context.MODE_PRIVATE);

        if (iniciar) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("inicioSessao", System.currentTimeMillis());
            // commit writes synchronously, so a check made right after starting already sees the
            // new start time.
            editor.commit();
            return true;
        }

        long inicio = sp.getLong("inicioSessao", 0);
        // 0 is what getLong returns for a missing key, so it marks that no session was ever
        // started.
        if (inicio == 0) {
            return false;
        }
        long decorrido = System.currentTimeMillis() - inicio;
        // With TempoSessao 30 the limit is 30 * 60 * 1000 = 1,800,000 ms; the 60L factor makes the
        // product a long, so large values cannot overflow int.
        return decorrido < LoginActivity.TempoSessao * 60L * 1000L;
    }

    /**
     * Reads the push token, keeps it in LoginActivity.tokenOMP and returns it. While no token is
     * available yet, "" is kept and returned instead of null.
     */
    public String recuperaToken(Context ctx) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            token = "";
        }
        LoginActivity.tokenOMP = token;
        return token;
    }

    /**
     * Formats the digits of a phone number: 10 digits give "(11) 3333-4444" and 11 digits give
     * "(11) 99999-0000". Any other count of digits, including "" and "0", returns the text as
     * received.
     */
    public String formataTelefone(String fone) {
        // Non-digits are removed first, so "(11) 3333-4444" and "1133334444" both count 10 digits.
        String digitos = fone.replaceAll("[^0-9]", "");

        if (digitos.length() == 10) {
            // Split 2/4/4: "1133334444" gives "(11) 3333-4444".
            return "(" + digitos.substring(0, 2) + ") " + digitos.substring(2, 6) + "-" + digitos.substring(6);
        } else if (digitos.length() == 11) {
            // Split 2/5/4 for 11 digits: "11999990000" gives "(11) 99999-0000".
            return "(" + digitos.substring(0, 2) + ") " + digitos.substring(2, 7) + "-" + digitos.substring(7);
        }
        return fone;
    }

    /**
     * True for a real dd/MM/yyyy date (31/02 is refused) that is today or later.
     */
    public boolean ValidaDataLimite(String data) {
        Date d = converteData(data);
        if (d == null) {
            return false;
        }
        return !d.before(hoje());
    }

    /**
     * True for a real dd/MM/yyyy date that is before today.
     */
    public boolean ValidaDataNascimento(String data) {
        Date d = converteData(data);
        if (d == null) {
            return false;
        }
        // Strictly before midnight today, so a birth date equal to today is refused.
        return d.before(hoje());
    }

    /**
     * Puts the characters of value into the '#' places of mask, e.g. "###.###.###-##" with
     * "12345678901" gives "123.456.789-01". With somenteNumeros true, everything but digits is
     * dropped from value first. The result stops where value runs out, so "12345" gives "123.45";
     * characters beyond the mask are left out.
     */
    public String getValueMaskFormat(String mask, String value, boolean somenteNumeros) {
        if (somenteNumeros) {
            value = value.replaceAll("[^0-9]", "");
        }

        StringBuilder retorno = new StringBuilder();
        int j = 0;
        for (int i = 0; i < mask.length(); i++) {
            // The check comes before the character is read, so a literal mask character right
            // after the last value character is never added: with "12345", j is 5 when the mask
            // reaches '.', and the loop stops at "123.45".
            if (j >= value.length()) {
                break;
            }
            char c = mask.charAt(i);
            if (c == '#') {
                retorno.append(value.charAt(j));
                j++;
            } else {
                // Literal mask characters are copied without using up a character of value.
                retorno.append(c);
            }
        }
        return retorno.toString();
    }

    /**
     * Page for the web view: a form that posts this boleto's fields as hidden inputs to the
     * WorkPay checkout and submits itself when the page loads. The page holds no '#' or '%'
     * (values carry them as entities), since the web view loads it as unencoded data.
     */
    public String WorkPayHTML(String chaveWorkPay, String edificio_codigo, String apto, String bloco, String tipo, String edificio_cnpj,
                              String edificio_nome, String edificio_endereco, String edificio_bairro, String edificio_cep, String edificio_cidade, String edificio_uf,
                              String mora_doc, String saca2, String mora_ende, String mora_bair, String mora_cep, String mora_cida, String mora_uf, String mora_mail,
                              String dt_vcto, String total, String lin_dig, String barra) {
        // nomes and valores must keep the same order and length, since the loop pairs them by
        // index.
        String[] nomes = nomesWorkPay();
        String[] valores = new String[]{chaveWorkPay, edificio_codigo, apto, bloco, tipo, edificio_cnpj,
                edificio_nome, edificio_endereco, edificio_bairro, edificio_cep, edificio_cidade, edificio_uf,
                mora_doc, saca2, mora_ende, mora_bair, mora_cep, mora_cida, mora_uf, mora_mail,
                dt_vcto, total, lin_dig, barra};

        String html = "<html><head><meta charset='UTF-8'></head>";
        // The onload submit sends the form at once; the text and the Continuar button remain for
        // when the script does not run.
        html += "<body onload='document.forms[0].submit()'>";
        html += "<form method='post' action='" + URL_CHECKOUT_WORKPAY + "'>";
        for (int i = 0; i < nomes.length; i++) {
            // escapar runs before the '#' and '%' replacements, since &num; and &percnt; contain
            // '&' themselves and would otherwise become &amp;num; and &amp;percnt;.
            html += "<input type='hidden' name='" + nomes[i] + "' value='" + escapar(valores[i]).replace("#", "&num;").replace("%", "&percnt;") + "'/>";
        }
        html += "<p>Aguarde, redirecionando para o pagamento...</p>";
        html += "<input type='submit' value='Continuar'/>";
        html += "</form></body></html>";
        return html;
    }

    /**
     * Request body for …/api/solicitaOMP: {@code <solicitacao>} with one element per argument,
     * named after it, in argument order. Values are XML-escaped and null is sent empty.
     */
    public String WorkPayXML(String chaveWorkPay, String edificio_codigo, String apto, String bloco, String tipo, String edificio_cnpj,
                             String edificio_nome, String edificio_endereco, String edificio_bairro, String edificio_cep, String edificio_cidade, String edificio_uf,
                             String mora_doc, String saca2, String mora_ende, String mora_bair, String mora_cep, String mora_cida, String mora_uf, String mora_mail,
                             String dt_vcto, String total, String lin_dig, String barra) {
        String[] nomes = nomesWorkPay();
        String[] valores = new String[]{chaveWorkPay, edificio_codigo, apto, bloco, tipo, edificio_cnpj,
                edificio_nome, edificio_endereco, edificio_bairro, edificio_cep, edificio_cidade, edificio_uf,
                mora_doc, saca2, mora_ende, mora_bair, mora_cep, mora_cida, mora_uf, mora_mail,
                dt_vcto, total, lin_dig, barra};

        // No XML declaration is written; the body is only the solicitacao element with its
        // children.
        String xml = "<solicitacao>";
        for (int i = 0; i < nomes.length; i++) {
            // Element names come from nomesWorkPay and are not escaped; only the values go through
            // escapar.
            xml += "<" + nomes[i] + ">" + escapar(valores[i]) + "</" + nomes[i] + ">";
        }
        xml += "</solicitacao>";
        return xml;
    }

    private String[] nomesWorkPay() {
        // 24 names in the same order as the parameters of WorkPayHTML and WorkPayXML, so adding a
        // field means changing all three together.
        return new String[]{"chaveWorkPay", "edificio_codigo", "apto", "bloco", "tipo", "edificio_cnpj",
                "edificio_nome", "edificio_endereco", "edificio_bairro", "edificio_cep", "edificio_cidade", "edificio_uf",
                "mora_doc", "saca2", "mora_ende", "mora_bair", "mora_cep", "mora_cida", "mora_uf", "mora_mail",
                "dt_vcto", "total", "lin_dig", "barra"};
    }

    // '&' first, so the entities added after it are not escaped again.
    private String escapar(String valor) {
        if (valor == null) {
            return "";
        }
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    // Null when the text is not a real dd/MM/yyyy date.
    private Date converteData(String data) {
        // A new formatter on each call, since SimpleDateFormat keeps parse state and is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Strict parsing refuses impossible days and months instead of rolling them over;
        // leniently, day 32 would become the 1st of the next month.
        sdf.setLenient(false);
        try {
            // parse(String) reads a date from the start of the text and ignores anything that
            // follows it.
            return sdf.parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    // Today at 00:00, so any time of today compares as today.
    private Date hoje() {
        // Uses the default time zone, as the parser does, so both sides of the comparison agree.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
