// Stand-in for the app's backend: gift card groups and purchases, the payment page, the orders kept in memory,
// my tickets and my gift cards, and their files (PDF).
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Gifts {

    static final List<JsonObject> orders = new ArrayList<>();
    static int nextId = 5001;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register() {
        for (JsonObject o : list(seed, "orders")) {
            JsonObject x;
            if (o.has("giftcard_group")) {
                x = giftcard(i(o, "id"), i(o, "user"), byId("giftcard_groups", i(o, "giftcard_group")), i(o, "price"), LocalDateTime.now().minusDays(i(o, "ago")));
                x.addProperty("amount_used", i(o, "amount_used"));
                x.addProperty("hash", s(o, "hash"));
            } else {
                Map<Integer, Integer> amounts = new HashMap<>();
                for (JsonObject l : list(o, "items")) amounts.put(i(l, "id"), i(l, "amount"));
                x = Events.order(i(o, "id"), i(o, "user"), byId("events", i(o, "event")), byId("restaurants", i(o, "restaurant")),
                        LocalDate.now().plusDays(i(o, "in")), s(o, "time"), amounts);
            }
            x.addProperty("paid", true);
            orders.add(x);
        }
        route("giftcards/buy/(\\d+)\\.json", (r, m) -> buy(r, Integer.parseInt(m.group(1))));
        route("payments/pay/(\\d+)", (r, m) -> pay(r, Integer.parseInt(m.group(1))));
        route("giftcards/thank_you/(\\d+)\\.json", (r, m) -> thankYou(r, Integer.parseInt(m.group(1))));
        route("giftcards/view/(\\d+)\\.json", (r, m) -> view(Integer.parseInt(m.group(1))));
        route("giftcards/view/(\\d+)\\.pdf", (r, m) -> file(r, Integer.parseInt(m.group(1)), "giftcard"));
        route("orders/ticket/(\\d+)\\.pdf", (r, m) -> file(r, Integer.parseInt(m.group(1)), "ticket"));
        route("giftcard_groups/my_giftcards\\.json", (r, m) -> mine(r, "giftcard"));
        route("orders/my_tickets\\.json", (r, m) -> mine(r, "ticket"));
    }

    /** GET: the group with its values, fees and restaurants; POST with OrderItem[0][price]: a purchase and its payment page. */
    private static Object buy(Req r, int id) {
        JsonObject g = byId("giftcard_groups", id);
        if (g == null) return err(404, "No gift card group " + id);
        JsonObject cur = g.getAsJsonObject("currency"), shop = g.getAsJsonObject("shop");
        int min = i(g, "amount_min"), max = i(g, "amount_max"), step = i(g, "amount_interval");
        if (r.method.equals("GET")) {
            List<JsonObject> rests = new ArrayList<>();
            for (int k : ints(g, "restaurants")) {
                JsonObject x = byId("restaurants", k);
                rests.add(o("id", s(x, "id"), "name", s(x, "name"), "address", s(x, "address"), "zip_code", s(x, "zip"), "city", s(x, "city"), "price", s(x, "price")));
            }
            return o("giftcardGroup", o(
                    "Shop", o("id", s(shop, "id"), "active", true, "resource_type", "GiftcardGroup", "resource_id", s(g, "id"), "customer_fee", s(shop, "customer_fee"),
                            "customer_fee_rate", s(shop, "customer_fee_rate"), "restaurant_fee", s(shop, "restaurant_fee"), "start_date", day(-365), "end_date", day(365),
                            "start_price", Events.money(min)),
                    "GiftcardGroup", o("id", s(g, "id"), "amount", s(g, "amount_min"), "created", Events.CREATED, "expire_days", s(g, "expire_days"), "modified", Events.CREATED,
                            "amount_min", s(g, "amount_min"), "amount_max", s(g, "amount_max"), "amount_interval", s(g, "amount_interval"), "locale", r.lang,
                            "title", s(g, "title"), "description", s(g, "description")),
                    "Currency", o("id", s(cur, "id"), "name", s(cur, "name")), "Restaurant", a(rests)));
        }
        JsonObject u = Accounts.user(r);
        if (u == null) return err(401, "Please log in to buy a gift card");
        int price = toInt(r.p("OrderItem[0][price]"), 0);
        if (price < min || price > max || (price - min) % step != 0)
            return err(400, "Please choose a value from " + min + " to " + max + " " + s(cur, "name") + " in steps of " + step);
        JsonObject order = giftcard(nextId++, i(u, "id"), g, price, LocalDateTime.now());
        orders.add(order);
        return o("paymentUrl", paymentUrl(r, order));
    }

    private static JsonObject giftcard(int id, int user, JsonObject g, int price, LocalDateTime created) {
        JsonObject shop = g.getAsJsonObject("shop");
        double fee = Math.max(shop.get("customer_fee").getAsDouble(), price * shop.get("customer_fee_rate").getAsDouble() / 100);
        return o("id", id, "kind", "giftcard", "user", user, "group", i(g, "id"), "price", price, "fee", fee, "amount_used", 0, "hash", "GC" + id,
                "created", created.format(STAMP), "paid", false);
    }

    static String paymentUrl(Req r, JsonObject order) {
        return "https://reservations.example/" + r.country + "/" + r.lang + "/payments/pay/" + s(order, "id");
    }

    /** The payment page (a billing service): paid only when the stand-in is set to paid; then it names the thank-you page it sends the browser to. */
    private static Object pay(Req r, int id) {
        JsonObject x = order(id, null);
        if (x == null) return err(404, "No order " + id);
        if (!settle(x)) return err(402, "The payment was not completed");
        String part = s(x, "kind").equals("giftcard") ? "giftcards" : "eventbooking";
        return o("message", "Payment approved", "nextRequestUrl", "https://reservations.example/" + r.country + "/" + r.lang + "/" + part + "/thank_you/" + id + "?order=" + id);
    }

    private static boolean settle(JsonObject x) {
        if (!x.get("paid").getAsBoolean() && paid) {
            x.addProperty("paid", true);
            if (x.has("giftcard")) {
                JsonObject card = order(i(x, "giftcard"), "giftcard");
                card.addProperty("amount_used", i(card, "amount_used") + i(x, "redeemed"));
            }
        }
        return x.get("paid").getAsBoolean();
    }

    private static Object thankYou(Req r, int id) {
        JsonObject x = order(id, "giftcard");
        if (x == null) return err(404, "No gift card order " + id);
        if (!settle(x)) return err(402, "The payment was not completed");
        return o("message", "Thank you for buying gift card " + s(x, "hash"),
                "nextRequestUrl", "https://reservations.example/" + r.country + "/" + r.lang + "/giftcards/view/" + id);
    }

    private static Object view(int id) {
        JsonObject x = order(id, "giftcard");
        if (x == null || !x.get("paid").getAsBoolean()) return err(404, "No gift card " + id);
        return o("giftcardData", o("OrderItem", o("price", i(x, "price"), "hash", s(x, "hash"), "created", s(x, "created"), "used", left(x) <= 0,
                        "expire", expires(x).format(STAMP)), "Currency", o("name", currencyName(x))),
                "amountLeft", left(x));
    }

    /** The user's paid gift cards or tickets, newest first. */
    private static Object mine(Req r, String kind) {
        JsonObject u = Accounts.user(r);
        if (u == null) return err(401, "Please log in");
        List<JsonObject> l = new ArrayList<>();
        for (int k = orders.size() - 1; k >= 0; k--) {
            JsonObject x = orders.get(k);
            if (!s(x, "kind").equals(kind) || i(x, "user") != i(u, "id") || !x.get("paid").getAsBoolean()) continue;
            if (kind.equals("giftcard"))
                l.add(o("Order", o("created", s(x, "created")), "Currency", o("name", currencyName(x)),
                        "OrderItem", a(List.of(o("id", s(x, "id"), "hash", s(x, "hash"), "price", s(x, "price"), "amount_used", s(x, "amount_used"))))));
            else
                l.add(o("Event", o("title", s(byId("events", i(x, "event")), "title")), "Order", o("id", s(x, "id"), "item_date", s(x, "date"),
                        "total_price", Events.money(x.get("total").getAsDouble())), "Currency", o("name", currencyName(x))));
        }
        return o(kind.equals("giftcard") ? "giftcards" : "tickets", a(l));
    }

    /** The ticket or gift card as a one-page PDF, for its owner once paid. */
    private static Object file(Req r, int id, String kind) {
        JsonObject u = Accounts.user(r), x = order(id, kind);
        if (u == null) return err(401, "Please log in");
        if (x == null || i(x, "user") != i(u, "id") || !x.get("paid").getAsBoolean()) return err(404, "No " + kind + " " + id);
        List<String> lines = new ArrayList<>();
        if (kind.equals("giftcard")) {
            lines.add(s(byId("giftcard_groups", i(x, "group")), "title"));
            lines.add("Code: " + s(x, "hash"));
            lines.add("Value: " + s(x, "price") + " " + currencyName(x) + ", left: " + left(x) + " " + currencyName(x));
            lines.add("Valid until " + expires(x).toLocalDate());
        } else {
            JsonObject e = byId("events", i(x, "event"));
            lines.add("Ticket " + id + ": " + s(e, "title"));
            lines.add(s(byId("restaurants", i(x, "restaurant")), "name") + ", " + s(x, "date") + " " + s(x, "time"));
            for (JsonObject l : list(x, "items")) lines.add(i(l, "amount") + " x " + s(Events.find(e, i(l, "shop_category_item_id")), "name"));
            lines.add("Total: " + Events.money(x.get("total").getAsDouble()) + " " + currencyName(x));
        }
        return pdf(lines);
    }

    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 18 TL 50 800 Td");
        for (String l : lines) text.append(" (").append(l.replaceAll("[()\\\\]", "").replaceAll("[^\\x20-\\xff]", "?")).append(") '");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int k = 0; k < objs.length; k++) {
            at.add(out.length());
            out.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) out.append(String.format("%010d 00000 n \n", a));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A paid gift card by its code. */
    static JsonObject card(String hash) {
        for (JsonObject x : orders) if (s(x, "kind").equals("giftcard") && x.get("paid").getAsBoolean() && s(x, "hash").equalsIgnoreCase(hash.trim())) return x;
        return null;
    }

    static int left(JsonObject card) { return i(card, "price") - i(card, "amount_used"); }

    static LocalDateTime expires(JsonObject card) {
        return LocalDateTime.parse(s(card, "created"), STAMP).plusDays(i(byId("giftcard_groups", i(card, "group")), "expire_days"));
    }

    private static String currencyName(JsonObject x) {
        return s(x, "kind").equals("giftcard") ? s(byId("giftcard_groups", i(x, "group")).getAsJsonObject("currency"), "name") : s(Events.currency(byId("events", i(x, "event"))), "name");
    }

    private static JsonObject order(int id, String kind) {
        for (JsonObject x : orders) if (i(x, "id") == id && (kind == null || s(x, "kind").equals(kind))) return x;
        return null;
    }
}
