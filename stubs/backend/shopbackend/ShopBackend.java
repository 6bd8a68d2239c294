/*
 * ShopBackend: a stand-in for the shop's HTTP JSON service ("MyService.svc"), written for this
 * project so that the app, its start and its tests run against a server on this machine. It is
 * not the real service. State is held in memory and seeded from seed.json (a class-path resource
 * beside this class) at every start; the bank gateway is not rebuilt (see GetBankPaymentResult).
 *
 * Java API: ShopBackend.start(port) (0 = any free port) returns the running instance; port();
 * baseUrl() = "http://127.0.0.1:<port>/wcf/MyService.svc/"; stop(); route(endpoint, handler).
 * main(args) starts it on 127.0.0.1, port args[0] or 8765, and keeps running.
 *
 * Handler API: each endpoint is one Handler in a map, keyed by the first path segment after
 * /wcf/MyService.svc/ ("Login", "Slider", "Gateway", ...). String handle(String rest, String body)
 * gets the rest of the path after "<endpoint>/", URL-decoded ("" when none; a query string is
 * kept after "?"), and the request body as UTF-8 text ("" for GET). It returns the reply body,
 * always sent with HTTP 200: JSON, or a bare true/false/integer; a reply that starts with "<" goes
 * out as text/html. A handler that throws, and an unknown endpoint, answer "0" (a parse failure for
 * JSON callers, WrongData for the payment calls). route(endpoint, h) replaces one handler; tests
 * use it, e.g. to make GetBankPaymentResult answer "true", which by default answers "false"
 * (unpaid). POST ErrorLog keeps a crash report (ACRA's form body), which errorLogs() lists.
 * GET /img/<name>.png answers the licence image that Register or UpdateProfile sent as Javaz_Img
 * under that name, and any other name one small placeholder PNG.
 */
package shopbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ShopBackend {

    public interface Handler {
        String handle(String rest, String body) throws Exception;
    }

    interface Post {
        String apply(JSONObject body) throws Exception;
    }

    interface UserPost {
        String apply(JSONObject user, JSONObject body) throws Exception;
    }

    static final String PREFIX = "/wcf/MyService.svc/";
    static final String EMPTY_BASKET = "{\"InvoiceID\":0}";
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4ceISVsQwtCQAk72YgbAiu+4AAAAASUVORK5CYII=");

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<Integer, JSONObject> groups = new HashMap<>(), products = new HashMap<>(), units = new HashMap<>();
    private final Map<Integer, String> facet = new HashMap<>(), itemTitle = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private JSONObject db;
    private HttpServer server;
    private int nextId;

    public static ShopBackend start(int port) throws Exception {
        ShopBackend b = new ShopBackend();
        b.seed();
        b.routes();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void route(String endpoint, Handler h) {
        routes.put(endpoint, h);
    }

    /** The crash reports that ErrorLog has kept, each as its form's fields. */
    public synchronized JSONArray errorLogs() throws JSONException {
        return list(db, "errorLogs");
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Shop backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        byte[] out;
        if (path.startsWith("/img/")) {
            out = images.getOrDefault(path, PNG);
            type = out == PNG ? "image/png" : "image/jpeg";
        } else {
            String rest = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.substring(1);
            if (ex.getRequestURI().getRawQuery() != null) rest += "?" + ex.getRequestURI().getRawQuery();
            int slash = rest.indexOf('/');
            String endpoint = slash < 0 ? rest : rest.substring(0, slash), reply;
            synchronized (this) {
                try {
                    reply = routes.get(endpoint).handle(slash < 0 ? "" : rest.substring(slash + 1), body);
                } catch (Exception e) {
                    System.err.println("shopbackend " + endpoint + ": " + e);
                    reply = "0";
                }
            }
            if (reply.startsWith("<")) type = "text/html; charset=utf-8";
            out = reply.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private void seed() throws Exception {
        try (InputStream in = ShopBackend.class.getResourceAsStream("seed.json")) {
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray gs = db.getJSONArray("groups"), ps = db.getJSONArray("products"), inv = db.getJSONArray("invoices");
        for (int i = 0; i < gs.length(); i++) groups.put(gs.getJSONObject(i).getInt("ID"), gs.getJSONObject(i));
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            products.put(p.getInt("ID"), p);
            units.put(p.getInt("ID"), p);
            JSONArray subs = list(p, "Subs");
            for (int j = 0; j < subs.length(); j++) units.put(subs.getJSONObject(j).put("Parent", p.getInt("ID")).getInt("ID"), subs.getJSONObject(j));
        }
        JSONObject fs = db.getJSONObject("filters");
        for (Iterator<String> k = fs.keys(); k.hasNext(); ) {
            JSONArray tabs = fs.getJSONArray(k.next());
            for (int i = 0; i < tabs.length(); i++) {
                JSONArray items = tabs.getJSONObject(i).getJSONArray("Items");
                for (int j = 0; j < items.length(); j++) {
                    facet.put(items.getJSONObject(j).getInt("ID"), tabs.getJSONObject(i).getString("Title"));
                    itemTitle.put(items.getJSONObject(j).getInt("ID"), items.getJSONObject(j).getString("Title"));
                }
            }
        }
        for (int i = 0; i < inv.length(); i++) {
            nextId = Math.max(nextId, inv.getJSONObject(i).getInt("ID"));
            JSONArray lines = list(inv.getJSONObject(i), "Lines");
            for (int j = 0; j < lines.length(); j++) nextId = Math.max(nextId, lines.getJSONObject(j).getInt("ID"));
        }
        nextId++;
    }

    private void routes() throws JSONException {
        // Catalogue and content (GET)
        routes.put("isServerAccessible", (r, b) -> "true");
        routes.put("SocialNetwork", (r, b) -> new JSONObject().put("SocialNetworkResult", db.getJSONObject("social")).toString());
        routes.put("Groups", (r, b) -> {
            JSONArray out = new JSONArray(), all = db.getJSONArray("groups");
            for (int i = 0; i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i);
                if (g.getInt("ParentID") == Integer.parseInt(r))
                    out.put(new JSONObject().put("ID", g.getInt("ID")).put("Title", g.getString("Title"))
                            .put("Image", img("g" + g.getInt("ID"))).put("hasChildren", find(all, "ParentID", g.getInt("ID")) != null));
            }
            return new JSONObject().put("GroupsResult", out).toString();
        });
        routes.put("Slider", (r, b) -> {
            JSONArray out = new JSONArray(), all = db.getJSONArray("sliders");
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                if (s.getInt("Group") == Integer.parseInt(r))
                    out.put(new JSONObject().put("Image_Big", img("slide" + i)).put("GroupID", s.optInt("GroupID"))
                            .put("ProductID", s.optInt("ProductID")).put("FilterID", list(s, "FilterID")));
            }
            return new JSONObject().put("SliderResult", out).toString();
        });
        routes.put("NewProducts", (r, b) -> {
            JSONObject p = products.get(Integer.parseInt(r.split("/")[0]));
            List<JSONObject> ps = inGroup(p != null ? p.getInt("Group") : Integer.parseInt(r.split("/")[0]));
            ps.remove(p);
            ps.sort(order(1));
            return new JSONObject().put("NewProductsResult", items(ps, 0, 10)).toString();
        });
        routes.put("RelatedProducts", (r, b) -> {
            JSONObject p = product(Integer.parseInt(r.split("/")[0]));
            List<JSONObject> ps = p == null ? new ArrayList<>() : inGroup(p.getInt("Group"));
            ps.remove(p);
            ps.sort(order(3));
            return new JSONObject().put("RelatedProductsResult", items(ps, 0, 10)).toString();
        });
        routes.put("Filters", (r, b) -> {
            JSONObject fs = db.getJSONObject("filters");
            for (Integer g = Integer.parseInt(r); g != null; g = groups.containsKey(g) ? groups.get(g).getInt("ParentID") : null)
                if (fs.has("" + g)) return new JSONObject().put("FiltersResult", fs.getJSONArray("" + g)).toString();
            return "{\"FiltersResult\":[]}";
        });
        routes.put("PriceChart", (r, b) -> {
            JSONObject p = product(Integer.parseInt(r));
            JSONArray out = new JSONArray(), h = p == null ? new JSONArray() : list(p, "PriceHistory");
            for (int i = 0; i < h.length(); i++)
                out.put(new JSONObject().put("X", h.getJSONArray(i).getString(0)).put("Y", h.getJSONArray(i).getLong(1)));
            return new JSONObject().put("PriceChartResult", out).toString();
        });
        routes.put("ProductGallery", (r, b) -> {
            JSONObject u = units.get(Integer.parseInt(r));
            return new JSONObject().put("ProductGalleryResult", u == null ? new JSONArray() : gallery(u)).toString();
        });
        routes.put("Comments", (r, b) -> {
            String[] a = r.split("/");
            JSONArray out = new JSONArray(), all = db.getJSONArray("comments");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject c = all.getJSONObject(i);
                if (c.optString("Type", "Product").equals(a[0]) && c.getInt("ProductID") == Integer.parseInt(a[1]))
                    out.put(new JSONObject().put("Name", c.getString("Name")).put("Text", c.getString("Text"))
                            .put("Date", c.getString("Date")).put("Answers", list(c, "Answers")));
            }
            return new JSONObject().put("CommentsResult", out).toString();
        });
        routes.put("ContactUsDetail", (r, b) -> new JSONObject().put("ContactUsDetailResult", new JSONObject()
                .put("Descrption", db.getString("contact")).put("Image", img("map"))).toString());
        routes.put("ContentDetail", (r, b) -> {
            JSONObject c = db.getJSONObject("contents").optJSONObject(r);
            if (c == null) return "{}";
            return new JSONObject().put("ContentDetailResult", new JSONObject().put("Descrption", c.getString("Descrption"))
                    .put("Image", c.optBoolean("Image") ? img("content" + r) : "").put("Summery", c.getString("Summery"))
                    .put("Title", c.getString("Title")).put("ID", Integer.parseInt(r))).toString();
        });
        newsAndBlog("NewsList", "NewsDetail", "news");
        newsAndBlog("BlogList", "BlogDetail", "blog");

        // Account
        routes.put("Login", post(b -> {
            JSONObject u = user(b);
            return new JSONObject().put("Result", "" + (u != null)).put("Name", u == null ? "" : u.getString("Name"))
                    .put("YF", u != null && u.optBoolean("YF")).toString();
        }));
        routes.put("Register", post(b -> {
            String email = b.optString("Username").trim();
            String fail = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "ایمیل معتبر نیست"
                    : find(db.getJSONArray("users"), "Username", email) != null ? "این ایمیل قبلاً ثبت شده است"
                    : b.optString("Password").length() < 5 ? "رمز عبور باید دست کم ۵ حرف باشد"
                    : b.optString("Name").trim().isEmpty() ? "نام را وارد کنید" : null;
            if (fail != null) return account("", false, false, fail);
            JSONObject u = new JSONObject().put("Username", email).put("Password", b.optString("Password"))
                    .put("Javaz_Img", "").put("Javaz_Status", false).put("YF", false);
            db.getJSONArray("users").put(profile(u, b));
            return account(u.getString("Name"), true, false, "ثبت نام انجام شد");
        }));
        routes.put("UpdateProfile", auth(account("", false, false, "نام کاربری یا رمز عبور اشتباه است"), (u, b) -> {
            JSONObject p = b.optJSONObject("Profile");
            if (p == null || p.optString("Name").trim().isEmpty()) return account(u.getString("Name"), false, u.optBoolean("YF"), "نام را وارد کنید");
            return account(profile(u, p).getString("Name"), true, u.optBoolean("YF"), "مشخصات ذخیره شد");
        }));
        routes.put("Profile", auth("{}", (u, b) -> {
            JSONObject o = new JSONObject();
            for (String k : new String[]{"Username", "Address", "Name", "LastName", "POBox", "Tel", "Mobile"}) o.put(k, u.optString(k));
            return o.put("Province", u.optInt("Province")).put("City", u.optInt("City")).put("Sex", u.optBoolean("Sex"))
                    .put("Javaz_Status", u.optBoolean("Javaz_Status"))
                    .put("Javaz_Img", u.optString("Javaz_Img").isEmpty() ? "" : img(u.getString("Javaz_Img"))).toString();
        }));
        routes.put("ChangePassword", auth("false", (u, b) -> {
            String p = b.optString("NewPassword");
            if (p.length() < 5 || p.contains("/")) return "false";
            u.put("Password", p);
            return "true";
        }));
        routes.put("ForgetPassword", post(b -> "" + (find(db.getJSONArray("users"), "Username", b.optString("Username").trim()) != null)));
        routes.put("ErrorLog", (r, b) -> {
            // A crash report, sent by ACRA as a form: field=value pairs, URL-encoded.
            JSONObject report = new JSONObject().put("Date", today());
            for (String pair : b.split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2 && !field[0].isEmpty()) report.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
            }
            list(db, "errorLogs").put(report);
            return "true";
        });
        routes.put("ContactUsPost", post(b -> {
            if (b.optString("Name").trim().isEmpty() || b.optString("Email").trim().isEmpty() || b.optString("Text").trim().isEmpty()) return "false";
            list(db, "messages").put(b.put("Date", today()));
            return "true";
        }));

        // Products, wish list, comments, search, filter
        routes.put("ProductDetail", post(this::productDetail));
        routes.put("WishList", auth("{\"WishListResult\":[]}", (u, b) -> {
            List<JSONObject> ps = new ArrayList<>();
            JSONArray w = list(u, "WishList");
            for (int i = 0; i < w.length(); i++) if (products.containsKey(w.getInt(i))) ps.add(products.get(w.getInt(i)));
            return new JSONObject().put("WishListResult", items(ps, 0, ps.size())).toString();
        }));
        routes.put("WishListAdd", auth("false", (u, b) -> {
            if (!products.containsKey(b.optInt("ID"))) return "false";
            if (indexOf(list(u, "WishList"), b.optInt("ID")) < 0) list(u, "WishList").put(b.optInt("ID"));
            return "true";
        }));
        routes.put("WishListRemove", auth("false", (u, b) -> {
            int i = indexOf(list(u, "WishList"), b.optInt("ID"));
            if (i >= 0) list(u, "WishList").remove(i);
            return "" + (i >= 0);
        }));
        routes.put("NotifyMe", auth("false", (u, b) -> {
            if (!units.containsKey(b.optInt("ID"))) return "false";
            list(u, "Notify").put(b.optInt("ID"));
            return "true";
        }));
        routes.put("CommentInsert", auth("false", (u, b) -> {
            if (!products.containsKey(b.optInt("TypeID")) || b.optString("Text").trim().length() < 10) return "false";
            db.getJSONArray("comments").put(new JSONObject().put("Type", b.optString("Type", "Product")).put("ProductID", b.optInt("TypeID"))
                    .put("Name", (u.optString("Name") + " " + u.optString("LastName")).trim()).put("Text", b.optString("Text").trim())
                    .put("Date", today()).put("Answers", new JSONArray()));
            return "true";
        }));
        routes.put("Search", post(b -> {
            String q = b.optString("Query").trim().toLowerCase();
            List<JSONObject> ps = new ArrayList<>();
            JSONArray all = db.getJSONArray("products");
            for (int i = 0; i < all.length(); i++)
                if (!q.isEmpty() && all.getJSONObject(i).getString("Title").toLowerCase().contains(q)) ps.add(all.getJSONObject(i));
            return new JSONObject().put("SearchResult", items(ps, b.optInt("Start"), b.optInt("Count", 10))).toString();
        }));
        routes.put("ProductFilter", post(b -> {
            Set<Integer> brands = ids(b.optString("Brands")), filters = ids(b.optString("Filters"));
            List<JSONObject> ps = new ArrayList<>();
            for (JSONObject p : inGroup(b.optInt("ID")))
                if ((!b.optBoolean("OnlyExisting") || stock(p) > 0) && (brands.isEmpty() || brands.contains(p.optInt("Brand"))) && matches(p, filters))
                    ps.add(p);
            ps.sort(order(b.optInt("Sort", 1)));
            return new JSONObject().put("ProductFilter", items(ps, b.optInt("Start"), b.optInt("Count", 10))).toString();
        }));

        // Basket and checkout
        routes.put("Basket_Add", auth("false", (u, b) -> {
            JSONObject v = basket(u, true);
            JSONArray ps = list(b, "Products");
            boolean added = false;
            for (int i = 0; i < ps.length(); i++) {
                JSONObject unit = units.get(ps.getJSONObject(i).optInt("ProductID"));
                if (unit == null || unit.optInt("Stock") <= 0) continue;
                JSONObject l = find(list(v, "Lines"), "Unit", unit.getInt("ID"));
                if (l == null) list(v, "Lines").put(l = new JSONObject().put("ID", nextId++).put("Unit", unit.getInt("ID")).put("Count", 0));
                l.put("Count", Math.min(l.getInt("Count") + 1, unit.optInt("Stock")));
                added = true;
            }
            return "" + added;
        }));
        routes.put("Basket_UpdateCount", auth("false", (u, b) -> count(u, b.optInt("ID"), b.optInt("Count"))));
        routes.put("Basket_Remove", auth("false", (u, b) -> count(u, b.optInt("ID"), 0)));
        routes.put("Basket_Step_1", auth(EMPTY_BASKET, (u, b) -> {
            JSONObject v = basket(u, false);
            return v == null || list(v, "Lines").length() == 0 ? EMPTY_BASKET : sums(v).put("Orders", orders(v)).toString();
        }));
        routes.put("Basket_Step_2", auth(EMPTY_BASKET, (u, b) -> {
            JSONObject v = basket(u, false);
            if (v == null || list(v, "Lines").length() == 0) return EMPTY_BASKET;
            JSONArray out = new JSONArray(), pts = db.getJSONArray("postTypes");
            for (int i = 0; i < pts.length(); i++) {
                JSONObject pt = pts.getJSONObject(i);
                long price = postPrice(pt, totals(v)[2]);
                out.put(new JSONObject().put("ID", pt.getInt("ID")).put("Title", pt.getString("Title")).put("Description", pt.optString("Description"))
                        .put("Price_Str", fmt(price)).put("Price_Long", price).put("Image", img("post" + pt.getInt("ID")))
                        .put("isSelected", pt.getInt("ID") == v.optInt("PostType")));
            }
            JSONObject city = groups.get(v.optInt("City"));
            boolean valid = v.optString("Post_Address").trim().length() >= 10 && v.optString("Post_POBox").length() == 10
                    && city != null && city.getInt("ParentID") == v.optInt("Province");
            return new JSONObject().put("InvoiceID", v.getInt("ID")).put("Post_Address", v.optString("Post_Address"))
                    .put("Post_Mobile", v.optString("Post_Mobile")).put("Post_Tel", v.optString("Post_Tel"))
                    .put("Post_POBox", v.optString("Post_POBox")).put("isValid", valid).put("PostTypes", out).toString();
        }));
        routes.put("Basket_UpdateAddress", auth("false", (u, b) -> {
            JSONObject v = basket(u, false), city = groups.get(b.optInt("City"));
            if (v == null || city == null || city.getInt("ParentID") != b.optInt("Province")
                    || b.optString("Address").trim().length() < 10 || b.optString("POBox").trim().length() != 10) return "false";
            v.put("Province", b.optInt("Province")).put("City", b.optInt("City"))
                    .put("Post_Address", b.optString("Address").trim()).put("Post_POBox", b.optString("POBox").trim());
            return "true";
        }));
        routes.put("Basket_UpdatePostType", auth("false", (u, b) -> {
            JSONObject v = basket(u, false);
            if (v == null || find(db.getJSONArray("postTypes"), "ID", b.optInt("ID")) == null) return "false";
            v.put("PostType", b.optInt("ID"));
            return "true";
        }));
        routes.put("Basket_Step_3", auth(EMPTY_BASKET, (u, b) -> {
            JSONObject v = basket(u, false);
            if (v == null || list(v, "Lines").length() == 0) return EMPTY_BASKET;
            long fin = totals(v)[4], w = balance(u);
            return new JSONObject().put("InvoiceID", v.getInt("ID")).put("FinalPrice_Str", fmt(fin)).put("Wallet_Str", fmt(w))
                    .put("FinalPrice_Long", fin).put("Wallet_Long", w).toString();
        }));

        // Payment: codes 0 wrong data, 1 error, 2 wallet not enough, 3 success
        routes.put("Payment_AllFromWallet", auth("0", (u, b) -> {
            JSONObject v = basket(u, false);
            if (v == null || v.getInt("ID") != b.optInt("ID") || list(v, "Lines").length() == 0) return "0";
            long fin = totals(v)[4];
            if (balance(u) < fin) return "2";
            debit(u, v, fin);
            close(v, 3, 0, fin);
            return "3";
        }));
        routes.put("Payment_Card2Card", auth("0", (u, b) -> {
            JSONObject card = b.optJSONObject("Payment_Card"), v = basket(u, false);
            long w = b.optLong("Wallet_Long"), c = b.optLong("Card_Long");
            if (card == null || card.optString("TrackingCode").trim().isEmpty()) return "0";
            if (b.optInt("InvoiceID") == 0) {
                if (b.optLong("WalletCharge") <= 0) return "0";
                charge(u, b.optLong("WalletCharge"), 1, 1).put("Payment_Card", card);
                return "3";
            }
            if (v == null || v.getInt("ID") != b.optInt("InvoiceID") || list(v, "Lines").length() == 0 || w < 0 || c < 0 || w + c != totals(v)[4])
                return "0";
            if (w > balance(u)) return "2";
            debit(u, v, w);
            close(v, 1, 1, w).put("Payment_Card", card);
            return "3";
        }));
        String noPayment = "{\"Url\":\"\",\"InvoiceID\":0}";
        routes.put("Payment_Bank", auth(noPayment, (u, b) -> {
            JSONObject v = basket(u, false);
            int id;
            if (b.optInt("InvoiceID") == 0 && b.optLong("WalletCharge") > 0) {
                id = charge(u, b.optLong("WalletCharge"), 2, 2).getInt("ID");
            } else {
                if (v == null || v.getInt("ID") != b.optInt("InvoiceID")) return noPayment;
                id = v.getInt("ID");
            }
            return new JSONObject().put("Url", baseUrl() + "Gateway/" + id).put("InvoiceID", id).toString();
        }));
        routes.put("Gateway", (r, b) -> {
            String back = baseUrl() + "Payment/Payment_M.aspx?InvoiceID=" + Integer.parseInt(r);
            return "<html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"2;url=" + back + "\"></head><body>"
                    + "<p>Bank gateway stand-in: no payment is made here.</p><a href=\"" + back + "\">Back to the shop</a></body></html>";
        });
        routes.put("Payment", (r, b) -> "<html><head><meta charset=\"utf-8\"></head><body><p>بازگشت از درگاه بانک</p></body></html>");
        routes.put("GetBankPaymentResult", (r, b) -> "false");

        // Invoices and wallet
        routes.put("Invoices", auth("{\"InvoiceResult\":[]}", (u, b) -> {
            JSONArray out = new JSONArray(), all = db.getJSONArray("invoices");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject v = all.getJSONObject(i);
                if (v.getString("User").equalsIgnoreCase(u.getString("Username")) && !v.optBoolean("Open"))
                    out.put(new JSONObject().put("ID", v.getInt("ID")).put("Date", v.optString("Date")).put("Price", fmt(totals(v)[4]))
                            .put("PaymentType", v.optInt("PaymentType")).put("SendStatus", v.optInt("SendStatus")).put("Status", v.optInt("Status"))
                            .put("Type", v.optInt("Type")).put("SendStatusCode", v.optString("SendStatusCode")));
            }
            return new JSONObject().put("InvoiceResult", out).toString();
        }));
        routes.put("InvoiceDetail", auth("{}", (u, b) -> {
            JSONObject v = find(db.getJSONArray("invoices"), "ID", b.optInt("ID"));
            if (v == null || !v.getString("User").equalsIgnoreCase(u.getString("Username"))) return "{}";
            long[] s = totals(v);
            long w = v.optLong("Wallet");
            JSONObject o = new JSONObject().put("Post_1_Tel", v.optString("Post_Tel")).put("Post_2_Mobile", v.optString("Post_Mobile"))
                    .put("Post_3_Address", v.optString("Post_Address")).put("Post_4_POBox", v.optString("Post_POBox"))
                    .put("Price_1_Main", fmt(s[0])).put("Price_2_Discount", fmt(s[1])).put("Price_3_Post", fmt(s[3])).put("Price_4_Final", fmt(s[4]))
                    .put("Date", v.optString("Date")).put("Description", v.optString("Description")).put("SendStatus", v.optInt("SendStatus"))
                    .put("Status", v.optInt("Status")).put("Type", v.optInt("Type")).put("PaymentType", v.optInt("PaymentType"))
                    .put("FromWallet", new JSONObject().put("Wallet_Long", w).put("Wallet_Str", fmt(w)).put("Card_Long", s[4] - w).put("Card_Str", fmt(s[4] - w)))
                    .put("Orders", orders(v));
            JSONObject card = v.optJSONObject("Payment_Card");
            if (card != null) {
                JSONObject c = new JSONObject();
                for (String k : new String[]{"BankName", "CardNo", "Date", "Description", "PayedTo", "TrackingCode"}) c.put(k, card.optString(k));
                o.put("Payment_Card", c);
            }
            if (v.optInt("PaymentType") == 2) o.put("Payment_Online", new JSONObject().put("Transaction", v.optString("Transaction")));
            return o.toString();
        }));
        routes.put("Wallet", auth("{}", (u, b) -> {
            JSONArray out = new JSONArray(), all = list(u, "Wallet");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject e = all.getJSONObject(i);
                out.put(new JSONObject().put("InvoiceID", e.optString("InvoiceID")).put("Date", e.optString("Date")).put("Price", fmt(e.optLong("Price")))
                        .put("Description", e.optString("Description")).put("ExpirationDate", e.optString("ExpirationDate"))
                        .put("Type", e.optInt("Type")).put("isReduction", e.optBoolean("isReduction")));
            }
            long w = balance(u);
            return new JSONObject().put("Remainder_Long", w).put("Remainder_Str", fmt(w)).put("Wallet", out).toString();
        }));
    }

    private void newsAndBlog(String listEndpoint, String detailEndpoint, String key) {
        routes.put(listEndpoint, (r, b) -> {
            JSONArray out = new JSONArray(), all = db.getJSONArray(key);
            for (int i = 0; i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                out.put(new JSONObject().put("ID", n.getInt("ID")).put("VisitCount", n.optInt("VisitCount")).put("Title", n.getString("Title"))
                        .put("Date", n.optString("Date")).put("Image_Small", img(key + n.getInt("ID"))));
            }
            return new JSONObject().put(listEndpoint + "Result", out).toString();
        });
        routes.put(detailEndpoint, (r, b) -> {
            JSONObject n = find(db.getJSONArray(key), "ID", Integer.parseInt(r));
            if (n == null) return "{}";
            n.put("VisitCount", n.optInt("VisitCount") + 1);
            return new JSONObject().put(detailEndpoint + "Result", new JSONObject().put("Description", n.optString("Description"))
                    .put("Date", n.optString("Date")).put("Title", n.getString("Title")).put("Image_Big", img(key + n.getInt("ID")))
                    .put("Summery", n.optString("Summery")).put("ID", n.getInt("ID")).put("VisitCount", n.getInt("VisitCount"))).toString();
        });
    }

    private String productDetail(JSONObject b) throws JSONException {
        JSONObject p = product(b.optInt("ID")), u = user(b);
        if (p == null) return "{}";
        int id = p.getInt("ID");
        p.put("Visits", p.optInt("Visits") + 1);
        JSONArray models = new JSONArray(), mandatory = new JSONArray(), optional = new JSONArray(), colors = new JSONArray(), sizes = new JSONArray();
        if (!has(p, "Color") && !has(p, "Size")) models.put(sub(p));
        JSONArray subs = list(p, "Subs");
        for (int i = 0; i < subs.length(); i++) {
            JSONObject s = subs.getJSONObject(i);
            String kind = s.optString("Kind");
            JSONArray to = kind.equals("Mandatory") ? mandatory : kind.equals("Optional") ? optional : kind.equals("Model") ? models : null;
            if (to != null) {
                to.put(sub(s));
                continue;
            }
            JSONArray options = kind.equals("Color") ? colors : sizes;
            JSONObject o = find(options, "Title", s.optString("Option"));
            if (o == null) options.put(o = new JSONObject().put("Title", s.optString("Option")).put("ColorCode", s.optString("ColorCode", "#9E9E9E")));
            list(o, "SubItems").put(sub(s));
        }
        return new JSONObject().put("Brand", itemTitle.getOrDefault(p.optInt("Brand"), "")).put("Code", "" + id)
                .put("Country", p.optString("Country")).put("ExistingCount", stock(p)).put("Summery", p.optString("Summery"))
                .put("M_1_Description", p.optString("Description")).put("M_3_TechSpecs", p.optString("TechSpecs"))
                .put("M_6_Video", p.optString("Video")).put("M_5_Catalogue_File", p.optString("Catalogue"))
                .put("Title", p.getString("Title")).put("Other_Title", p.optString("Other_Title", "مدل‌ها"))
                .put("User_Login", u != null).put("User_YF", u != null && u.optBoolean("YF"))
                .put("isFavorite", u != null && indexOf(list(u, "WishList"), id) >= 0)
                .put("M_2_Properties", list(p, "Properties")).put("P_2_Color", colors).put("P_3_Size", sizes).put("Gallery", gallery(p))
                .put("P_1_Models", models).put("P_4_Mandatory", mandatory).put("P_5_Optional", optional).toString();
    }

    // ----- credentials -----

    /** The user whose credentials the body holds, flat or under "UserInfo"; null when none match. */
    private JSONObject user(JSONObject body) throws JSONException {
        JSONObject c = body.optJSONObject("UserInfo") != null ? body.getJSONObject("UserInfo") : body;
        JSONObject u = find(db.getJSONArray("users"), "Username", c.optString("Username").trim());
        return u != null && u.getString("Password").equals(c.optString("Password")) ? u : null;
    }

    private static Handler post(Post f) {
        return (r, b) -> f.apply(new JSONObject(b.isEmpty() ? "{}" : b));
    }

    /** A handler that answers fail unless the body holds a user's credentials. */
    private Handler auth(String fail, UserPost f) {
        return post(b -> {
            JSONObject u = user(b);
            return u == null ? fail : f.apply(u, b);
        });
    }

    private static String account(String name, boolean ok, boolean yf, String message) throws JSONException {
        return new JSONObject().put("Name", name).put("Result", ok).put("YF", yf).put("Message", message).toString();
    }

    /** Copies the profile fields of a Register or UpdateProfile body; an empty Javaz_Img keeps the old one, a new one's bytes are kept for GET. */
    private JSONObject profile(JSONObject u, JSONObject p) throws JSONException {
        for (String k : new String[]{"Name", "LastName", "Mobile", "Tel", "POBox", "Address"}) u.put(k, p.optString(k).trim());
        u.put("Province", p.optInt("Province")).put("City", p.optInt("City")).put("Sex", p.optBoolean("Sex"));
        if (!p.optString("Javaz_Img").isEmpty()) {
            u.put("Javaz_Img", "javaz" + nextId++);
            images.put("/img/" + u.getString("Javaz_Img") + ".png", Base64.getMimeDecoder().decode(p.getString("Javaz_Img")));
        }
        return u;
    }

    // ----- products -----

    private JSONObject product(int id) {
        JSONObject u = units.get(id);
        return u == null ? null : u.has("Parent") ? products.get(u.optInt("Parent")) : u;
    }

    private static long price(JSONObject u, JSONObject p) {
        return u.has("Price") ? u.optLong("Price") : p.optLong("Price");
    }

    private long price(JSONObject unit) {
        return price(unit, product(unit.optInt("ID")));
    }

    /** The unit price at a count, lowered by the unit's discount tiers (From = least count). */
    private long unitPrice(JSONObject unit, int count) throws JSONException {
        long p = price(unit);
        JSONArray d = list(unit, "Discount");
        for (int i = 0; i < d.length(); i++)
            if (count >= d.getJSONObject(i).getLong("From")) p = Math.min(p, d.getJSONObject(i).getLong("Price"));
        return p;
    }

    private String title(JSONObject unit) {
        JSONObject p = product(unit.optInt("ID"));
        return unit == p ? p.optString("Title") : unit.optString("Title", p.optString("Title") + " - " + unit.optString("Option"));
    }

    private static boolean has(JSONObject p, String kind) {
        JSONArray subs = p.optJSONArray("Subs");
        for (int i = 0; subs != null && i < subs.length(); i++) if (kind.equals(subs.optJSONObject(i).optString("Kind"))) return true;
        return false;
    }

    /** Stock of the product and its models, colours and sizes (not its accessories). */
    private static int stock(JSONObject p) {
        int n = p.optInt("Stock");
        JSONArray subs = p.optJSONArray("Subs");
        for (int i = 0; subs != null && i < subs.length(); i++) {
            String kind = subs.optJSONObject(i).optString("Kind");
            if (!kind.equals("Mandatory") && !kind.equals("Optional")) n += subs.optJSONObject(i).optInt("Stock");
        }
        return n;
    }

    private static int badge(JSONObject p) {
        int b = p.optInt("Badge");
        return stock(p) <= 0 && b != 2 && b != 6 ? 4 : b;
    }

    private JSONObject sub(JSONObject u) throws JSONException {
        JSONArray d = new JSONArray(), tiers = list(u, "Discount");
        for (int i = 0; i < tiers.length(); i++)
            d.put(new JSONObject().put("From", tiers.getJSONObject(i).getLong("From")).put("Price", fmt(tiers.getJSONObject(i).getLong("Price"))));
        long price = price(u);
        return new JSONObject().put("ID", u.getInt("ID")).put("Title", title(u)).put("Code", "" + u.getInt("ID"))
                .put("Image_Small", img("p" + u.getInt("ID"))).put("Description", u.optString("Description"))
                .put("Price_long", price).put("Price_Str", fmt(price)).put("ExistingCount", u.optInt("Stock"))
                .put("CanNotify", u.optBoolean("CanNotify")).put("Discount", d);
    }

    private JSONArray gallery(JSONObject u) throws JSONException {
        JSONArray out = new JSONArray();
        for (int k = 0; k < Math.max(1, u.optInt("Gallery", 1)); k++)
            out.put(new JSONObject().put("Image_Big", img("p" + u.getInt("ID") + "_" + k)).put("Image_Small", img("p" + u.getInt("ID") + "_" + k)));
        return out;
    }

    private JSONArray items(List<JSONObject> ps, int start, int count) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, start); i < Math.min(ps.size(), Math.max(0, start) + count); i++) {
            JSONObject p = ps.get(i);
            out.put(new JSONObject().put("ID", p.getInt("ID")).put("Image_Small", img("p" + p.getInt("ID"))).put("Title", p.getString("Title"))
                    .put("Price", fmt(p.optLong("Price"))).put("BadgeID", badge(p)).put("hasColor", has(p, "Color")).put("hasSize", has(p, "Size")));
        }
        return out;
    }

    /** Products in the group or below it; -1 means all. */
    private List<JSONObject> inGroup(int group) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = db.optJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            for (Integer g = p.optInt("Group"); g != null; g = groups.containsKey(g) ? groups.get(g).optInt("ParentID") : null)
                if (group == -1 || g == group) {
                    out.add(p);
                    break;
                }
        }
        return out;
    }

    /** Sorts 1 newest, 2 popular, 3 best-selling, 4 price down, 5 price up. */
    private static Comparator<JSONObject> order(int sort) {
        String key = new String[]{"ID", "ID", "Visits", "Sold", "Price", "Price"}[sort >= 1 && sort <= 5 ? sort : 1];
        Comparator<JSONObject> c = Comparator.comparingLong(p -> p.optLong(key));
        return sort == 5 ? c : c.reversed();
    }

    private static Set<Integer> ids(String list) {
        Set<Integer> out = new HashSet<>();
        for (String s : list.replaceAll("[^0-9,]", "").split(",")) if (!s.isEmpty()) out.add(Integer.parseInt(s));
        return out;
    }

    /**
     * True when the product has at least one chosen item of each filter tab that has a choice. A
     * brand item counts too (a slide's FilterID may hold one): the product has it when it is its Brand.
     */
    private boolean matches(JSONObject p, Set<Integer> filters) {
        Map<String, Boolean> tabs = new HashMap<>();
        for (int f : filters)
            tabs.merge(facet.getOrDefault(f, "" + f), indexOf(p.optJSONArray("Filters"), f) >= 0 || p.optInt("Brand") == f, Boolean::logicalOr);
        return !tabs.containsValue(false);
    }

    // ----- basket, invoices, wallet -----

    /** The user's open invoice (the basket); with create, a new one carrying the profile address. */
    private JSONObject basket(JSONObject u, boolean create) throws JSONException {
        JSONArray all = db.getJSONArray("invoices");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optBoolean("Open") && all.getJSONObject(i).getString("User").equalsIgnoreCase(u.getString("Username")))
                return all.getJSONObject(i);
        if (!create) return null;
        return invoice(u, 0, 2, 0).put("Open", true).put("Date", "").put("PostType", 0).put("Lines", new JSONArray())
                .put("Post_Address", u.optString("Address")).put("Post_Tel", u.optString("Tel")).put("Post_Mobile", u.optString("Mobile"))
                .put("Post_POBox", u.optString("POBox")).put("Province", u.optInt("Province")).put("City", u.optInt("City"));
    }

    private JSONObject invoice(JSONObject u, int type, int status, int paymentType) throws JSONException {
        JSONObject v = new JSONObject().put("ID", nextId++).put("User", u.getString("Username")).put("Type", type).put("Status", status)
                .put("SendStatus", 1).put("SendStatusCode", "").put("PaymentType", paymentType).put("Date", today()).put("Description", "");
        db.getJSONArray("invoices").put(v);
        return v;
    }

    /** A wallet-charge invoice (Type 1) of the amount; the wallet is credited only when it is paid. */
    private JSONObject charge(JSONObject u, long amount, int status, int paymentType) throws JSONException {
        return invoice(u, 1, status, paymentType).put("Amount", amount).put("Description", "شارژ کیف پول");
    }

    private String count(JSONObject u, int lineId, int count) throws JSONException {
        JSONObject v = basket(u, false);
        JSONArray lines = v == null ? new JSONArray() : list(v, "Lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i);
            if (l.getInt("ID") != lineId) continue;
            if (count <= 0) lines.remove(i);
            else l.put("Count", Math.min(count, Math.max(1, units.get(l.getInt("Unit")).optInt("Stock"))));
            return sums(v).toString();
        }
        return "false";
    }

    private static long postPrice(JSONObject pt, long grams) {
        return pt.optLong("Price") + pt.optLong("PerKg") * ((grams + 999) / 1000);
    }

    /** {products, discount, weight in grams, post, final} of an invoice. */
    private long[] totals(JSONObject v) throws JSONException {
        if (v.optInt("Type") == 1) return new long[]{v.optLong("Amount"), 0, 0, 0, v.optLong("Amount")};
        long main = 0, discount = 0, grams = 0;
        JSONArray lines = list(v, "Lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject unit = units.get(lines.getJSONObject(i).getInt("Unit"));
            int c = lines.getJSONObject(i).getInt("Count");
            main += price(unit) * c;
            discount += (price(unit) - unitPrice(unit, c)) * c;
            grams += (unit.has("Weight") ? unit.optLong("Weight") : product(unit.getInt("ID")).optLong("Weight")) * c;
        }
        JSONObject pt = find(db.getJSONArray("postTypes"), "ID", v.optInt("PostType"));
        long post = pt == null || lines.length() == 0 ? 0 : postPrice(pt, grams);
        return new long[]{main, discount, grams, post, main - discount + post};
    }

    private JSONObject sums(JSONObject v) throws JSONException {
        long[] s = totals(v);
        return new JSONObject().put("InvoiceID", v.getInt("ID")).put("Sum_1_Products", fmt(s[0])).put("Sum_2_Discount", fmt(s[1]))
                .put("Sum_3_AfterDiscount", fmt(s[0] - s[1])).put("Sum_4_Weight", "" + s[2]).put("Sum_5_Post", fmt(s[3]))
                .put("Sum_6_Payment", fmt(s[4]));
    }

    private JSONArray orders(JSONObject v) throws JSONException {
        JSONArray out = new JSONArray(), lines = list(v, "Lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = lines.getJSONObject(i), unit = units.get(l.getInt("Unit")), p = product(l.getInt("Unit"));
            int c = l.getInt("Count");
            long each = unitPrice(unit, c);
            out.put(new JSONObject().put("ID", l.getInt("ID")).put("Code", unit.getInt("ID")).put("BadgeID", badge(p))
                    .put("ProductID", p.getInt("ID")).put("Count", c).put("MaxQty", Math.max(c, Math.min(unit.optInt("Stock"), 10)))
                    .put("Image", img("p" + unit.getInt("ID"))).put("Info", unit.optString("Option")).put("Price_Sum", fmt(each * c))
                    .put("Price_Unit", fmt(each)).put("Title", title(unit)));
        }
        return out;
    }

    /** Closes the basket as an invoice: stock goes down and sales up. */
    private JSONObject close(JSONObject v, int status, int paymentType, long fromWallet) throws JSONException {
        JSONArray lines = list(v, "Lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject unit = units.get(lines.getJSONObject(i).getInt("Unit")), p = product(unit.getInt("ID"));
            int c = lines.getJSONObject(i).getInt("Count");
            unit.put("Stock", unit.optInt("Stock") - c);
            p.put("Sold", p.optInt("Sold") + c);
        }
        return v.put("Open", false).put("Status", status).put("PaymentType", paymentType).put("Wallet", fromWallet).put("Date", today());
    }

    private void debit(JSONObject u, JSONObject v, long amount) throws JSONException {
        if (amount > 0)
            list(u, "Wallet").put(new JSONObject().put("InvoiceID", "" + v.getInt("ID")).put("Date", today()).put("Price", amount)
                    .put("Description", "خرید از سایت، فاکتور " + v.getInt("ID")).put("ExpirationDate", "").put("Type", 3).put("isReduction", true));
    }

    private static long balance(JSONObject u) throws JSONException {
        long n = 0;
        JSONArray w = list(u, "Wallet");
        for (int i = 0; i < w.length(); i++) n += (w.getJSONObject(i).optBoolean("isReduction") ? -1 : 1) * w.getJSONObject(i).optLong("Price");
        return n;
    }

    // ----- small helpers -----

    /** The array under key, attached to o (created empty when missing). */
    private static JSONArray list(JSONObject o, String key) throws JSONException {
        if (o.optJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    /** The first object of a whose key has the value (compared as text, ignoring case). */
    private static JSONObject find(JSONArray a, String key, Object value) {
        for (int i = 0; i < a.length(); i++)
            if (a.optJSONObject(i).has(key) && a.optJSONObject(i).optString(key).equalsIgnoreCase("" + value)) return a.optJSONObject(i);
        return null;
    }

    private static int indexOf(JSONArray a, int value) {
        for (int i = 0; a != null && i < a.length(); i++) if (a.optInt(i) == value) return i;
        return -1;
    }

    private String img(String name) {
        return "http://127.0.0.1:" + port() + "/img/" + name + ".png";
    }

    private static String fmt(long rials) {
        return String.format(Locale.US, "%,d", rials);
    }

    /** Today in the Persian (solar hijri) calendar, "yyyy/MM/dd". */
    static String today() {
        LocalDate d = LocalDate.now();
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + d.getDayOfMonth() + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format(Locale.US, "%d/%02d/%02d", jy, jm, jd);
    }
}
