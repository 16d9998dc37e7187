/*
 * Stand-in for the store's web service (the ".svc" endpoints that the app calls under
 * /wcfmtlive/services/). The real service can't be had here. This is a small, working replacement:
 * one com.sun.net.httpserver server on 127.0.0.1 (plain HTTP, port chosen at start), state kept in
 * memory and seeded from store-data.json beside this file, every answer computed from that state and
 * the request, wrapped in the envelope the app's ApiResponse reads:
 *   {"code","status","statusCode","message","data":{...},"body":{...same...}}
 * Run alone:  java -cp <classes>:gson.jar store.server.StoreServer [port]   (prints the base URL)
 * From tests: String base = StoreServer.start();  ...  StoreServer.stop();
 * Routes live in CatalogRoutes (browse/search/home/info), ShopRoutes (cart/checkout/orders/gift cards)
 * and AccountRoutes (account, wish list, pull list, previews, addresses, cards, newsletter, push).
 */
package store.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;

public class StoreServer {

    public static final String PREFIX = "/wcfmtlive/services/";

    /** A handler: request parameters in, data object (or a full envelope from err()) out. */
    public interface Route { Object handle(Query q) throws Exception; }

    private static StoreServer running;

    final Map<String, Route> routes = new HashMap<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    HttpServer http;
    String base = "";              // http://127.0.0.1:port
    Map<String, Object> db;        // the seed file, as read
    final List<Map<String, Object>> products = new ArrayList<>();
    final Map<String, Shopper> shoppers = new LinkedHashMap<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> giftCards = new ArrayList<>();
    final Map<String, List<String>> paypalTokens = new HashMap<>();
    int nextId = 5000;

    // ------------------------------------------------------------------ start / stop

    /** Starts the shared instance (once) and returns the services base URL (ends in '/'). */
    public static synchronized String start() {
        if (running == null) {
            try {
                StoreServer s = new StoreServer();
                s.open(0);
                running = s;
            } catch (Exception e) {
                throw new RuntimeException("store server did not start: " + e, e);
            }
        }
        return running.servicesUrl();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The running instance (tests may read its state), or null. */
    public static synchronized StoreServer instance() { return running; }

    public static void main(String[] args) throws Exception {
        StoreServer s = new StoreServer();
        s.open(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        running = s;
        System.out.println(s.servicesUrl());
    }

    public String servicesUrl() { return base + PREFIX; }

    public StoreServer() throws Exception {
        load();
        CatalogRoutes.register(this);
        ShopRoutes.register(this);
        AccountRoutes.register(this);
    }

    void open(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "store-server"); t.setDaemon(true); return t; }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    void route(String path, Route r) { routes.put(path.toLowerCase(Locale.ROOT), r); }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    void load() throws Exception {
        String text = null;
        try (InputStream in = StoreServer.class.getResourceAsStream("store-data.json")) {
            if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text == null) {
            String p = System.getProperty("store.data", "stubs/store/server/store-data.json");
            File f = new File(p);
            if (!f.exists()) f = new File(System.getProperty("user.dir"), "../" + p);
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        db = gson.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        for (Object o : list("products")) products.add((Map<String, Object>) o);
        for (Object o : list("giftCards")) giftCards.add(new LinkedHashMap<>((Map<String, Object>) o));
        for (Object o : list("shoppers")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Shopper sh = new Shopper(str(m.get("sh_id")));
            sh.info.putAll(m);
            sh.info.remove("addresses"); sh.info.remove("cards"); sh.info.remove("wish");
            sh.info.remove("pulls"); sh.info.remove("newsletters"); sh.info.remove("abItems");
            sh.balance = dbl(m.get("balance"));
            for (Object a : (List<Object>) m.get("addresses")) addAddress(sh, new LinkedHashMap<>((Map<String, Object>) a));
            for (Object c : (List<Object>) m.get("cards")) addCard(sh, new LinkedHashMap<>((Map<String, Object>) c));
            for (Object w : (List<Object>) m.get("wish")) sh.wish.add(str(w));
            ((Map<String, Object>) m.get("pulls")).forEach((k, v) -> sh.pulls.put(k, Integer.parseInt(str(v))));
            ((Map<String, Object>) m.get("abItems")).forEach((k, v) -> sh.abItems.put(k, Integer.parseInt(str(v))));
            for (Object n : (List<Object>) m.get("newsletters")) sh.newsletters.add(str(n));
            shoppers.put(sh.id, sh);
        }
        for (Object o : list("orders")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Shopper sh = shopper(str(m.get("sh_id")));
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Object l : (List<Object>) m.get("lines")) {
                List<Object> pair = (List<Object>) l;
                lines.add(ShopRoutes.line(this, product(str(pair.get(0))), Integer.parseInt(str(pair.get(1)))));
            }
            Map<String, Object> od = ShopRoutes.newOrder(this, sh, str(m.get("od_type")), lines,
                    defaultOf(sh.addresses), defaultOf(sh.cards), "1", "CC", 0);
            od.put("od_stat", m.get("od_stat"));
            od.put("od_stmp", m.get("od_stmp"));
            od.put("od_track", m.get("od_track"));
            od.put("processed", "1");
            if ("Shipped".equals(m.get("od_stat"))) { od.put("totshippedamt", od.get("od_prtot")); od.put("totshippedtax", od.get("od_txtot")); }
            if (m.get("balance_used") != null) sh.balanceHistory.add(map("abc_amount", "-" + m.get("balance_used"), "abc_reason", "Used on order " + od.get("od_id"),
                    "created_stmp", m.get("od_stmp"), "new_balance", m.get("balance_after"), "od_id", od.get("od_id"), "od_type", ShopRoutes.historyType(od)));
            if ("Shipped".equals(m.get("od_stat"))) sh.messages.add(ShopRoutes.orderMessage(od, "has shipped"));
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Query q = new Query(ex.getRequestURI().getRawQuery());
            if (path.startsWith(PREFIX)) {
                String key = path.substring(PREFIX.length()).toLowerCase(Locale.ROOT);
                Route r = routes.get(key);
                Object out;
                if (r == null) {
                    out = err("1", "Unknown service path: " + key);
                } else {
                    try {
                        synchronized (this) { out = r.handle(q); }
                    } catch (Exception e) {
                        e.printStackTrace();
                        out = err("1", "The request could not be handled: " + e.getMessage());
                    }
                }
                if (!(out instanceof Envelope)) out = ok("", out);
                System.out.println("store server: " + key + " -> " + ((Envelope) out).get("code"));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/paypal/")) {
                String token = q.text("token");
                String html = "<html><body><h3>Payment approval (store replacement)</h3>"
                        + "<p><a id='approve' href='sampleshopapp://approved?" + token + "'>Approve payment</a></p>"
                        + "<p><a id='cancel' href='sampleshopapp://cancelled?" + token + "'>Cancel</a></p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "image/png", placeholder(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** A solid image whose colour depends on the requested name: images are names only here. */
    private static byte[] placeholder(String path) throws Exception {
        BufferedImage img = new BufferedImage(120, 180, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ envelope

    static class Envelope extends LinkedHashMap<String, Object> {}

    static Envelope ok(String message, Object data) {
        Envelope e = new Envelope();
        e.put("code", "0"); e.put("status", "0"); e.put("statusCode", "0");
        e.put("message", message == null ? "" : message);
        Object d = data == null ? new LinkedHashMap<>() : data;
        e.put("data", d); e.put("body", d);
        return e;
    }

    static Envelope err(String code, String message) {
        Envelope e = ok(message, null);
        e.put("code", code); e.put("status", code); e.put("statusCode", code);
        return e;
    }

    /** Request parameters. text(a, b) returns the first one present (aliases), trimmed, "" if none. */
    static class Query {
        final Map<String, String> values = new HashMap<>();
        Query(String raw) throws Exception {
            if (raw == null) return;
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                values.put(k, v);
            }
        }
        String text(String... names) {
            for (String n : names) if (values.containsKey(n)) return values.get(n).trim();
            return "";
        }
        int integer(String... names) {
            try { return (int) Double.parseDouble(text(names)); } catch (Exception e) { return 0; }
        }
        double decimal(String... names) { return dbl(text(names)); }
    }

    // ------------------------------------------------------------------ state

    static class Shopper {
        final String id;
        final Map<String, Object> info = new LinkedHashMap<>();
        final LinkedHashMap<String, Integer> cart = new LinkedHashMap<>();   // pr_id -> qty
        final LinkedHashMap<String, Integer> saved = new LinkedHashMap<>();  // saved for later
        final LinkedHashMap<String, Integer> abItems = new LinkedHashMap<>(); // held on the account, paid at checkout
        final List<Map<String, Object>> gcCart = new ArrayList<>();          // gift cards bought
        final LinkedHashSet<String> wish = new LinkedHashSet<>();
        final LinkedHashMap<String, Integer> pulls = new LinkedHashMap<>();  // su_id -> qty
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<String> codewords = new ArrayList<>();
        final Set<String> newsletters = new LinkedHashSet<>();
        final Map<String, String> notif = new LinkedHashMap<>();
        final List<Map<String, Object>> devices = new ArrayList<>();
        final List<Map<String, Object>> balanceHistory = new ArrayList<>();
        final Map<String, Object> pullSettings = new LinkedHashMap<>();
        final Map<String, Object> previewSettings = new LinkedHashMap<>();
        final LinkedList<String> recent = new LinkedList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();         // push messages, newest last
        String recordHistory = "1";
        double balance;
        Shopper(String id) { this.id = id; }
        String get(String k) { return str(info.get(k)); }
    }

    /** The shopper with that id; guests and unknown ids get their own empty state. */
    Shopper shopper(String id) {
        if (id == null || id.isEmpty()) id = "0";
        return shoppers.computeIfAbsent(id, Shopper::new);
    }

    Shopper byLogin(String email) {
        for (Shopper s : shoppers.values()) if (s.get("sh_lgid").equalsIgnoreCase(email.trim())) return s;
        return null;
    }

    int newId() { return ++nextId; }

    Map<String, Object> addAddress(Shopper sh, Map<String, Object> a) {
        a.put("sa_id", String.valueOf(newId()));
        sh.addresses.add(a);
        fillAddress(a);
        if ("1".equals(a.get("is_default"))) setDefault(sh.addresses, a);
        return a;
    }

    Map<String, Object> addCard(Shopper sh, Map<String, Object> c) {
        c.put("pm_id", String.valueOf(newId()));
        sh.cards.add(c);
        fillCard(c);
        if ("1".equals(c.get("is_default")) || sh.cards.size() == 1) setDefault(sh.cards, c);
        return c;
    }

    static void setDefault(List<Map<String, Object>> rows, Map<String, Object> row) {
        for (Map<String, Object> r : rows) r.put("is_default", r == row ? "1" : "0");
    }

    static Map<String, Object> defaultOf(List<Map<String, Object>> rows) {
        for (Map<String, Object> r : rows) if ("1".equals(r.get("is_default"))) return r;
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Derived address keys: country name, the one-line text, type. */
    void fillAddress(Map<String, Object> a) {
        for (String k : new String[]{"sa_desc", "sa_fname", "sa_lname", "sa_cmpny", "sa_addr1", "sa_addr2", "sa_city",
                "sa_state", "sa_zip", "sa_cntry", "sa_phone1", "sa_delivery_instructions", "is_default"})
            a.putIfAbsent(k, "");
        if (str(a.get("is_default")).isEmpty()) a.put("is_default", "0");
        a.put("ct_name", countryName(str(a.get("sa_cntry"))));
        a.putIfAbsent("sa_type", "S");
        a.putIfAbsent("is_store_address", "0");
        a.putIfAbsent("store_address_id", "0");
        a.put("full_address2", fullAddress(a));
    }

    static String fullAddress(Map<String, Object> a) {
        if (a == null) return "";
        StringBuilder b = new StringBuilder();
        b.append(str(a.get("sa_fname"))).append(' ').append(str(a.get("sa_lname"))).append(", ").append(str(a.get("sa_addr1")));
        if (!str(a.get("sa_addr2")).isEmpty()) b.append(", ").append(str(a.get("sa_addr2")));
        b.append(", ").append(str(a.get("sa_city"))).append(", ").append(str(a.get("sa_state"))).append(' ')
                .append(str(a.get("sa_zip"))).append(", ").append(str(a.get("ct_name")));
        return b.toString();
    }

    void fillCard(Map<String, Object> c) {
        for (String k : new String[]{"pm_cardtype", "pm_cardnum", "pm_expmnth", "pm_expyear", "first_name", "last_name", "is_default"})
            c.putIfAbsent(k, "");
        String type = str(c.get("pm_cardtype"));
        String name = type;
        for (Object o : list("cardTypes")) if (type.equals(str(((Map<?, ?>) o).get("pm_cardtype")))) name = str(((Map<?, ?>) o).get("pm_card_name"));
        c.put("pm_card_name", name);
    }

    /** What the screens get for a card: the number masked to its last four digits. */
    static Map<String, Object> cardView(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        String n = str(c.get("pm_cardnum"));
        v.put("pm_cardnum", n.length() > 4 ? "************" + n.substring(n.length() - 4) : n);
        return v;
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) if (str(r.get(key)).equals(value)) return r;
        return null;
    }

    String countryName(String ctId) {
        for (Object o : list("countries")) {
            Map<?, ?> c = (Map<?, ?>) o;
            if (str(c.get("ct_id")).equals(ctId) || str(c.get("ct_name")).equalsIgnoreCase(ctId)) return str(c.get("ct_name"));
        }
        return "";
    }

    // ------------------------------------------------------------------ products

    Map<String, Object> product(String id) {
        for (Map<String, Object> p : products) if (str(p.get("pr_id")).equals(id)) return p;
        return null;
    }

    /** By product id, else the first product of that parent. */
    Map<String, Object> productOrParent(String id) {
        Map<String, Object> p = product(id);
        if (p != null) return p;
        for (Map<String, Object> x : products) if (str(x.get("pr_parentid")).equals(id)) return x;
        return null;
    }

    String categoryName(String cgId) {
        for (Object o : list("categories")) {
            Map<?, ?> c = (Map<?, ?>) o;
            if (str(c.get("cg_id")).equals(cgId)) return str(c.get("cg_name"));
        }
        return "";
    }

    /** A product as the cards, grids and detail pages read it, with this shopper's flags. */
    Map<String, Object> card(Map<String, Object> p, Shopper sh) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"pr_id", "pr_parentid", "pr_ttle", "pr_price", "pr_lprice", "pr_bimg", "pr_qty", "pr_mxqty",
                "pr_advord", "pr_reldt", "mn_name", "cg_id", "scg_name", "condition_name", "pr_sdesc", "pr_artst", "pr_writ",
                "pre_code", "upc", "isbn", "mfg_code", "pr_is_backissue", "su_id"})
            c.put(k, str(p.get(k)));
        c.put("pr_bimg", str(p.get("pr_bimg")).isEmpty() ? "0" : "1");   // the app reads pr_bimg as an image flag/number
        String id = str(p.get("pr_id"));
        String su = str(p.get("su_id"));
        int inCart = sh == null ? 0 : sh.cart.getOrDefault(id, 0);
        int pull = sh == null || su.equals("0") ? 0 : sh.pulls.getOrDefault(su, 0);
        c.put("in_cart", inCart > 0 ? "1" : "0");
        c.put("sc_qty", String.valueOf(inCart));
        c.put("addedtowl", sh != null && (sh.wish.contains(id) || sh.wish.contains(str(p.get("pr_parentid")))) ? "1" : "0");
        c.put("issubscribe", pull > 0 ? "1" : "0");
        c.put("sd_qty", String.valueOf(pull));
        c.put("hideadultimage", "1".equals(p.get("adult")) && (sh == null || sh.id.equals("0")) ? "1" : "0");
        c.put("cg_name", categoryName(str(p.get("cg_id"))));
        c.put("childcat", str(p.get("scg_name")));
        c.put("conditionname", str(p.get("condition_name")));
        c.put("gc_item", "0");
        return c;
    }

    /** The detail page's product: card keys plus grades, series neighbours, sizes. */
    Map<String, Object> detail(Map<String, Object> p, Shopper sh) {
        Map<String, Object> c = card(p, sh);
        List<Object> grades = new ArrayList<>();
        for (Map<String, Object> g : products)
            if (str(g.get("pr_parentid")).equals(str(p.get("pr_parentid"))))
                grades.add(map("pr_id", g.get("pr_id"), "condition_name", g.get("condition_name"), "pr_price", g.get("pr_price"),
                        "pr_lprice", g.get("pr_lprice"), "pr_qty", g.get("pr_qty"), "is_select", g == p ? "1" : "0"));
        c.put("grades", grades);
        String prev = "0", next = "0";
        List<Map<String, Object>> series = new ArrayList<>();
        for (Map<String, Object> x : products)
            if (!str(p.get("series")).isEmpty() && str(x.get("series")).equals(str(p.get("series"))) && str(x.get("pr_id")).equals(str(x.get("pr_parentid"))))
                series.add(x);
        series.sort(Comparator.comparing(x -> relSort(str(x.get("pr_reldt")))));
        for (int i = 0; i < series.size(); i++)
            if (str(series.get(i).get("pr_parentid")).equals(str(p.get("pr_parentid")))) {
                if (i > 0) prev = str(series.get(i - 1).get("pr_id"));
                if (i + 1 < series.size()) next = str(series.get(i + 1).get("pr_id"));
            }
        c.put("previous_series", prev);
        c.put("next_series", next);
        c.put("sizes", "");
        return c;
    }

    /** "MM/dd/yyyy ..." -> "yyyyMMdd" for sorting and comparing. */
    static String relSort(String d) {
        if (d == null || d.length() < 10) return "";
        return d.substring(6, 10) + d.substring(0, 2) + d.substring(3, 5);
    }

    static double discount(Map<String, Object> p) {
        double pr = dbl(p.get("pr_price")), lp = dbl(p.get("pr_lprice"));
        return pr <= 0 ? 0 : Math.round((pr - lp) * 100 / pr);
    }

    // ------------------------------------------------------------------ small helpers

    @SuppressWarnings("unchecked")
    List<Object> list(String key) {
        Object o = db.get(key);
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> obj(String key) {
        Object o = db.get(key);
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o).trim(); }

    static double dbl(Object o) {
        try { return Double.parseDouble(str(o).replace("$", "").replace(",", "")); } catch (Exception e) { return 0; }
    }

    static int num(Object o) { return (int) dbl(o); }

    static String money(double v) { return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0); }

    static boolean has(String text, String part) {
        return part.isEmpty() || text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** "12/20/2025 10:30:00"-style time stamps, as the lists show them. */
    static String now() { return new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date()); }

    /** Replaces the "@" placeholder of seeded image/links with this server's address. */
    Object withBase(Object o) {
        String json = gson.toJson(o).replace("\"@/", "\"" + base + "/");
        return gson.fromJson(json, Object.class);
    }

    /** Slice of a list for 1-based page numbers; size <= 0 means all. */
    static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        if (pageSize <= 0) return all;
        int from = Math.max(0, (Math.max(pageNumber, 1) - 1) * pageSize);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
