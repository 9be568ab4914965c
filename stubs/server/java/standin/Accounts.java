// Stand-in for the app's backend: countries, versions, users, tokens, points and payment cards.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    static final List<JsonObject> users = new ArrayList<>();
    static final List<JsonObject> cards = new ArrayList<>();
    static final Map<String, JsonObject> tokens = new HashMap<>();
    private static int nextId = 1000;

    static void register() {
        for (JsonObject u : list(seed, "users")) {
            JsonObject copy = u.deepCopy();
            for (JsonObject c : list(copy, "cards")) { c.addProperty("user_id", i(u, "id")); cards.add(c); }
            copy.remove("cards");
            users.add(copy);
        }
        route("countries/get_countries_with_active_restaurants\\.json", (r, m) -> o("countries", a(countries(true))));
        route("versions/view/enduser_android/(.+)\\.json", (r, m) -> version(m.group(1)));
        route("users/view\\.json", (r, m) -> { JsonObject u = user(r); return u == null ? err(401, "Please log in") : o("user", profile(u)); });
        route("users/login\\.json", (r, m) -> login(r));
        route("users/check_email/(.+)\\.json", (r, m) -> o("response", String.valueOf(byEmail(m.group(1)) != null)));
        route("users/register\\.json", (r, m) -> r.method.equals("GET") ? o("countries", a(countries(false))) : signUp(r));
        route("users/editProfile\\.json", (r, m) -> edit(r));
        route("users/delete_profile\\.json", (r, m) -> delete(r));
        route("lostpasswords/send\\.json", (r, m) -> byEmail(r.p("User[email]")) == null
                ? err(404, "No user has the email address " + r.p("User[email]"))
                : o("message", "A new password has been sent to " + r.p("User[email]")));
        route("points/my_summary\\.json", (r, m) -> points(r));
        route("user_cards/index\\.json", (r, m) -> cardList(r));
        route("user_cards/add\\.json", (r, m) -> addCard(r));
        route("user_cards/delete/(\\d+)\\.json", (r, m) -> deleteCard(r, Integer.parseInt(m.group(1))));
    }

    /** The user of the request: by its X-Authentication-Token, else by its Basic credentials. */
    static JsonObject user(Req r) {
        JsonObject u = tokens.get(r.header("X-Authentication-Token"));
        if (u != null || !r.header("Authorization").startsWith("Basic ")) return u;
        String[] cred = new String(Base64.getMimeDecoder().decode(r.header("Authorization").substring(6)), StandardCharsets.UTF_8).split(":", 2);
        u = cred.length == 2 ? byEmail(cred[0]) : null;
        return u != null && s(u, "password").equals(cred[1]) ? u : null;
    }

    static JsonObject byEmail(String email) {
        for (JsonObject u : users) if (s(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private static List<JsonObject> countries(boolean onlyWithRestaurants) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list(seed, "countries")) {
            boolean active = list(seed, "restaurants").stream().anyMatch(x -> i(x, "country") == i(c, "id"));
            if (active || !onlyWithRestaurants)
                l.add(o("Country", o("id", i(c, "id"), "name", s(c, "name"), "code", s(c, "code"), "phone", s(c, "phone"))));
        }
        return l;
    }

    private static Object version(String asked) {
        JsonObject v = seed.getAsJsonObject("versions");
        return o("version", o("Version", o("type", "enduser_android", "minimal", s(v, "minimal"), "stable", s(v, "stable"),
                "latest", s(v, "latest"), "suggested_update", compare(asked, s(v, "latest")) < 0 ? "1" : "0",
                "force_update", compare(asked, s(v, "minimal")) < 0 ? "1" : "0")));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = toInt(k < x.length ? x[k] : "0", 0) - toInt(k < y.length ? y[k] : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject c = byId("countries", i(u, "country_id"));
        JsonObject user = new JsonObject();
        for (String k : new String[]{"id", "country_id", "language_id", "email", "first_name", "last_name", "address", "zip_code", "city", "company", "phone", "birthday", "created", "gender"})
            user.addProperty(k, s(u, k));
        return o("User", user, "phonePrefix", c == null ? "" : s(c, "phone"));
    }

    private static Object login(Req r) {
        JsonObject u = byEmail(r.p("User[email]"));
        if (u == null || !s(u, "password").equals(r.p("User[password]"))) return err(401, "Wrong email or password");
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return o("token", token);
    }

    private static Object signUp(Req r) {
        String email = r.p("User[email]").trim(), pw = r.p("User[password_field]");
        if (!email.contains("@")) return err(400, "Please enter a valid email address");
        if (byEmail(email) != null) return err(400, "A user with this email address already exists");
        if (pw.isEmpty() || !pw.equals(r.p("User[confirm_password]"))) return err(400, "The passwords do not match");
        if (!r.p("User[agreement]").equals("1")) return err(400, "Please accept the terms and conditions");
        int countryId = toInt(r.p("User[country_id]"), 0);
        if (byId("countries", countryId) == null) countryId = country(r.country) == null ? 53 : i(country(r.country), "id");
        users.add(o("id", nextId++, "email", email, "password", pw, "first_name", r.p("User[first_name]"), "last_name", r.p("User[last_name]"),
                "country_id", countryId, "language_id", 2, "address", "",
                "zip_code", r.p("User[zipcode]"), "city", "", "company", "", "phone", r.p("User[phone]"), "birthday", "",
                "created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "gender", ""));
        return o("message", "Your account has been created");
    }

    private static Object edit(Req r) {
        JsonObject u = user(r);
        if (u == null) return err(401, "Please log in");
        JsonObject other = byEmail(r.p("User[email]"));
        if (other != null && other != u) return err(400, "A user with this email address already exists");
        for (String k : new String[]{"first_name", "last_name", "email", "phone", "country_id"})
            if (r.params.containsKey("User[" + k + "]") && !(k.equals("email") && r.p("User[email]").isBlank()))
                u.addProperty(k, r.p("User[" + k + "]"));
        return o("message", "Your profile has been saved");
    }

    private static Object delete(Req r) {
        JsonObject u = user(r);
        if (u == null) return err(401, "Please log in");
        users.remove(u);
        tokens.values().removeIf(x -> x == u);
        cards.removeIf(c -> i(c, "user_id") == i(u, "id"));
        return o("message", "Your profile has been deleted");
    }

    private static Object points(Req r) {
        JsonObject u = user(r);
        if (u == null) return err(401, "Please log in");
        int available = 0;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : list(u, "points")) {
            LocalDate created = LocalDate.now().minusDays(i(p, "ago")), expires = created.plusYears(2);
            if (!expires.isBefore(LocalDate.now())) available += i(p, "amount");
            JsonObject rest = byId("restaurants", i(p, "restaurant"));
            l.add(o("Point", o("id", s(p, "id"), "point_type_id", "1", "amount", i(p, "amount"), "created", created.toString(),
                            "expired", expires.toString(), "locale", r.lang, "comments", s(p, "comment")),
                    "PointType", o("id", "1", "name", s(p, "type")),
                    "BookingPoint", o("id", s(p, "id"), "restaurant_id", s(p, "restaurant"), "restaurant_booking_id", s(p, "booking")),
                    "Restaurant", o("id", s(p, "restaurant"), "name", rest == null ? "" : s(rest, "name"))));
        }
        return o("availablePoints", available, "clearedPoints", a(l));
    }

    private static Object cardList(Req r) {
        JsonObject u = user(r);
        if (u == null) return err(401, "Please log in");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : cards)
            if (i(c, "user_id") == i(u, "id"))
                l.add(o("User", o("id", i(u, "id")), "CreditCard", o("id", i(c, "id"), "name", s(c, "name"), "cardtypeid", s(c, "cardtypeid"),
                        "cardno", s(c, "cardno"), "expyear", s(c, "expyear"), "expmonth", s(c, "expmonth"), "merchantnumber", "1000001",
                        "created", s(u, "created"), "modified", s(u, "created"))));
        return o("addCardUrl", "https://reservations.example/" + r.country + "/" + r.lang + "/payments/add_card", "creditCards", a(l));
    }

    /** Called with the query of the payment page's return address; the card counts only once the payment stand-in says paid. */
    private static Object addCard(Req r) {
        JsonObject u = user(r);
        if (u == null) return err(401, "Please log in");
        if (!paid) return err(402, "The card was not approved by the payment service");
        String no = r.p("cardno").isEmpty() ? "XXXXXXXXXXXX0000" : r.p("cardno");
        cards.add(o("id", nextId++, "user_id", i(u, "id"), "name", r.p("name").isEmpty() ? "Card" : r.p("name"),
                "cardtypeid", r.p("cardtypeid").isEmpty() ? "1" : r.p("cardtypeid"), "cardno", no,
                "expmonth", r.p("expmonth"), "expyear", r.p("expyear")));
        return o("message", "Your card has been added");
    }

    private static Object deleteCard(Req r, int id) {
        if (!r.method.equals("DELETE")) return err(405, "Use DELETE");
        JsonObject u = user(r);
        if (u == null) return err(401, "Please log in");
        boolean gone = cards.removeIf(c -> i(c, "id") == id && i(c, "user_id") == i(u, "id"));
        return gone ? o("message", "Your card has been deleted") : err(404, "No such card");
    }
}
