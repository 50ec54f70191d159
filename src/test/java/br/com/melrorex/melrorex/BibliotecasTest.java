/*
 * Robolectric tests of the older login flow, its two menu screens and the helper classes that
 * fetch and parse JSON. The login test follows LoginActivity_old into MenuNewActivity, walks the
 * drawer list to Enquetes, then reuses the login's Intent extras to start MenuListViewActivity
 * without a second login. The helper tests read a list and a person from one URL and join two
 * downloads in a TextView. The last test drives a GetTexto, a request whose send builds the final
 * URL from the stored URI and parameters, puts the headers on an HttpURLConnection and keeps the
 * body as text, then checks that bad raw parameters and headers are refused with
 * IllegalArgumentException.
 */
package br.com.melrorex.melrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.melrorex.melrorex.Activities.EnquetesActivity;
import br.com.melrorex.melrorex.Activities.LoginActivity;
import br.com.melrorex.melrorex.Activities.LoginActivity_old;
import br.com.melrorex.melrorex.Activities.MenuListViewActivity;
import br.com.melrorex.melrorex.Activities.MenuNewActivity;
import br.com.melrorex.melrorex.Extras.NetworkUtils;
import br.com.melrorex.melrorex.Extras.Utils;
import br.com.melrorex.melrorex.Model.Menu;
import br.com.melrorex.melrorex.Model.Pessoa;
import br.com.tordelia.omeupredio.Activities.DownloadTextAsyncTask;
import cz.oblanex.net.http.HttpGetRequest;
import cz.oblanex.net.http.HttpResponse;
import cz.oblanex.net.http.URIBuilder;

/** The older login and menu screens; the library calls. */
@RunWith(RobolectricTestRunner.class)
public class BibliotecasTest {
    /**
     * This URL's body yields both a list and a person, so getLista and getInformacao are checked
     * against the same answer.
     */
    private static final String PESSOAS = "http://localhost/exemplos/pessoas";
    /**
     * The URL already has a query, so GetTexto must join any further parameters with '&', not '?'.
     */
    private static final String GEOCODIGO = "https://maps.googleapis.com/maps/api/geocode/json?address=Rua+Augusta,+Consolacao,+Sao+Paulo";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetServer();
        LoginActivity.M_sindico = false;  // static: a síndico login in an earlier test leaves it set
        LoginActivity.codigoCliente = LoginActivity.loginCliente = LoginActivity.senhaCliente = "";  // so are these
    }

    @Test
    public void olderLoginReachesItsMenuWithTheNames() throws Exception {
        LoginActivity_old login = TestSupport.loginOld("maria", "1234");
        // peekNextStartedActivity leaves the started Intent in place, so it can be read here and
        // still be taken afterwards by follow.
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).peekNextStartedActivity();
        MenuNewActivity menu = TestSupport.follow(login);
        assertFalse("the session check closed the menu", menu.isFinishing());
        Toolbar toolbar = menu.findViewById(R.id.my_toolbar);
        assertEquals("Condomínio Jardim das Flores", String.valueOf(toolbar.getTitle()));
        assertEquals("Olá, Maria Souza", String.valueOf(toolbar.getSubtitle()));

        assertEquals(0, ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().size());  // the drawer shows the list below
        RecyclerView lateral = TestSupport.rows(menu, R.id.my_recycler_view_lateral);
        assertEquals(4, lateral.getAdapter().getItemCount());  // Débitos, Reservas, Meus Dados + Enquetes added
        TestSupport.tapRow(lateral, 3);
        EnquetesActivity enquetes = TestSupport.follow(menu);
        assertEquals("Enquetes", enquetes.getIntent().getStringExtra("Opcao"));
        TestSupport.rows(enquetes, R.id.my_recycler_view);  // the server took the older login's credentials

        ((ViewGroup) toolbar.getParent()).getChildAt(2).performClick();  // Encerrar
        assertTrue(menu.isFinishing());

        // putExtras(started) copies the login's extras onto a new Intent, so the list screen gets
        // the same data the newer menu got.
        Intent lista = new Intent(RuntimeEnvironment.getApplication(), MenuListViewActivity.class).putExtras(started);
        MenuListViewActivity listView = Robolectric.buildActivity(MenuListViewActivity.class, lista).setup().get();
        // This screen greets with the login name as typed, not the full name MenuNewActivity shows
        // in its subtitle.
        assertEquals("Bem vindo maria", String.valueOf(((Toolbar) listView.findViewById(R.id.my_toolbar)).getSubtitle()));
        ListView itens = listView.findViewById(R.id.listViewMenu);
        // Three items, without the Enquetes entry that the drawer list adds.
        assertEquals(3, itens.getAdapter().getCount());
        assertEquals("Débitos", itens.getAdapter().getItem(0));
        assertEquals("Meus Dados", itens.getAdapter().getItem(2));
    }

    @Test
    public void olderLoginRefusedStaysWithAToast() throws Exception {
        LoginActivity_old login = TestSupport.loginOld("maria", "errada");
        // Any toast ends the wait, and only its prefix is checked, so the test does not depend on
        // the server's wording of the reason.
        TestSupport.waitUntil(() -> TestSupport.latestToast() != null);
        assertTrue(TestSupport.latestToast().startsWith("Sem acesso ao sistema, motivo: "));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void utilsParsesTheServedListAndPerson() {
        // Index 1 is the second entry, and its id comes back as a String.
        ArrayList<Menu> lista = new Utils().getLista(PESSOAS);
        assertEquals(4, lista.size());
        assertEquals("102", lista.get(1).getId());
        assertEquals("João Lima", lista.get(1).getMenu());

        Pessoa pessoa = new Utils().getInformacao(PESSOAS);
        assertEquals("Maria Souza", pessoa.getNome());

        // A URL with no data gives an empty list from getLista but null from getInformacao, so
        // callers must handle the two results differently.
        assertEquals(0, new Utils().getLista("http://localhost/exemplos/nada").size());
        assertNull(new Utils().getInformacao("http://localhost/exemplos/nada"));
    }

    @Test
    public void downloadTextJoinsTheBodiesInOrder() throws Exception {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // The task downloads each URL in the order given and puts the joined bodies in the
        // TextView, so the expected value is built from the same calls in the same order.
        new DownloadTextAsyncTask(tv).execute(GEOCODIGO, PESSOAS);
        // The text stays empty until the task's result is posted to the view.
        TestSupport.waitUntil(() -> tv.getText().length() > 0);
        assertEquals(NetworkUtils.getJSONFromAPI(GEOCODIGO) + NetworkUtils.getJSONFromAPI(PESSOAS), tv.getText().toString());
        assertTrue(tv.getText().toString().startsWith("{\"results\": [{\"formatted_address\": \"Rua Augusta"));
    }

    /** The README's example: a GET request whose send() the caller writes. */
    static class GetTexto extends HttpGetRequest {
        /**
         * Keeps the body of the last send for the test to inspect, since HttpResponse carries no
         * data.
         */
        String corpo;

        @Override
        public HttpResponse send() {
            StringBuilder url = new StringBuilder(uri().toString());
            // The first separator depends on whether the URI already has a query; with GEOCODIGO
            // it is '&', and every pair after it also uses '&'. Keys and values are appended
            // without URL encoding, so they must already be URL-safe.
            char separador = uri().getQuery() == null ? '?' : '&';
            for (Map.Entry<String, String> p : parameters().entrySet()) {
                url.append(separador).append(p.getKey()).append('=').append(p.getValue());
                separador = '&';
            }
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
                for (Map.Entry<String, String> h : headers().entrySet()) {
                    // Headers must be set before getInputStream, which sends the request; setting
                    // one after the connection is made throws IllegalStateException.
                    con.setRequestProperty(h.getKey(), h.getValue());
                }
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token; an empty body has no token, which is why hasNext is checked
                // first.
                try (Scanner in = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    corpo = in.hasNext() ? in.next() : "";
                }
            } catch (IOException e) {
                // send declares no checked exception, so an IOException is rethrown unchecked and
                // fails the test directly.
                throw new UncheckedIOException(e);
            }
            return new HttpResponse();
        }
    }

    @Test
    public void httpRequestSendsAndRejectsBadInput() {
        GetTexto get = new GetTexto();
        // to, rawUrlParameters and header each return the request, so the calls chain and send
        // runs last with everything gathered.
        get.to(new URIBuilder(GEOCODIGO))
                .rawUrlParameters("key=CHAVE&language=pt-BR")
                .header("Accept", "application/json")
                .send();
        // The whole body is the failure message, so a failed assertion shows what came back.
        assertTrue(get.corpo, get.corpo.contains("\"lat\": -23.5534"));

        // An empty string and a pair with two '=' signs are both refused when rawUrlParameters is
        // called, before any send.
        for (String bad : new String[] {"", "a=b=c"}) {
            try {
                new GetTexto().rawUrlParameters(bad);
                fail("accepted raw parameters " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
        // A header with an empty name and one with an empty value are each refused at the header
        // call.
        String[][] badHeaders = {{"", "v"}, {"Accept", ""}};
        for (String[] bad : badHeaders) {
            try {
                new GetTexto().header(bad[0], bad[1]);
                fail("accepted header " + bad[0] + ": " + bad[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
