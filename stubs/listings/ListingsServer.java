/*
 * Stub: a small replacement for the app's listings server (and for the Twitter search/post it
 * uses), which can't be had. It answers every listing URL the app builds (schedules, categories,
 * highlights, search, GMT offset, operators and line-ups, programme details, seasons, showings,
 * channel icons) by computing the answer from the request over the plain data file beside it,
 * listings.json (re-read whenever it changes). Schedules there are daily times, so every date has
 * programmes. It listens on port 80 of the address the placeholder hosts resolve to through the
 * hosts file stubs/hosts (java -Djdk.net.hosts.file=stubs/hosts).
 */
package listings;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class ListingsServer {

    /** Days of showings given with highlights, search results, details and watch-list showings. */
    private static final int DIAS = 7;
    private static final String JSON = "application/json; charset=utf-8";
    private static final String IMAGENS = "http://images.example/imagens/";
    private static final DateTimeFormatter TWITTER_DATE =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    private static ListingsServer running;

    private final HttpServer server;
    private final File dataFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> tweetsRecebidos = new ArrayList<>();
    private long dataStamp = -1;
    private JsonObject data;
    private ZoneOffset zona;
    private final Map<String, JsonObject> programas = new LinkedHashMap<>();
    /** codigo -> the channel's daily slots, sorted by time. */
    private final Map<String, List<Slot>> grades = new LinkedHashMap<>();
    private byte[] png;

    private static class Slot {
        int inicio, duracao; // minutes
        String programa;
    }

    /** One showing: a slot on a date. */
    private static class Exibicao {
        String canal;
        LocalDate data;
        Slot slot;
        int indice; // of the slot in the channel's grade
        long inicioMin() { return data.toEpochDay() * 1440 + slot.inicio; }
    }

    private ListingsServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        carregar();
        InetAddress endereco = InetAddress.getByName("api.example");
        server = HttpServer.create(new InetSocketAddress(endereco, 80), 0);
        server.createContext("/", this::atender);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "listings-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the server (or returns the one already running in this JVM). */
    public static synchronized ListingsServer start() {
        if (running == null) {
            try {
                running = new ListingsServer(new File(System.getProperty("listings.data", "stubs/listings/listings.json")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        server.stop(0);
        synchronized (ListingsServer.class) {
            if (running == this) running = null;
        }
    }

    // ---------------------------------------------------------------- data

    private synchronized void carregar() throws IOException {
        if (dataFile.lastModified() == dataStamp) return;
        dataStamp = dataFile.lastModified();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        zona = ZoneOffset.ofHours(data.get("gmt").getAsInt());
        programas.clear();
        for (JsonElement e : data.getAsJsonArray("programas"))
            programas.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        grades.clear();
        for (JsonElement e : data.getAsJsonArray("canais")) {
            List<Slot> slots = new ArrayList<>();
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("grade")) {
                String[] t = g.getAsString().trim().split("\\s+");
                Slot s = new Slot();
                s.inicio = Integer.parseInt(t[0].substring(0, 2)) * 60 + Integer.parseInt(t[0].substring(3, 5));
                s.programa = t[1];
                slots.add(s);
            }
            slots.sort(Comparator.comparingInt(s -> s.inicio));
            for (int i = 0; i < slots.size(); i++) // a slot lasts until the next one (the first, next day)
                slots.get(i).duracao = ((i + 1 < slots.size() ? slots.get(i + 1).inicio : slots.get(0).inicio + 1440) - slots.get(i).inicio);
            grades.put(str(e.getAsJsonObject(), "codigo"), slots);
        }
    }

    private LocalDate hoje() { return LocalDate.now(zona); }

    /** Showings on dates [de, ate] on every channel, sorted by start, that pass the filter. */
    private List<Exibicao> exibicoes(String canal, LocalDate de, LocalDate ate, Predicate<Exibicao> filtro) {
        List<Exibicao> res = new ArrayList<>();
        for (LocalDate d = de; !d.isAfter(ate); d = d.plusDays(1))
            for (Map.Entry<String, List<Slot>> g : grades.entrySet()) {
                if (canal != null && !canal.equals(g.getKey())) continue;
                for (int i = 0; i < g.getValue().size(); i++) {
                    Exibicao x = new Exibicao();
                    x.canal = g.getKey();
                    x.data = d;
                    x.slot = g.getValue().get(i);
                    x.indice = i;
                    if (programas.containsKey(x.slot.programa) && filtro.test(x)) res.add(x);
                }
            }
        res.sort(Comparator.comparingLong(Exibicao::inicioMin));
        return res;
    }

    private List<Exibicao> exibicoesDe(JsonObject p, LocalDate de, int dias) {
        String id = str(p, "id");
        return exibicoes(null, de, de.plusDays(dias - 1), x -> x.slot.programa.equals(id));
    }

    /** The episodes of a series in order: {season, episode, title, synopsis}. */
    private static List<String[]> episodios(JsonObject p) {
        List<String[]> res = new ArrayList<>();
        if (p.has("temporadas")) {
            JsonArray ts = p.getAsJsonArray("temporadas");
            for (int s = 0; s < ts.size(); s++)
                for (int e = 0; e < ts.get(s).getAsJsonArray().size(); e++) {
                    JsonArray ep = ts.get(s).getAsJsonArray().get(e).getAsJsonArray();
                    res.add(new String[]{String.valueOf(s + 1), String.valueOf(e + 1), ep.get(0).getAsString(), ep.get(1).getAsString()});
                }
        }
        return res;
    }

    /** A series' showings on a channel air its episodes in turn, day after day. */
    private String[] episodio(Exibicao x) {
        List<String[]> eps = episodios(programas.get(x.slot.programa));
        if (eps.isEmpty()) return null;
        int porDia = 0, antes = 0;
        List<Slot> grade = grades.get(x.canal);
        for (int i = 0; i < grade.size(); i++)
            if (grade.get(i).programa.equals(x.slot.programa)) {
                porDia++;
                if (i < x.indice) antes++;
            }
        long n = x.data.toEpochDay() * porDia + antes;
        return eps.get((int) Math.floorMod(n, (long) eps.size()));
    }

    private JsonObject horario(Exibicao x) {
        JsonObject p = programas.get(x.slot.programa);
        String[] ep = episodio(x);
        JsonObject h = new JsonObject();
        h.addProperty("canal", x.canal);
        h.addProperty("data", x.data.toString());
        h.addProperty("hora", hhmm(x.slot.inicio));
        h.addProperty("duracao", hhmm(x.slot.duracao));
        h.addProperty("episodio", ep == null ? "" : ep[0] + "." + ep[1]);
        h.addProperty("nome_episodio", ep == null ? "" : ep[2]);
        h.addProperty("sinopse", ep == null ? str(p, "descricao") : ep[3]);
        return h;
    }

    /** A programme's display fields (no showings). */
    private JsonObject programa(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"nome", "nome_original", "ano", "tipo", "categoria", "master_categoria", "rank",
                "idTmdb", "idImdb", "tvdb_id", "diretores", "tagline", "trailerUrl"})
            if (p.has(k)) o.add(k, p.get(k));
        if (!o.has("nome_original")) o.addProperty("nome_original", "");
        o.addProperty("descricao", str(p, "descricao"));
        o.addProperty("sinopse", str(p, "descricao"));
        List<String> atores = new ArrayList<>();
        for (String[] a : elenco(p)) atores.add(a[0]);
        if (!atores.isEmpty()) o.addProperty("atores", String.join("%%", atores));
        String img = IMAGENS + "programas/" + str(p, "id");
        o.addProperty("thumbUrl", img + ".png");
        o.addProperty("posterUrl", img + "_poster.png");
        o.addProperty("fanartUrl", img + "_fanart.png");
        return o;
    }

    /**
     * A programme with the given showings, as objects and as horariosStr: in the ";;"/"&&" form
     * for details (the app marks them dataFromJson), else in the "&&"/"," form.
     */
    private JsonObject programa(JsonObject p, List<Exibicao> xs, boolean detalhes) {
        JsonObject o = programa(p);
        JsonArray hs = new JsonArray();
        List<String> strs = new ArrayList<>();
        for (Exibicao x : xs) {
            JsonObject h = horario(x);
            hs.add(h);
            strs.add(detalhes
                    ? String.join("&&", str(h, "canal"), str(h, "data"), str(h, "hora"), str(h, "duracao"), str(h, "episodio"), str(h, "nome_episodio"))
                    : String.join(",", str(h, "canal"), str(h, "data"), str(h, "hora"), str(h, "duracao"), str(h, "episodio")));
        }
        o.add("horarios", hs);
        o.addProperty("horariosStr", String.join(detalhes ? ";;" : "&&", strs));
        return o;
    }

    /** Groups showings by programme (first showing's order), one element per programme. */
    private JsonArray agrupar(List<Exibicao> xs) {
        Map<String, List<Exibicao>> grupos = new LinkedHashMap<>();
        for (Exibicao x : xs) grupos.computeIfAbsent(x.slot.programa, k -> new ArrayList<>()).add(x);
        JsonArray res = new JsonArray();
        for (Map.Entry<String, List<Exibicao>> g : grupos.entrySet())
            res.add(programa(programas.get(g.getKey()), g.getValue(), false));
        return res;
    }

    private static List<String[]> elenco(JsonObject p) {
        List<String[]> res = new ArrayList<>();
        if (p.has("elenco"))
            for (JsonElement e : p.getAsJsonArray("elenco"))
                res.add(new String[]{e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()});
        return res;
    }

    /** Whether programme p belongs to the category key asked (aliases from "categorias"). */
    private boolean daCategoria(JsonObject p, String pedida) {
        String k = chaveCategoria(pedida), pc = chaveCategoria(str(p, "categoria"));
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("categorias").entrySet())
            if (chaveCategoria(c.getKey()).equals(k)) {
                for (JsonElement a : c.getValue().getAsJsonArray())
                    if (chaveCategoria(a.getAsString()).equals(pc)) return true;
                return false;
            }
        return pc.equals(k);
    }

    // ---------------------------------------------------------------- endpoints

    private Object programacao(Map<String, String> q) {
        LocalDate d = data(q.get("data"));
        if (d == null || !grades.containsKey(q.get("canal"))) return new JsonArray();
        List<Exibicao> xs = exibicoes(q.get("canal"), "1".equals(q.get("ontem")) ? d.minusDays(1) : d,
                "1".equals(q.get("amanha")) ? d.plusDays(1) : d, x -> true);
        JsonArray res = new JsonArray();
        for (Exibicao x : xs) {
            JsonObject o = programa(programas.get(x.slot.programa), List.of(x), false);
            JsonObject h = o.getAsJsonArray("horarios").get(0).getAsJsonObject();
            o.add("episodio", h.get("episodio"));
            o.add("sinopse", h.get("sinopse"));
            res.add(o);
        }
        return res;
    }

    /**
     * Programmes of the category on air around the asked hour (yyyy-MM-dd-HH). The window is
     * widened by the span of time zones, since the app asks in the phone's hour and filters the
     * exact hour itself after shifting to its own zone.
     */
    private Object categoria(Map<String, String> q) {
        String dh = q.getOrDefault("data", "");
        LocalDate d = dh.length() == 13 ? data(dh.substring(0, 10)) : null;
        String cat = q.get("categoria");
        if (d == null || cat == null || !dh.substring(11).matches("\\d\\d")) return new JsonArray();
        long h = d.toEpochDay() * 1440 + Integer.parseInt(dh.substring(11)) * 60L;
        long de = h - 12 * 60, ate = h + 14 * 60;
        return agrupar(exibicoes(null, d.minusDays(1), d.plusDays(1), x -> daCategoria(programas.get(x.slot.programa), cat)
                && x.inicioMin() < ate && x.inicioMin() + x.slot.duracao > de));
    }

    private Object destaques(Map<String, String> q) {
        LocalDate d = data(q.get("data"));
        String tipo = q.get("categoria");
        boolean valido = false;
        for (JsonElement e : data.getAsJsonArray("destaques"))
            valido |= tipo != null && chaveCategoria(e.getAsString()).equals(chaveCategoria(tipo));
        if (d == null || !valido) return new JsonArray();
        List<JsonElement> l = agrupar(exibicoes(null, d, d.plusDays(DIAS - 1), x -> daCategoria(programas.get(x.slot.programa), tipo))).asList();
        l.sort(Comparator.comparingDouble(e -> -e.getAsJsonObject().get("rank").getAsDouble())); // best ranked first
        return l;
    }

    /** Words (or, with usequotes=1, the exact phrase) in the title, original title or people. */
    private Object busca(Map<String, String> q) {
        String texto = normalizar(q.getOrDefault("query", ""));
        boolean frase = "1".equals(q.get("usequotes"));
        JsonArray res = new JsonArray();
        if (texto.isEmpty()) return res;
        for (JsonObject p : programas.values()) {
            List<String> campos = new ArrayList<>(List.of(str(p, "nome"), str(p, "nome_original"), str(p, "diretores")));
            for (String[] a : elenco(p)) campos.add(a[0]);
            boolean achou = !frase;
            for (String c : campos) if (frase && normalizar(c).contains(texto)) achou = true;
            if (!frase)
                for (String palavra : texto.split("\\s+"))
                    achou &= normalizar(String.join(" ", campos)).contains(palavra);
            if (achou) res.add(programa(p, exibicoesDe(p, hoje(), DIAS), false));
        }
        return res;
    }

    private Object operadoras(Map<String, String> q) {
        JsonArray res = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("operadoras")) {
            JsonObject op = e.getAsJsonObject();
            if (q.get("id") == null) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "nome", "regiao", "lastupdate"}) o.add(k, op.get(k));
                res.add(o);
            } else if (str(op, "id").equals(q.get("id"))) {
                for (Map.Entry<String, JsonElement> c : op.getAsJsonObject("canais").entrySet()) {
                    JsonObject o = new JsonObject();
                    o.add("n", c.getValue());
                    o.addProperty("id", c.getKey());
                    res.add(o);
                }
            }
        }
        return res;
    }

    /** By TMDB id, else by name ('_' for spaces) within the category, else by name. */
    private JsonObject acharPrograma(Map<String, String> q) {
        String id = q.getOrDefault("id", ""), nome = normalizar(q.getOrDefault("nome", "").replace('_', ' '));
        String cat = q.getOrDefault("categoria", "");
        JsonObject porNome = null;
        for (JsonObject p : programas.values()) {
            if (!id.isEmpty() && (id.equals(str(p, "idTmdb")) || id.equals(str(p, "tvdb_id")))) return p;
            if (!nome.isEmpty() && normalizar(str(p, "nome")).equals(nome)) {
                String tipo = normalizar(str(p, "tipo")).split("[\\s/]")[0];
                if (daCategoria(p, cat) || chaveCategoria(tipo).equals(chaveCategoria(cat))) return p;
                if (porNome == null) porNome = p;
            }
        }
        return porNome;
    }

    private Object dadosExtra(Map<String, String> q) {
        JsonObject p = acharPrograma(q);
        if (p == null) return new JsonObject();
        JsonObject o = programa(p, exibicoesDe(p, hoje().minusDays(1), DIAS + 1), true);
        o.addProperty("descricao_oficial", str(p, "descricao"));
        JsonArray cast = new JsonArray(), similar = new JsonArray();
        for (String[] a : elenco(p)) {
            JsonObject c = new JsonObject();
            c.addProperty("nome", a[0]);
            c.addProperty("character", a[1]);
            c.addProperty("image", "");
            cast.add(c);
        }
        if (p.has("similares"))
            for (JsonElement s : p.getAsJsonArray("similares"))
                if (programas.containsKey(s.getAsString())) similar.add(programa(programas.get(s.getAsString())));
        o.add("cast", cast);
        o.add("similar", similar);
        return o;
    }

    private Object temporadas(Map<String, String> q) {
        JsonArray res = new JsonArray();
        for (JsonObject p : programas.values()) {
            if (!p.has("temporadas") || !str(p, "tvdb_id").equals(q.get("id"))) continue;
            LocalDate estreia = data(str(p, "estreia"));
            List<String[]> eps = episodios(p);
            for (int i = 0; i < eps.size(); i++) {
                String[] ep = eps.get(i);
                int s = Integer.parseInt(ep[0]);
                if (res.size() < s) {
                    JsonObject t = new JsonObject();
                    t.addProperty("number", s);
                    t.addProperty("posterUrl", IMAGENS + "temporadas/" + str(p, "tvdb_id") + "_" + s + ".png");
                    t.add("episodios", new JsonArray());
                    res.add(t);
                }
                JsonObject e = new JsonObject();
                e.addProperty("season", s);
                e.addProperty("episode", Integer.parseInt(ep[1]));
                e.addProperty("title", ep[2]);
                e.addProperty("descricao", ep[3]);
                e.addProperty("description_en", "");
                e.addProperty("first_aired", estreia == null ? "" : estreia.plusWeeks(i).toString());
                e.addProperty("screen", IMAGENS + "episodios/" + str(p, "tvdb_id") + "_" + s + "_" + ep[1] + ".png");
                e.addProperty("tvdb_id", String.format("%s%02d%02d", str(p, "tvdb_id"), s, Integer.parseInt(ep[1])));
                res.get(s - 1).getAsJsonObject().getAsJsonArray("episodios").add(e);
            }
        }
        return res;
    }

    /** A watch-listed film's (idTmdb) or series' (tvdb_id) showings from today on. */
    private Object horarios(Map<String, String> q) {
        JsonArray res = new JsonArray();
        String id = q.getOrDefault("id", "");
        for (JsonObject p : programas.values())
            if (!id.isEmpty() && id.equals(str(p, "series".equals(q.get("categoria")) ? "tvdb_id" : "idTmdb")))
                for (Exibicao x : exibicoesDe(p, hoje(), DIAS)) res.add(horario(x));
        return res;
    }

    /**
     * The tweets built here carry only created_at, text and a user with name, screen_name and
     * profile_image_url, unlike the status objects of the Twitter API, which also hold id, id_str,
     * entities and many other fields that code reading them would find missing here.
     */
    private JsonObject tweet(String nome, String usuario, String texto, ZonedDateTime quando) {
        JsonObject t = new JsonObject(), u = new JsonObject();
        t.addProperty("created_at", quando.format(TWITTER_DATE));
        t.addProperty("text", texto);
        u.addProperty("name", nome);
        u.addProperty("screen_name", usuario);
        u.addProperty("profile_image_url", IMAGENS + "usuarios/" + usuario + ".png");
        t.add("user", u);
        return t;
    }

    /** Tweets of the data file and those posted here, newest first, containing every word of q. */
    private Object buscaTweets(Map<String, String> q) {
        List<JsonObject> todos = new ArrayList<>(tweetsRecebidos);
        ZonedDateTime agora = ZonedDateTime.now(zona);
        for (JsonElement e : data.getAsJsonArray("tweets")) {
            JsonObject t = e.getAsJsonObject();
            todos.add(tweet(str(t, "nome"), str(t, "usuario"), str(t, "texto"), agora.minusMinutes(t.get("minutos").getAsLong())));
        }
        todos.sort(Comparator.comparing((JsonObject t) -> ZonedDateTime.parse(str(t, "created_at"), TWITTER_DATE)).reversed());
        JsonArray statuses = new JsonArray();
        for (JsonObject t : todos) {
            String alvo = normalizar(str(t, "text") + " " + str(t.getAsJsonObject("user"), "name") + " " + str(t.getAsJsonObject("user"), "screen_name"));
            boolean ok = true;
            for (String palavra : normalizar(q.getOrDefault("q", "")).split("\\s+")) ok &= alvo.contains(palavra);
            if (ok) statuses.add(t);
        }
        JsonObject res = new JsonObject();
        res.add("statuses", statuses);
        return res;
    }

    /**
     * Any non-blank status is accepted with no OAuth check, no length limit and no refusal of
     * repeats, and it is kept only in memory until the server stops; Twitter's statuses/update
     * requires OAuth credentials and rejects duplicate and overlong statuses.
     */
    private Object postarTweet(Map<String, String> q) {
        String status = q.get("status");
        if (status == null || status.trim().isEmpty()) return null;
        JsonArray u = data.getAsJsonArray("twitter_usuario");
        JsonObject t = tweet(u.get(0).getAsString(), u.get(1).getAsString(), status, ZonedDateTime.now(zona));
        tweetsRecebidos.add(t);
        return t;
    }

    // ---------------------------------------------------------------- HTTP

    private void atender(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
                try (InputStream in = ex.getRequestBody()) {
                    parametros(new String(in.readAllBytes(), StandardCharsets.UTF_8)).forEach(q::putIfAbsent);
                }
            Object res;
            synchronized (this) {
                carregar();
                if (path.endsWith(".png")) {
                    String nome = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                    boolean conhecido = path.contains("/imagens/");
                    for (JsonElement c : data.getAsJsonArray("canais"))
                        conhecido |= path.contains("/icones/canais/") && nome.equals(str(c.getAsJsonObject(), "imagem"));
                    responder(ex, conhecido ? 200 : 404, "image/png", conhecido ? png() : new byte[0]);
                    return;
                }
                switch (path.substring(path.lastIndexOf('/') + 1)) {
                    case "queryprogramacaojson": res = programacao(q); break;
                    case "querycategoryV3": res = categoria(q); break;
                    case "querywhatsgood": res = destaques(q); break;
                    case "searchprogramaV4": res = busca(q); break;
                    case "gmtprogramacao": res = String.valueOf(data.get("gmt").getAsInt()); break;
                    case "queryoperadoras": res = operadoras(q); break;
                    case "querydadosextraV3": res = dadosExtra(q); break;
                    case "seasons": res = temporadas(q); break;
                    case "queryhorarios": res = horarios(q); break;
                    case "tweets.json": res = buscaTweets(q); break;
                    case "update.json": res = postarTweet(q); break;
                    default: res = null;
                }
            }
            if (res == null) responder(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            else if (res instanceof String) responder(ex, 200, "text/plain; charset=utf-8", ((String) res).getBytes(StandardCharsets.UTF_8));
            else responder(ex, 200, JSON, gson.toJson(res).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            responder(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void responder(HttpExchange ex, int status, String tipo, byte[] corpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }

    /** Query or form data decoded as UTF-8 ('+' is a space); the first value of a name wins. */
    private static Map<String, String> parametros(String raw) {
        Map<String, String> res = new HashMap<>();
        if (raw == null) return res;
        if (!raw.matches("\\p{ASCII}*")) // raw (unencoded) UTF-8 bytes arrive as ISO-8859-1 chars
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String par : raw.split("&")) {
            int i = par.indexOf('=');
            if (i <= 0) continue;
            String v = par.substring(i + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // keeps the raw value
            }
            res.putIfAbsent(par.substring(0, i), v);
        }
        return res;
    }

    /** The placeholder image: one plain grey square. */
    private byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++)
                for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x9E9E9E);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static String hhmm(int minutos) { return String.format("%02d:%02d", minutos / 60, minutos % 60); }

    private static LocalDate data(String s) {
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lower case without accents, spaces trimmed. */
    private static String normalizar(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /** A category key compared without accents, case or a plural "s" ("Séries" = "serie"). */
    private static String chaveCategoria(String s) {
        return normalizar(s).replaceAll("s$", "");
    }
}
