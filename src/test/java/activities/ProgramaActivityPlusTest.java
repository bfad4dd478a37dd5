/*
 * Tests the programme page, ProgramaActivityPlus, reached through a search result tap
 * (abrirPrograma), an intent carrying a Programa (abrir), a shared web link and links in its own
 * lists. The static helpers are shared with other test classes. They find rows by name (posicao,
 * clicar) and fragments by class (fragmento), switch tabs (aba) and run queued
 * DatabaseIntentService work (executarServicos). They also drive the share picker
 * (compartilharCom) and read the text the chooser sends (textoCompartilhado). The tests cover the
 * Sinopse, Horários and Social tabs, marks kept across a restart, sharing and posting a tweet.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import adapters.SectionListAdapter;
import containers.Person;
import containers.Programa;
import containers.ShareData;
import containers.Tweet;
import services.DatabaseIntentService;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class ProgramaActivityPlusTest extends GuiaTvTestBase {

    /** Searches the name as the cast rows do, taps the programme in the results, waits for its page. */
    static ActivityController<ProgramaActivityPlus> abrirPrograma(String nome) throws Exception {
        Intent busca = new Intent().putExtra(SearchManager.QUERY, nome);
        SearchActivitySimple s = Robolectric.buildActivity(SearchActivitySimple.class, busca).setup().get();
        ListView lista = (ListView) s.findViewById(R.id.simpleSearchList);
        // posicao returns -1 until the results include the name, so the wait ends only once the
        // programme is listed.
        esperar(() -> posicao(lista, nome) >= 0);
        // The row is looked up by name again instead of being assumed to stay at an earlier index.
        lista.performItemClick(null, posicao(lista, nome), 0);
        // Robolectric only records the intent the search screen started, so it is replayed here in
        // a new ProgramaActivityPlus.
        return abrir(shadowOf(s).getNextStartedActivity());
    }

    /** Starts the programme's page as the app asked for it and waits for its extra data. */
    static ActivityController<ProgramaActivityPlus> abrir(Intent intent) throws Exception {
        ActivityController<ProgramaActivityPlus> c = Robolectric.buildActivity(ProgramaActivityPlus.class, intent).setup();
        ProgramaActivityPlus pa = c.get();
        // The progress bar going GONE is taken as the end of the extra data load; callers rely on
        // the page being filled when abrir returns.
        esperar(() -> pa.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return c;
    }

    /** Runs the database work the screen handed to DatabaseIntentService, as Android would. */
    static void executarServicos() {
        Intent i;
        // Robolectric only records started services. This loop drains that queue and runs
        // onHandleIntent synchronously for DatabaseIntentService intents, dropping any others.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (i.getComponent().getClassName().equals(DatabaseIntentService.class.getName()))
                Robolectric.buildIntentService(DatabaseIntentService.class, i).create().get().onHandleIntent(i);
    }

    /** The row of a list whose item is the programme or person of that name. */
    static int posicao(AbsListView lista, String nome) {
        for (int i = 0; i < lista.getCount(); i++) {
            Object o = lista.getItemAtPosition(i);
            // Search results hold Programa items and cast lists hold Person items, so both are
            // matched. && binds tighter than ||, so each name check goes with its own type.
            if (o instanceof Programa && nome.equals(((Programa) o).getNome())
                    || o instanceof Person && nome.equals(((Person) o).getNome()))
                return i;
        }
        // -1 means not found; callers either wait for a non-negative value or assert on it.
        return -1;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragmento(ProgramaActivityPlus pa, Class<T> classe) {
        // Returns the first attached fragment of that class, or null if none is attached yet.
        for (Fragment f : pa.getSupportFragmentManager().getFragments())
            if (classe.isInstance(f)) return (T) f;
        return null;
    }

    static void aba(ProgramaActivityPlus pa, int aba) {
        ((ViewPager) pa.findViewById(R.id.viewpager)).setCurrentItem(aba);
        // Idling lets the pager attach the tab's fragment before fragmento looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clicar(ExpandableListView lista, String nome) {
        int p = posicao(lista, nome);
        // The name is the assertion's message, so a missing row reports what was looked for.
        assertTrue(nome, p >= 0);
        lista.performItemClick(null, p, p);
    }

    @Test
    public void paginaDoProgramaSinopseHorariosSocial() throws Exception {
        final ProgramaActivityPlus pa = abrirPrograma("Planeta Distante").get();
        assertEquals("Planeta Distante", pa.getSupportActionBar().getTitle().toString());

        // Sinopse: the IMDB title link, the cast (tap searches the person), similar (tap opens it)
        ExpandableListView sinopse = fragmento(pa, ProgramaDescFragment.class).expandableListView;
        // the tab's section list starts with its untitled section's first item, the programme
        SectionListAdapter secoes = ReflectionHelpers.getField(fragmento(pa, ProgramaDescFragment.class), "sectionAdapter");
        assertEquals(secoes.sections.get("").getItem(0), secoes.getItem(0));
        // the stars follow the 0-10 rank (8.1), one a point
        assertEquals(8.1f, ((RatingBar) sinopse.getChildAt(0).findViewById(R.id.rating_stars)).getRating(), 0.5f);
        TextView titulo = (TextView) sinopse.getChildAt(0).findViewById(R.id.titulo_prog);
        URLSpan[] links = ((Spanned) titulo.getText()).getSpans(0, titulo.length(), URLSpan.class);
        // The title's text is a Spanned with a URLSpan; calling its onClick starts the same VIEW
        // intent a tap would.
        links[0].onClick(titulo);
        Intent imdb = shadowOf(pa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, imdb.getAction());
        assertEquals("http://www.imdb.com/title/tt9000005/", imdb.getDataString());
        TextView trailer = (TextView) sinopse.getChildAt(0).findViewById(R.id.trailer);
        ((Spanned) trailer.getText()).getSpans(0, trailer.length(), URLSpan.class)[0].onClick(trailer);
        assertEquals("http://videos.example/trailers/planeta-distante", shadowOf(pa).getNextStartedActivity().getDataString());

        sinopse.expandGroup(1); // the user opens "Cast"
        // Tapping a cast row opens the search for the person's name rather than a person page.
        clicar(sinopse, "Karina Moraes");
        SearchActivitySimple busca = abrirProxima(pa);
        assertEquals("Karina Moraes", busca.getIntent().getStringExtra(SearchManager.QUERY));

        clicar(sinopse, "Caçada no Porto");
        ProgramaActivityPlus similar = abrirProxima(pa);
        assertEquals("Caçada no Porto", similar.getPrograma().getNome());

        // Horários: the showings, by channel
        aba(pa, 1);
        ExpandableListView horarios = fragmento(pa, HorariosFragment.class).expandableListView;
        // The showings load after the tab opens, so the test waits for rows beyond the first view.
        esperar(() -> horarios.getChildCount() > 1);
        assertTrue(textos(horarios).contains("Canal Filmes 1"));

        // Social: the tweets that name the programme
        aba(pa, 2);
        ListView social = fragmento(pa, FeedListFragment.class).listView;
        esperar(() -> social.getCount() > 0);
        // Exactly one tweet names this programme, and its message holds the expected phrase.
        assertEquals(1, social.getCount());
        assertTrue(((Tweet) social.getItemAtPosition(0)).getMessage().contains("Planeta Distante hoje"));
    }

    @Test
    public void programaSemElencoMantemSimilaresNoGrupo2() throws Exception {
        Programa similar = new Programa();
        similar.setNome("A Longa Estrada");
        similar.setCategoria("filme");
        Programa programa = new Programa();
        programa.setNome("Sessão Especial");
        programa.setCategoria("filme");
        programa.setSimilar(new Programa[] { similar });
        // the server knows no such programme, so the page keeps it as it came: similar, no cast
        ProgramaActivityPlus pa = abrir(new Intent(RuntimeEnvironment.getApplication(), ProgramaActivityPlus.class)
                .putExtra("programa_obj", programa)).get();
        ExpandableListView sinopse = fragmento(pa, ProgramaDescFragment.class).expandableListView;
        // The three groups remain even with no cast: group 1, the cast, is empty, and the similar
        // programmes stay in group 2.
        assertEquals(3, sinopse.getExpandableListAdapter().getGroupCount());
        assertEquals(0, sinopse.getExpandableListAdapter().getChildrenCount(1));
        clicar(sinopse, "A Longa Estrada");
        // Tapping a similar programme starts the page with the whole Programa in programa_obj.
        assertEquals("A Longa Estrada", ((Programa) shadowOf(pa).getNextStartedActivity().getExtras().get("programa_obj")).getNome());
    }

    @Test
    public void serieVistaDeNovoPeloLinkCompartilhadoFicaCompleta() throws Exception {
        ProgramaActivityPlus pa = abrirPrograma("Hospital Central").get();
        // a second visit, from the page the app shares: the name comes in the link's form and the
        // seasons are already loaded, so the page must not stay marked for another fetch
        ShareData share = new ShareData();
        share.programa = pa.getPrograma();
        // getInternetPage gives the web address the share uses; opening it through SplashScreen
        // with ACTION_VIEW reproduces following that link.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(share.getInternetPage()))).setup().get();
        ProgramaActivityPlus deNovo = abrir(shadowOf(splash).getNextStartedActivity()).get();
        // The name must come back in its normal form, not in the form the link writes it.
        assertEquals("Hospital Central", deNovo.getPrograma().getNome());
        assertTrue(deNovo.getPrograma().isEnriched());
    }

    @Test
    public void marcasDoProgramaFicamNoBancoAposReinicio() throws Exception {
        ActivityController<ProgramaActivityPlus> c = abrirPrograma("Cartas ao Mar");
        // getFavoriteKey is the key under which all four marks are kept, both in memory and in the
        // database.
        String chave = c.get().getPrograma().getFavoriteKey();
        View linha = fragmento(c.get(), ProgramaDescFragment.class).expandableListView.getChildAt(0);
        linha.findViewById(R.id.favoritoButton).performClick();
        linha.findViewById(R.id.seenButton).performClick();
        assertTrue(((Checkable) linha.findViewById(R.id.favoritoButton)).isChecked());
        // The seen mark is confirmed by a toast, and the favourite mark by the button's checked
        // state.
        assertEquals(c.get().getString(R.string.seen), ShadowToast.getTextOfLatestToast());
        linha.findViewById(R.id.haveItButton).performClick();
        assertEquals("Adicionado a biblioteca", ShadowToast.getTextOfLatestToast());
        // pause comes before executarServicos, so the service work queued when the page leaves the
        // foreground is run as well.
        c.pause();
        executarServicos();

        // a new process: the flags in memory are gone, the app loads them from the database
        ProgramacaoRepository.removeFavorito(chave);
        ProgramacaoRepository.removeSeen(chave);
        ProgramacaoRepository.removeLibrary(chave);
        app().getDB().close();
        encerrarParse();
        app().onCreate();
        c = abrirPrograma("Cartas ao Mar");
        linha = fragmento(c.get(), ProgramaDescFragment.class).expandableListView.getChildAt(0);
        assertTrue(((Checkable) linha.findViewById(R.id.favoritoButton)).isChecked());
        assertTrue(((Checkable) linha.findViewById(R.id.seenButton)).isChecked());
        // wantToSee was never set, so it must load unchecked.
        assertFalse(((Checkable) linha.findViewById(R.id.wantToSeeButton)).isChecked());
        assertTrue(((Checkable) linha.findViewById(R.id.haveItButton)).isChecked());
        linha.findViewById(R.id.wantToSeeButton).performClick();
        linha.findViewById(R.id.haveItButton).performClick();
        assertEquals("Tirado da biblioteca", ShadowToast.getTextOfLatestToast());
        c.pause();
        executarServicos();
        // getAllFavorites groups keys by mark letter. f, s, w and l match the favourite, seen,
        // want-to-see and library buttons pressed above, and the library one was just removed.
        HashMap<String, HashSet<String>> banco = app().getDB().getAllFavorites();
        assertTrue(banco.get("f").contains(chave));
        assertTrue(banco.get("s").contains(chave));
        assertTrue(banco.get("w").contains(chave));
        assertFalse(banco.get("l").contains(chave));
    }

    /** Chooses an option of the share picker the screen shows. */
    static void compartilharCom(ProgramaActivityPlus pa, String opcao) {
        // Idles first so the picker fragment added by the share action is attached.
        shadowOf(Looper.getMainLooper()).idle();
        SharePicker picker = (SharePicker) pa.getSupportFragmentManager().findFragmentByTag("share_picker");
        for (int p = 0; p < picker.mListView.getCount(); p++)
            if (picker.mListView.getItemAtPosition(p).equals(opcao)) picker.mListView.performItemClick(null, p, p);
        if (opcao == null) picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String textoCompartilhado(ProgramaActivityPlus pa) {
        // The page wraps its send intent in a chooser, so the text is read from the inner
        // ACTION_SEND intent.
        Intent chooser = shadowOf(pa).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        return envio.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void compartilhaUmHorarioComOutrosApps() throws Exception {
        ProgramaActivityPlus pa = abrirPrograma("A Longa Estrada").get();
        aba(pa, 1);
        ExpandableListView horarios = fragmento(pa, HorariosFragment.class).expandableListView;
        esperar(() -> horarios.getChildCount() > 1);
        View linha = horarios.getChildAt(1);
        String canal = ((TextView) linha.findViewById(R.id.toptext)).getText().toString();
        String quando = ((TextView) linha.findViewById(R.id.bottomtext)).getText().toString();
        linha.findViewById(R.id.iconshare).performClick();
        compartilharCom(pa, SharePicker.OUTROS);
        String texto = textoCompartilhado(pa);
        assertTrue(texto, texto.startsWith("Vai passar A Longa Estrada n"));
        assertTrue(texto, texto.contains(canal + ", dia "));
        // The time is the last word of the row's bottom text. For example, a bottom text ending
        // "21:30" must appear as " as 21:30 #gtvbr" followed by the details link.
        assertTrue(texto, texto.contains(" as " + quando.substring(quando.lastIndexOf(' ') + 1) + " #gtvbr http://tvguide-app.example/detalhes"));
    }

    @Test
    public void compartilhaOProgramaPeloTwitterGPlusEHorarioDeSerie() throws Exception {
        ProgramaActivityPlus pa = abrirPrograma("A Longa Estrada").get();
        // the action bar's share: no showing
        pa.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        compartilharCom(pa, null);
        // Closing the picker without a choice starts nothing.
        assertNull(shadowOf(pa).getNextStartedActivity());

        pa.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        compartilharCom(pa, SharePicker.TWITTER);
        // The tweet option uses startActivityForResult, so its intent is taken from the for-result
        // queue.
        Intent tweet = shadowOf(pa).getNextStartedActivityForResult().intent;
        assertEquals(PostMessageDialog.class.getName(), tweet.getComponent().getClassName());
        assertEquals("Vai passar A Longa Estrada", tweet.getStringExtra("message_text"));

        pa.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        compartilharCom(pa, SharePicker.GOOGLE_PLUS);
        String texto = textoCompartilhado(pa);
        // "deep_link_id=" is 13 characters, so the id starts right after it; the id is URL-decoded
        // and then Base64-decoded. Its first 17 characters are the 15-character name followed by
        // two bars.
        String link = Uri.decode(texto.substring(texto.indexOf("deep_link_id=") + 13));
        assertEquals("A Longa Estrada||", new String(Base64.decode(link, 0), "UTF-8").substring(0, 17));

        // a series: its showings are the third tab, after the seasons
        ProgramaActivityPlus serie = abrirPrograma("Hospital Central").get();
        // For a series the seasons take a tab, so the showings are at index 2, not 1.
        aba(serie, 2);
        ExpandableListView horarios = fragmento(serie, HorariosFragment.class).expandableListView;
        esperar(() -> horarios.getChildCount() > 1);
        View linha = horarios.getChildAt(1);
        linha.findViewById(R.id.iconshare).performClick();
        compartilharCom(serie, SharePicker.OUTROS);
        texto = textoCompartilhado(serie);
        assertTrue(texto, texto.contains("Hospital Central n") && texto.contains(((TextView) linha.findViewById(R.id.toptext)).getText() + ", dia "));
    }

    @Test
    public void postaTweetQueABuscaMostraDepois() throws Exception {
        ProgramaActivityPlus pa = abrirPrograma("A Casa da Colina").get();
        pa.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        compartilharCom(pa, SharePicker.TWITTER);
        ShadowActivity.IntentForResult pedido = shadowOf(pa).getNextStartedActivityForResult();
        PostMessageDialog dialogo = Robolectric.buildActivity(PostMessageDialog.class, pedido.intent).setup().get();
        TextView mensagem = (TextView) dialogo.findViewById(R.id.editTextMessage);
        assertEquals("Vai passar A Casa da Colina", mensagem.getText().toString());
        // The counter shows 34 for the 27-character text, against a limit of 140. The 7 extra
        // characters match the " #gtvbr" the posted tweet ends with.
        assertEquals("34 / 140", ((TextView) dialogo.findViewById(R.id.textViewNumChars)).getText().toString());
        mensagem.setText("A Casa da Colina dá medo de verdade");
        dialogo.findViewById(R.id.buttonPost).performClick();
        assertTrue(dialogo.isFinishing());
        // Robolectric records the finished dialog's result but does not deliver it, so the result
        // is handed to the page here.
        shadowOf(pa).receiveResult(pedido.intent, shadowOf(dialogo).getResultCode(), shadowOf(dialogo).getResultIntent());
        esperar(() -> "Tweet enviado".equals(ShadowToast.getTextOfLatestToast()));

        // the news list (#gtvbr) finds it, newest first
        FeedActivityPlus noticias = Robolectric.buildActivity(FeedActivityPlus.class).setup().get();
        ListView lista = (ListView) noticias.findViewById(R.id.listView);
        esperar(() -> lista.getCount() > 0);
        String postado = ((Tweet) lista.getItemAtPosition(0)).getMessage();
        assertTrue(postado, postado.startsWith("A Casa da Colina dá medo de verdade") && postado.endsWith(" #gtvbr"));
    }

    static String textos(View v) {
        // A TextView adds its text and a newline. A ViewGroup recurses over its children in order,
        // and any other view adds nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
