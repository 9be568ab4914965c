// Stand-in for the app's backend: the step-by-step table booking, prepayment, terms, my bookings, edit and cancel.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Bookings {

    static final List<JsonObject> bookings = new ArrayList<>();
    private static final Map<Integer, JsonObject> drafts = new HashMap<>();
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DATE_TIME = Pattern.compile("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(:\\d\\d)?");
    private static final List<String> TERMS = List.of("<h3>Booking terms</h3>\n",
            "<p>A table booking is free unless the restaurant asks for prepayment or a card guarantee.</p>\n",
            "<p>Please cancel your booking in the app if you cannot come.</p>\n");
    private static int nextDraft = 1, nextBooking = 2000;

    static void register() {
        for (JsonObject b : list(seed, "bookings"))
            bookings.add(o("id", i(b, "id"), "user", i(b, "user"), "restaurant", i(b, "restaurant"), "area", areas(byId("restaurants", i(b, "restaurant"))).get(0).get("id"),
                    "at", day(i(b, "day")) + " " + s(b, "time") + ":00", "pax", i(b, "pax"), "comment", "", "score", s(b, "score"),
                    "priced", false, "started", false, "paid", false, "created", day(Math.min(0, i(b, "day")) - 3) + " 12:00:00"));
        route("booking_menus/getByRestaurant/(\\d+)/([^/]*)/([^/]*)/([^/]*)\\.json", (r, m) -> withRestaurant(m.group(1), x -> menus(r, x, m.group(2))));
        route("times/index/(\\d+)/([^/]*)/([^/]*)/([^/]*)/([^/]*)\\.json", (r, m) -> withRestaurant(m.group(1), x -> times(x, m.group(2), m.group(4), m.group(5))));
        route("time_days/calendar_days/(\\d+)/([^/]*)/([^/]*)/([^/]+)/([^/]+)\\.json", (r, m) -> withRestaurant(m.group(1), x -> calendar(x, m)));
        route("book/table/area/(\\d+)\\.json", (r, m) -> withRestaurant(m.group(1), x -> guests(r, x)));
        route("book/table/areas/(\\d+)\\.json", (r, m) -> withDraft(m, d -> next(o("area", null, "areas", a(areas(restaurant(d)).stream().map(ar -> area(r, ar)).toList())),
                r, "book/table/day/" + s(d, "id") + ".json", "POST")));
        route("book/table/day/(\\d+)\\.json", (r, m) -> withDraft(m, d -> {
            d.addProperty("area", toInt(r.p("RestaurantAreaConfig[area_id]"), i(d, "area")));
            return areas(restaurant(d)).size() == 1 ? next(new JsonObject(), r, "book/table/time/" + s(d, "id") + ".json", "POST")
                    : next(new JsonObject(), r, "book/table/day_area/" + s(d, "id") + ".json", "GET");
        }));
        route("book/table/day_area/(\\d+)\\.json", (r, m) -> withDraft(m, d -> next(new JsonObject(), r, "book/table/time/" + s(d, "id") + ".json", "POST")));
        route("book/table/time/(\\d+)(?:/\\d+)?\\.json", (r, m) -> withDraft(m, d -> time(r, d)));
        route("book/table/condition/(\\d+)(?:/\\d+)?\\.json", (r, m) -> withDraft(m, d -> condition(r, d)));
        route("book/table/add_card/(\\d+)(?:/\\d+)?\\.json", (r, m) -> withDraft(m, d -> card(r, d)));
        route("book/table/confirm/(\\d+)\\.json", (r, m) -> withDraft(m, d -> {
            JsonObject res = new JsonObject(), p = restaurant(d).getAsJsonObject("prepayment");
            if (p != null) res.add("pricedTime", pricedTime(p, s(d, "at")));
            return next(res, r, "book/table/book/" + s(d, "id") + ".json", "POST");
        }));
        route("book/table/book/(\\d+)\\.json", (r, m) -> withDraft(m, d -> book(r, d)));
        route("book/table/thank_you/(\\d+)\\.json", (r, m) -> withBooking(r, m.group(1), (u, b) -> next(new JsonObject(), r, "book/table/view/" + s(b, "id") + ".json", "GET")));
        route("book/table/view/(\\d+)\\.json", (r, m) -> withBooking(r, m.group(1), (u, b) -> view(r, u, b)));
        route("payments/add_priced_booking/(\\d+)\\.json", (r, m) -> withBooking(r, m.group(1), (u, b) -> b.get("priced").getAsBoolean()
                ? next(new JsonObject(), r, "payments/priced_booking_url/" + s(b, "id") + ".json", "GET") : err(400, "This booking needs no prepayment")));
        route("payments/priced_booking_url/(\\d+)\\.json", (r, m) -> withBooking(r, m.group(1), (u, b) -> {
            if (!b.get("priced").getAsBoolean() || settle(b)) return err(400, "This booking needs no payment");
            b.addProperty("started", true);
            return o("paymentUrl", payLink(r, b));
        }));
        route("payments/booking/(\\d+)", (r, m) -> {
            JsonObject b = find(toInt(m.group(1), 0));
            return b != null && settle(b) ? o("message", "Your payment has been received") : err(402, "The payment has not been completed");
        });
        route("pages/terms_api\\.json", (r, m) -> o("Terms", a(TERMS)));
        route("bookings/my(?:\\.json)?", (r, m) -> my(r));
        route("bookings/edit/(\\d+)/(\\d+)\\.json", (r, m) -> withBooking(r, m.group(2), (u, b) -> s(b, "restaurant").equals(m.group(1)) ? edit(r, u, b) : err(404, "No such booking")));
        route("bookings/cancel/(\\d+)/(\\d+)/(\\d+)\\.json", (r, m) -> withBooking(r, m.group(1), (u, b) -> {
            if (!s(b, "restaurant").equals(m.group(2))) return err(404, "No such booking");
            if (s(b, "at").compareTo(LocalDateTime.now().format(DT)) < 0) return err(400, "A past booking cannot be cancelled");
            bookings.remove(b);
            return o("message", "Your booking at " + s(restaurant(b), "name") + " on " + s(b, "at").substring(0, 16) + " has been cancelled");
        }));
    }

    private static Object withRestaurant(String id, Function<JsonObject, Object> f) {
        JsonObject x = byId("restaurants", Integer.parseInt(id));
        return x == null ? err(404, "No restaurant " + id) : f.apply(x);
    }

    private static Object withDraft(Matcher m, Function<JsonObject, Object> f) {
        JsonObject d = drafts.get(Integer.parseInt(m.group(1)));
        return d == null ? err(404, "This booking has expired, please start again") : f.apply(d);
    }

    interface BookingStep { Object answer(JsonObject user, JsonObject booking); }

    /** A booking of the request's user. */
    private static Object withBooking(Req r, String id, BookingStep f) {
        JsonObject u = Accounts.user(r), b = find(toInt(id, 0));
        if (u == null) return err(401, "Please log in");
        return b == null || i(b, "user") != i(u, "id") ? err(404, "No such booking") : f.answer(u, b);
    }

    private static JsonObject find(int id) {
        for (JsonObject b : bookings) if (i(b, "id") == id) return b;
        return null;
    }

    private static JsonObject restaurant(JsonObject d) { return byId("restaurants", i(d, "restaurant")); }

    /** The restaurant's booking areas; one plain area where the seed names none. */
    static List<JsonObject> areas(JsonObject x) {
        List<JsonObject> l = list(x, "booking_areas");
        if (l.isEmpty()) l.add(o("id", i(x, "id") * 10, "name", "Restaurant"));
        return l;
    }

    private static JsonObject area(Req r, JsonObject ar) {
        return o("RestaurantAreaLanguage", o("area_id", i(ar, "id"), "area_name", s(ar, "name"), "language", r.lang));
    }

    private static JsonObject next(JsonObject res, Req r, String step, String method) {
        res.addProperty("nextRequestUrl", "/" + r.country + "/" + r.lang + "/" + step);
        res.addProperty("nextRequestType", method);
        return res;
    }

    /** An error of a booking step, with the step to send again so that the app reads its message. */
    private static Res fail(Req r, String message) {
        return new Res(400, o("message", message, "nextRequestUrl", r.path, "nextRequestType", r.method));
    }

    private static LocalDate date(String s) {
        try { return LocalDate.parse(s.substring(0, Math.min(10, s.length()))); } catch (RuntimeException e) { return null; }
    }

    /** Open on that day: not in the past and not on a closed weekday (0 = Monday). */
    private static boolean open(JsonObject x, LocalDate d) {
        return d != null && !d.isBefore(LocalDate.now()) && !ints(x, "closed").contains(d.getDayOfWeek().getValue() - 1);
    }

    private static boolean paxFits(JsonObject x, String pax) {
        int p = toInt(pax, 0);
        return p >= i(x, "min_pax") && p <= i(x, "max_pax");
    }

    private static Object menus(Req r, JsonObject x, String date) {
        List<JsonObject> l = new ArrayList<>();
        if (open(x, date(date)))
            for (JsonObject mn : list(x, "menus"))
                l.add(o("BookingMenu", o("id", s(mn, "id"), "booking_length", s(mn, "length"), "locale", r.lang, "name", s(mn, "name"))));
        return o("bookingMenus", a(l), "defaultBookingMenu", o("BookingSetup", o("default_menu_name", "A la carte")));
    }

    /** Start times every half hour from opening until the menu's length (or an hour) before closing; today only from an hour on. */
    private static Object times(JsonObject x, String date, String pax, String menu) {
        int length = 60;
        for (JsonObject mn : list(x, "menus")) if (s(mn, "id").equals(menu)) length = i(mn, "length");
        LocalDate d = date(date);
        int earliest = LocalDate.now().equals(d) ? LocalTime.now().toSecondOfDay() / 60 + 60 : 0;
        List<JsonObject> l = new ArrayList<>();
        if (open(x, d) && paxFits(x, pax))
            for (int t = Restaurants.minutes(s(x, "open")); t <= Restaurants.minutes(s(x, "close")) - length; t += 30)
                if (t >= earliest) l.add(o("Time", o("id", String.valueOf(t / 15), "time", Restaurants.hhmm(t) + ":00")));
        return o("openTimes", a(l));
    }

    private static Object calendar(JsonObject x, Matcher m) {
        LocalDate from = date(m.group(4)), to = date(m.group(5));
        List<JsonObject> l = new ArrayList<>();
        for (LocalDate d = from; d != null && to != null && !d.isAfter(to); d = d.plusDays(1)) {
            boolean closed = !open(x, d), free = !closed && paxFits(x, m.group(3));
            l.add(o("TimeDay", o("area_id", m.group(2), "day", d.toString(), "closed", closed ? "1" : "0",
                            "has_booking_menus", list(x, "menus").isEmpty() ? "0" : "1", "color", closed ? "#9e9e9e" : free ? "#4caf50" : "#e53935"),
                    "Booking", o("pax", m.group(3), "availability_status", free ? "1" : "0")));
        }
        return o("days", a(l));
    }

    /** The guests step starts a booking in progress; the next steps name it by its number. */
    private static Object guests(Req r, JsonObject x) {
        int id = nextDraft++;
        List<JsonObject> areas = areas(x);
        drafts.put(id, o("id", id, "restaurant", i(x, "id"), "pax", toInt(r.p("RestaurantBooking[pax]"), 0), "area", i(areas.get(0), "id"),
                "at", "", "menu", "", "accepted", false, "card", 0));
        return areas.size() == 1 ? next(o("area", area(r, areas.get(0))), r, "book/table/day/" + id + ".json", "POST")
                : next(new JsonObject(), r, "book/table/areas/" + id + ".json", "GET");
    }

    /** Date, time and menu chosen: the next step is the login, the conditions, the card or the confirmation. */
    private static Object time(Req r, JsonObject d) {
        Matcher t = DATE_TIME.matcher(r.p("RestaurantBooking[b_date_time]"));
        if (t.find()) d.addProperty("at", t.group().length() == 16 ? t.group() + ":00" : t.group());
        if (r.params.containsKey("RestaurantBooking[menu_name]")) d.addProperty("menu", r.p("RestaurantBooking[menu_name]"));
        return afterTime(r, d);
    }

    private static Object afterTime(Req r, JsonObject d) {
        JsonObject x = restaurant(d);
        if (Accounts.user(r) == null) return next(new JsonObject(), r, "book/table/email/" + s(d, "id") + ".json", "GET");
        if (x.has("conditions") && !d.get("accepted").getAsBoolean()) return next(new JsonObject(), r, "book/table/condition/" + s(d, "id") + ".json", "GET");
        if (x.has("card_guarantee") && i(d, "card") == 0) return cardInfo(r, d, x);
        return next(new JsonObject(), r, "book/table/confirm/" + s(d, "id") + ".json", "GET");
    }

    private static Object condition(Req r, JsonObject d) {
        JsonObject x = restaurant(d);
        if (r.method.equals("GET"))
            return next(o("form", o("BookCondition", o("id", i(x, "id")), "BookConditionsForm", o("form", "<p>" + s(x, "conditions")
                    + "</p><label><input type=\"checkbox\" name=\"BookCondition[accepted]\" value=\"1\"> I accept the conditions</label>"))),
                    r, "book/table/condition/" + s(d, "id") + ".json", "POST");
        if (!r.p("BookCondition[accepted]").equals("1")) return fail(r, "Please accept the conditions of " + s(x, "name") + " to book a table");
        d.addProperty("accepted", true);
        return afterTime(r, d);
    }

    private static JsonObject cardInfo(Req r, JsonObject d, JsonObject x) {
        return next(o("restaurant", o("Restaurant", o("id", s(x, "id"), "name", s(x, "name"))),
                "cardConfirmTime", o("CardConfirmTime", o("id", s(x, "id"), "note", s(x, "card_guarantee")))), r, "book/table/add_card/" + s(d, "id") + ".json", "POST");
    }

    /** Without a card: what the card step asks; with Booking[credit_card_id]: one of the user's cards guarantees the booking. */
    private static Object card(Req r, JsonObject d) {
        JsonObject u = Accounts.user(r), x = restaurant(d);
        if (u == null) return err(401, "Please log in");
        if (r.p("Booking[credit_card_id]").isEmpty()) return cardInfo(r, d, x);
        int card = toInt(r.p("Booking[credit_card_id]"), 0);
        if (Accounts.cards.stream().noneMatch(c -> i(c, "id") == card && i(c, "user_id") == i(u, "id"))) return fail(r, "Please choose one of your payment cards");
        d.addProperty("card", card);
        return afterTime(r, d);
    }

    private static Object book(Req r, JsonObject d) {
        JsonObject u = Accounts.user(r), x = restaurant(d);
        if (u == null) return err(401, "Please log in");
        if (s(d, "at").isEmpty() || !open(x, date(s(d, "at")))) return fail(r, "Please choose a day and a time when " + s(x, "name") + " is open");
        if (x.has("conditions") && !d.get("accepted").getAsBoolean()) return fail(r, "Please accept the conditions of " + s(x, "name") + " to book a table");
        if (x.has("card_guarantee") && i(d, "card") == 0) return fail(r, "Please choose a payment card");
        int id = nextBooking++;
        bookings.add(o("id", id, "user", i(u, "id"), "restaurant", i(x, "id"), "area", i(d, "area"), "at", s(d, "at"), "pax", i(d, "pax"),
                "comment", r.p("RestaurantBooking[b_cust_comment]"), "score", "", "priced", x.has("prepayment"), "started", false, "paid", false,
                "created", LocalDateTime.now().format(DT)));
        drafts.remove(i(d, "id"));
        return next(new JsonObject(), r, "book/table/thank_you/" + id + ".json", "GET");
    }

    private static JsonObject pricedTime(JsonObject p, String at) {
        LocalDate d = date(at);
        return o("PricedTime", o("id", s(p, "id"), "price", s(p, "price"), "payment_deadline", (d == null ? LocalDate.now() : d).minusDays(2) + " 23:59:00", "note", s(p, "note")));
    }

    /** The booking made, as the thank-you and prepayment screens read it; a prepaid one not yet paid leads to the payment. */
    private static Object view(Req r, JsonObject u, JsonObject b) {
        JsonObject x = restaurant(b), c = byId("countries", i(x, "country")), uc = byId("countries", i(u, "country_id"));
        String prefix = uc == null ? "" : s(uc, "phone");
        JsonObject res = o("booking", o("RestaurantBooking", o("b_id", i(b, "id"), "customer_id", i(u, "id"), "area_config_id", i(b, "area"),
                        "b_date_time", s(b, "at"), "b_pax", s(b, "pax"), "partner_id", "17", "b_cust_comment", s(b, "comment")),
                        "RestaurantCustomer", o("id", s(u, "id"), "country", uc == null ? "" : s(uc, "code"), "first_name", s(u, "first_name"),
                                "last_name", s(u, "last_name"), "phone", s(u, "phone"), "email", s(u, "email"), "status", "1", "phone_country", prefix,
                                "cos_hist", "0", "full_phone", "+" + prefix + s(u, "phone"))),
                "restaurant", o("Restaurant", o("id", s(x, "id"), "name", s(x, "name"))),
                "shop", o("Currency", o("id", s(c.getAsJsonObject("currency"), "id"), "name", s(c.getAsJsonObject("currency"), "name"))));
        if (!b.get("priced").getAsBoolean() || settle(b)) return next(res, r, "bookings/my", "GET");
        JsonObject p = x.getAsJsonObject("prepayment");
        res.add("pricedTime", pricedTime(p, s(b, "at")));
        res.addProperty("customerFeesPerPax", s(p, "fee"));
        res.addProperty("totalPrice", String.format(Locale.ROOT, "%.2f", (p.get("price").getAsDouble() + p.get("fee").getAsDouble()) * i(b, "pax")));
        return next(res, r, "payments/add_priced_booking/" + s(b, "id") + ".json", "GET");
    }

    /** Paid once the payment was started and the payment stand-in says paid. */
    private static boolean settle(JsonObject b) {
        if (b.get("started").getAsBoolean() && paid) b.addProperty("paid", true);
        return b.get("paid").getAsBoolean();
    }

    private static String payLink(Req r, JsonObject b) {
        return "https://reservations.example/" + r.country + "/" + r.lang + "/payments/booking/" + s(b, "id");
    }

    private static Object my(Req r) {
        JsonObject u = Accounts.user(r);
        if (u == null) return err(401, "Please log in");
        String now = LocalDateTime.now().format(DT);
        List<JsonObject> own = new ArrayList<>(), future = new ArrayList<>(), previous = new ArrayList<>();
        for (JsonObject b : bookings) if (i(b, "user") == i(u, "id")) own.add(b);
        own.sort(Comparator.comparing(b -> s(b, "at")));
        for (JsonObject b : own) {
            JsonObject x = restaurant(b);
            if (s(b, "at").compareTo(now) >= 0) {
                JsonObject booking = o("datetime", s(b, "created"), "restaurant_datetime", s(b, "at"), "pax", s(b, "pax"), "type", "table",
                        "booking_id", s(b, "id"), "restaurant_id", s(x, "id"));
                if (b.get("priced").getAsBoolean() && !settle(b)) booking.addProperty("link", payLink(r, b));
                future.add(o("Restaurant", o("id", s(x, "id"), "name", s(x, "name"), "address", s(x, "address"), "city", s(x, "city"), "zip_code", s(x, "zip"),
                        "country_id", s(x, "country"), "latitude", s(x, "lat"), "longitude", s(x, "lng")), "Booking", booking));
            } else
                previous.add(0, o("Booking", o("restaurant_datetime", s(b, "at"), "pax", s(b, "pax"), "avg_answer_index", s(b, "score")),
                        "Restaurant", o("address", s(x, "address"), "zip_code", s(x, "zip"), "city", s(x, "city"), "name", s(x, "name"), "id", s(x, "id"))));
        }
        return o("futureBookings", a(future), "previousBookings", a(previous));
    }

    private static Object edit(Req r, JsonObject u, JsonObject b) {
        JsonObject x = restaurant(b), configs = new JsonObject(), ar = areas(x).get(0);
        for (JsonObject a : areas(x)) { configs.addProperty(s(a, "id"), s(a, "name")); if (i(a, "id") == i(b, "area")) ar = a; }
        return o("restaurantBooking", o("RestaurantBooking", o("b_id", i(b, "id"), "b_pax", i(b, "pax"), "area_config_id", i(b, "area"), "customer_id", i(u, "id"),
                        "order_dt", s(b, "created"), "b_type", "table", "b_date_time", s(b, "at"), "b_status", "confirmed"),
                        "RestaurantAreaConfig", o("area_id", i(b, "area"), "restaurant_id", i(x, "id")),
                        "RestaurantAreaLanguage", o("area_id", i(ar, "id"), "language", r.lang, "area_name", s(ar, "name")),
                        "RestaurantCustomer", o("id", i(u, "id"), "email", s(u, "email"), "first_name", s(u, "first_name"), "last_name", s(u, "last_name"),
                                "phone", s(u, "phone"), "status", "1")),
                "areaConfigs", configs);
    }
}
