// Stand-in for the app's backend: events of a country, event detail, ticket choice, times, validation, order summary, prices and gift card balance.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Events {

    static final String CREATED = "2020-01-01 12:00:00";
    private static final Pattern AMOUNT = Pattern.compile("OrderItem\\[(\\d+)]\\[amount]");

    static void register() {
        route("events/country\\.json", (r, m) -> filters(r));
        route("events/search\\.json", (r, m) -> search(r));
        route("eventbooking/event/(\\d+)\\.json", (r, m) -> withEvent(m.group(1), e -> detail(r, e)));
        route("eventbooking/shop_category_items/(\\d+)/([^/]+)\\.json", (r, m) -> withEvent(m.group(1), e -> shopItems(e, date(m.group(2)))));
        route("eventbooking/times_overview/(\\d+)\\.json", (r, m) -> withEvent(m.group(1), e -> times(r, e)));
        route("eventbooking/validate_booking\\.json", (r, m) -> validate(r));
        route("eventbooking/order_summary/(\\d+)\\.json", (r, m) -> withEvent(m.group(1), e -> summary(r, e)));
        route("eventbooking/price_and_fees/(\\d+)\\.json", (r, m) -> withEvent(m.group(1), e -> prices(r, e)));
        route("orders/check_giftcard_available_amount/([^/]*)/(\\d+)/([^/]+)\\.json", (r, m) -> balance(m.group(1), m.group(3)));
    }

    private static Object withEvent(String id, Function<JsonObject, Object> f) {
        JsonObject e = byId("events", Integer.parseInt(id));
        return e == null ? err(404, "No event " + id) : f.apply(e);
    }

    /** Themes (the country's events), restaurants and areas the events list can be narrowed by. */
    private static Object filters(Req r) {
        JsonObject c = country(r.country);
        if (c == null) return err(404, "Unknown country " + r.country);
        JsonObject tags = new JsonObject(), rests = new JsonObject(), areas = new JsonObject();
        for (JsonObject e : list(seed, "events"))
            if (i(e, "country") == i(c, "id")) {
                tags.addProperty(s(e, "id"), s(e, "title"));
                for (int id : ints(e, "restaurants")) {
                    JsonObject x = byId("restaurants", id);
                    rests.addProperty(s(x, "id"), s(x, "name"));
                    areas.addProperty(s(x, "area"), areaName(x));
                }
            }
        return o("tags", tags, "restaurantsList", rests, "areas", areas);
    }

    /** One row per event and restaurant, narrowed by area, restaurant, theme (event id) and day. */
    private static Object search(Req r) {
        JsonObject c = country(r.country);
        if (c == null) return err(404, "Unknown country " + r.country);
        String area = r.p("area_id"), rest = r.p("restaurant_id"), tag = r.p("tag_id");
        Map<String, String> zones = zones(c);
        boolean anyArea = !zones.containsKey(area) && !zones.containsValue(area);
        LocalDate d = date(r.p("date"));
        List<JsonObject> hits = new ArrayList<>(), l = new ArrayList<>();
        for (JsonObject e : list(seed, "events"))
            if (i(e, "country") == i(c, "id") && (tag.isEmpty() || tag.equals(s(e, "id"))) && (d == null || runs(e, d)))
                for (int id : ints(e, "restaurants")) {
                    JsonObject x = byId("restaurants", id);
                    if ((anyArea || area.equals(s(x, "area")) || area.equals(zones.get(s(x, "area")))) && (rest.isEmpty() || rest.equals(s(x, "id"))) && (d == null || open(x, d)))
                        hits.add(o("Restaurant", o("id", s(x, "id"), "area_id", s(x, "area"), "name", s(x, "name"), "city", s(x, "city"),
                                        "profile_picture_url", "https://media.example/img/restaurants/" + id + "/530x250/" + x.getAsJsonArray("pictures").get(0).getAsString()),
                                "Event", o("id", s(e, "id"), "title", s(e, "title"), "description", s(e, "description"), "locale", locale(r, c),
                                        "country_id", s(e, "country"), "bookable_start", day(i(e, "start")), "bookable_end", day(i(e, "end")))));
                }
        int page = Math.max(1, toInt(r.p("page"), 1));
        l.addAll(slice(hits, page, 10));
        return o("events", a(l), "countryName", s(c, "name"), "paging", o("Event", paging(page, l.size(), hits.size(), 10)));
    }

    private static Object detail(Req r, JsonObject e) {
        List<String> days = new ArrayList<>();
        for (LocalDate d = LocalDate.now().plusDays(Math.max(0, i(e, "start"))); !d.isAfter(LocalDate.now().plusDays(i(e, "end"))); d = d.plusDays(1))
            if (runs(e, d)) days.add(d.toString());
        String first = days.isEmpty() ? day(0) : days.get(0);
        return o("minDate", first, "days", a(days), "date", first, "maxDate", day(i(e, "end")),
                "eventBookingUrl", "https://reservations.example/" + r.country + "/" + r.lang + "/eventbooking/event/" + s(e, "id"),
                "eventPictureUrl", "https://media.example/img/events/" + s(e, "id") + "/530x250/" + s(e, "picture"), "event", event(r, e));
    }

    /** The event as the detail, times and summary answers carry it: restaurants, fees, currency and texts. */
    private static JsonObject event(Req r, JsonObject e) {
        JsonObject c = byId("countries", i(e, "country")), shop = e.getAsJsonObject("shop");
        List<JsonObject> rests = new ArrayList<>();
        for (int id : ints(e, "restaurants")) {
            JsonObject x = byId("restaurants", id);
            rests.add(o("id", s(x, "id"), "email", s(x, "email"), "address", s(x, "address"), "country_id", s(x, "country"), "name", s(x, "name"),
                    "zip_code", s(x, "zip"), "homepage", "", "city", s(x, "city")));
        }
        double start = Double.MAX_VALUE;
        for (JsonObject cat : list(e, "categories")) for (JsonObject it : list(cat, "items")) if (it.get("pax").getAsBoolean()) start = Math.min(start, i(it, "price"));
        return o("Restaurant", a(rests),
                "Shop", o("id", s(shop, "id"), "customer_fee", shop.get("customer_fee"), "max_customer_fee", shop.get("max_customer_fee"),
                        "customer_fee_rate", shop.get("customer_fee_rate"), "start_price", money(start)),
                "Currency", currency(e),
                "Event", o("id", s(e, "id"), "reservation_label", "Table reservation", "title", s(e, "title"), "custom_notifications", "",
                        "description", s(e, "description"), "locale", locale(r, c), "country_id", s(e, "country"), "bookable_end", day(i(e, "end")),
                        "ticket_description", s(e, "ticket_description"), "bookable_start", day(i(e, "start"))));
    }

    /** The tickets (guest-related items) on sale for one day of the event. */
    private static Object shopItems(JsonObject e, LocalDate d) {
        List<JsonObject> l = new ArrayList<>();
        if (d != null && runs(e, d))
            for (JsonObject cat : list(e, "categories"))
                for (JsonObject it : list(cat, "items"))
                    if (it.get("pax").getAsBoolean())
                        l.add(o("id", s(it, "id"), "title", s(it, "name"), "max_tickets_available", String.valueOf(left(e, it, d)), "max_default_quantity", "2",
                                "min_minimum_quantity", "1", "max_maximum_quantity", String.valueOf(Math.min(i(it, "max"), left(e, it, d)))));
        return o("shopItems", o("ShopItem", a(l)));
    }

    /** The restaurants open on the chosen day, each with the event's times and categories. */
    private static Object times(Req r, JsonObject e) {
        LocalDate d = date(r.p("Order[item_date]"));
        if (d == null || !runs(e, d)) return err(400, "The event does not run on that day");
        List<String> times = times(e);
        List<JsonObject> l = new ArrayList<>(), cats = new ArrayList<>();
        for (JsonObject cat : list(e, "categories")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : list(cat, "items")) {
                JsonObject sci = categoryItem(e, cat, it, d);
                sci.add("ShopItem", shopItem(cat, it));
                items.add(sci);
            }
            cats.add(o("id", s(cat, "id"), "dinner_earliest_start_time_id", String.valueOf(Restaurants.minutes(times.get(0)) / 15),
                    "dinner_latest_start_time_id", String.valueOf(Restaurants.minutes(times.get(times.size() - 1)) / 15), "start_time", null, "ShopCategoryItem", a(items)));
        }
        for (int id : ints(e, "restaurants")) {
            JsonObject x = byId("restaurants", id);
            if (!open(x, d)) continue;
            List<JsonObject> ts = new ArrayList<>(), order = new ArrayList<>();
            for (int t = 0; t < times.size(); t++) {
                ts.add(o("id", String.valueOf(Restaurants.minutes(times.get(t)) / 15), "time", times.get(t)));
                for (int k = 0; k < cats.size(); k++) order.add(o("time_key", t, "shop_category_key", k));
            }
            l.add(o("id", String.valueOf(i(e, "id") * 100 + id), "event_id", s(e, "id"), "restaurant_id", s(x, "id"), "area_id", s(x, "area"), "default", l.isEmpty(),
                    "Restaurant", o("id", s(x, "id"), "name", s(x, "name")), "Time", a(ts),
                    "RestaurantAreaLanguage", o("id", s(x, "area"), "area_id", s(x, "area"), "area_name", areaName(x), "language", r.lang),
                    "display_order", a(order), "ShopCategory", a(cats)));
        }
        return o("dinnerTickets", o("Event", o("id", s(e, "id"), "title", s(e, "title"), "EventsRestaurant", a(l))), "event", event(r, e));
    }

    private static Object validate(Req r) {
        JsonObject x = byId("restaurants", toInt(r.p("RestaurantBooking[restaurant_id]"), 0));
        if (x == null) return err(404, "No such restaurant");
        LocalDate d = date(r.p("RestaurantBooking[b_date_time]"));
        int pax = toInt(r.p("RestaurantBooking[b_pax]"), 0);
        if (d == null || !open(x, d)) return err(400, s(x, "name") + " is closed on that day");
        if (pax < i(x, "min_pax")) return err(400, s(x, "name") + " takes bookings from " + i(x, "min_pax") + " guests");
        if (pax > i(x, "max_pax")) return err(400, "For more than " + i(x, "max_pax") + " guests, please call " + s(x, "name") + " on +" + s(byId("countries", i(x, "country")), "phone") + " " + s(x, "phone") + ".");
        return o("isValid", true, "conditionsScript", "", "conditionFormData", "");
    }

    /** The order as chosen so far; with Order[terms] it is placed and the answer names its payment page. */
    private static Object summary(Req r, JsonObject e) {
        JsonObject x = byId("restaurants", toInt(r.p("Order[restaurant_id]"), 0));
        LocalDate d = date(r.p("Order[item_date]"));
        if (x == null || !ints(e, "restaurants").contains(i(x, "id")) || d == null || !runs(e, d) || !open(x, d))
            return err(400, "The event can't be booked at this restaurant on that day");
        Map<Integer, Integer> amounts = amounts(r);
        List<JsonObject> pax = new ArrayList<>(), extras = new ArrayList<>();
        for (JsonObject cat : list(e, "categories"))
            for (JsonObject it : list(cat, "items")) {
                int n = amounts.getOrDefault(i(it, "id"), 0);
                if (n > left(e, it, d)) return err(400, "Only " + left(e, it, d) + " left of " + s(it, "name"));
                if (!it.get("pax").getAsBoolean()) extras.add(o("ShopCategoryItem", categoryItem(e, cat, it, d), "ShopItem", shopItem(cat, it)));
                else if (n > 0) pax.add(o("ShopCategoryItem", categoryItem(e, cat, it, d), "ShopItem", shopItem(cat, it)));
            }
        if (pax.isEmpty()) return err(400, "Please choose at least one ticket");
        JsonObject res = o("currency", o("Currency", currency(e)), "shopCategoryItems", a(pax), "nonPaxShopItems", a(extras), "event", event(r, e));
        JsonObject u = Accounts.user(r);
        if (u != null) res.add("user", o("first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "email", s(u, "email")));
        if (!r.params.containsKey("Order[terms]")) return res;
        if (u == null) return err(401, "Please log in");
        if (!r.p("Order[terms]").equals("1")) return err(400, "Please accept the terms and conditions");
        if (!times(e).contains(r.p("Booking[time]"))) return err(400, "Please choose one of the event's times");
        JsonObject order = order(Gifts.nextId, i(u, "id"), e, x, d, r.p("Booking[time]"), amounts);
        int redeem = toInt(r.p("RedeemedGiftcard[amount]"), 0);
        if (redeem > 0) {
            JsonObject card = Gifts.card(r.p("Order[giftcard_code]"));
            String refused = refusal(card, x);
            if (refused != null) return err(400, refused);
            if (redeem > Gifts.left(card) || redeem > order.get("total").getAsDouble()) return err(400, "The gift card can pay at most " + Math.min(Gifts.left(card), (int) order.get("total").getAsDouble()));
            order.addProperty("giftcard", i(card, "id"));
            order.addProperty("redeemed", redeem);
        }
        Gifts.orders.add(order);
        Gifts.nextId++;
        res.addProperty("message", "Your order has been created");
        res.addProperty("paymentUrl", Gifts.paymentUrl(r, order));
        return res;
    }

    private static Object prices(Req r, JsonObject e) {
        List<JsonObject> lines = lines(e, amounts(r));
        return o("order", o("Order", o("availability", r.p("Order[availability]"), "item_date", r.p("Order[item_date]"), "restaurant_id", r.p("Order[restaurant_id]"),
                "currency_id", s(currency(e), "id"), "total_price", total(lines)), "OrderItem", a(lines)));
    }

    private static Object balance(String code, String restaurant) {
        JsonObject card = Gifts.card(code), x = byId("restaurants", toInt(restaurant, 0));
        String refused = refusal(card, x);
        if (refused != null) return err(card == null ? 404 : 400, refused);
        String cur = s(byId("giftcard_groups", i(card, "group")).getAsJsonObject("currency"), "name");
        return o("message", "Gift card " + s(card, "hash") + " has " + Gifts.left(card) + " " + cur + " left", "amountLeft", Gifts.left(card),
                "availableAmount", Gifts.left(card) + " " + cur);
    }

    private static String refusal(JsonObject card, JsonObject x) {
        if (card == null) return "The gift card code is not valid";
        if (x == null || !ints(byId("giftcard_groups", i(card, "group")), "restaurants").contains(i(x, "id"))) return "The gift card can't be used at this restaurant";
        if (Gifts.expires(card).isBefore(LocalDateTime.now())) return "The gift card has expired";
        return Gifts.left(card) <= 0 ? "The gift card has been used up" : null;
    }

    /** A ticket order (not yet paid): its items with prices and fees and its total. */
    static JsonObject order(int id, int user, JsonObject e, JsonObject x, LocalDate d, String time, Map<Integer, Integer> amounts) {
        List<JsonObject> lines = lines(e, amounts);
        return o("id", id, "kind", "ticket", "user", user, "event", i(e, "id"), "restaurant", i(x, "id"), "date", d.toString(), "time", time,
                "items", a(lines), "total", total(lines), "created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "paid", false);
    }

    private static double total(List<JsonObject> lines) {
        double total = 0;
        for (JsonObject l : lines) total += i(l, "amount") * l.get("price").getAsDouble() + l.get("fee").getAsDouble();
        return total;
    }

    /** Items with amounts, unit prices and fees: per guest the larger of the shop's fee and its rate of the tickets (capped), on extras the rate. */
    private static List<JsonObject> lines(JsonObject e, Map<Integer, Integer> amounts) {
        JsonObject shop = e.getAsJsonObject("shop");
        double rate = shop.get("customer_fee_rate").getAsDouble() / 100, min = shop.get("customer_fee").getAsDouble();
        double max = shop.get("max_customer_fee").isJsonNull() ? 0 : shop.get("max_customer_fee").getAsDouble(), tickets = 0;
        int pax = 0;
        for (Map.Entry<Integer, Integer> a : amounts.entrySet()) {
            JsonObject it = find(e, a.getKey());
            if (it != null && it.get("pax").getAsBoolean() && a.getValue() > 0) { pax += a.getValue(); tickets += a.getValue() * i(it, "price"); }
        }
        double perGuest = pax == 0 ? 0 : rate * tickets / pax;
        double fee = max > 0 && max < perGuest ? max : Math.max(perGuest, min);
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<Integer, Integer> a : amounts.entrySet()) {
            JsonObject it = find(e, a.getKey());
            if (it == null || a.getValue() <= 0) continue;
            double f = it.get("pax").getAsBoolean() ? a.getValue() * fee : a.getValue() * i(it, "price") * rate;
            l.add(o("amount", a.getValue(), "shop_category_item_id", s(it, "id"), "restaurant_fee", 0, "fee", Math.round(f * 100) / 100.0, "price", i(it, "price")));
        }
        return l;
    }

    private static JsonObject categoryItem(JsonObject e, JsonObject cat, JsonObject it, LocalDate d) {
        boolean pax = it.get("pax").getAsBoolean();
        return o("id", s(it, "id"), "shop_id", s(e.getAsJsonObject("shop"), "id"), "shop_category_id", s(cat, "id"), "shop_item_id", s(it, "id"), "active", "1",
                "tickets_available", String.valueOf(left(e, it, d)), "tickets_price", i(it, "price"), "default_quantity", pax ? "1" : "0",
                "minimum_quantity", pax ? "1" : "0", "maximum_quantity", String.valueOf(Math.min(i(it, "max"), left(e, it, d))), "quantity_available", String.valueOf(left(e, it, d)));
    }

    private static JsonObject shopItem(JsonObject cat, JsonObject it) {
        return o("id", s(it, "id"), "availability", s(cat, "availability"), "pax_related", it.get("pax").getAsBoolean() ? "1" : "0", "created", CREATED, "modified", CREATED,
                "title", s(it, "name"), "description", "");
    }

    static JsonObject find(JsonObject e, int id) {
        for (JsonObject cat : list(e, "categories")) for (JsonObject it : list(cat, "items")) if (i(it, "id") == id) return it;
        return null;
    }

    /** Tickets of an item still for sale on a day: its stock less what paid orders hold. */
    private static int left(JsonObject e, JsonObject it, LocalDate d) {
        int sold = 0;
        for (JsonObject o : Gifts.orders)
            if (s(o, "kind").equals("ticket") && o.get("paid").getAsBoolean() && i(o, "event") == i(e, "id") && s(o, "date").equals(d.toString()))
                for (JsonObject l : list(o, "items")) if (s(l, "shop_category_item_id").equals(s(it, "id"))) sold += i(l, "amount");
        return Math.max(0, i(it, "tickets") - sold);
    }

    private static Map<Integer, Integer> amounts(Req r) {
        Map<Integer, Integer> m = new LinkedHashMap<>();
        r.params.forEach((k, v) -> {
            Matcher a = AMOUNT.matcher(k);
            if (a.matches()) m.put(Integer.parseInt(a.group(1)), toInt(v, 0));
        });
        return m;
    }

    /** The event runs on a day: within its dates, on one of its weekdays (Monday 0), with a restaurant open. */
    private static boolean runs(JsonObject e, LocalDate d) {
        LocalDate today = LocalDate.now();
        return !d.isBefore(today) && !d.isBefore(today.plusDays(i(e, "start"))) && !d.isAfter(today.plusDays(i(e, "end")))
                && ints(e, "days").contains(d.getDayOfWeek().getValue() - 1) && ints(e, "restaurants").stream().anyMatch(id -> open(byId("restaurants", id), d));
    }

    private static boolean open(JsonObject x, LocalDate d) { return !ints(x, "closed").contains(d.getDayOfWeek().getValue() - 1); }

    static JsonObject currency(JsonObject e) {
        JsonObject cur = byId("countries", i(e, "country")).getAsJsonObject("currency");
        return o("id", s(cur, "id"), "name", s(cur, "name"));
    }

    private static List<String> times(JsonObject e) {
        List<String> l = new ArrayList<>();
        e.getAsJsonArray("times").forEach(t -> l.add(t.getAsString()));
        return l;
    }

    /** Each area's zone as the areas pop-up numbers them (Restaurants): the cities of the country's areas, from its id times 100 plus one. */
    private static Map<String, String> zones(JsonObject c) {
        Map<String, String> m = new LinkedHashMap<>();
        List<String> cities = new ArrayList<>();
        for (JsonObject ar : list(c, "areas")) {
            String city = list(seed, "restaurants").stream().filter(x -> i(x, "area") == i(ar, "id")).map(x -> s(x, "city")).findFirst().orElse(s(c, "name"));
            if (!cities.contains(city)) cities.add(city);
            m.put(s(ar, "id"), String.valueOf(i(c, "id") * 100 + cities.indexOf(city) + 1));
        }
        return m;
    }

    private static String areaName(JsonObject x) {
        for (JsonObject c : list(seed, "countries")) for (JsonObject ar : list(c, "areas")) if (i(ar, "id") == i(x, "area")) return s(ar, "name");
        return "";
    }

    static LocalDate date(String s) {
        try { return LocalDate.parse(s.substring(0, Math.min(10, s.length()))); } catch (RuntimeException ex) { return null; }
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
}
