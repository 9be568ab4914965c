// Stand-in for the app's backend: restaurant search, kitchens, areas, profile, reviews, deals and the first booking step.
package standin;

import static standin.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Restaurants {

    static void register() {
        route("restaurants/search\\.json", (r, m) -> search(r));
        route("kitchens\\.json", (r, m) -> {
            List<JsonObject> all = list(seed, "kitchens"), l = new ArrayList<>();
            int page = Math.max(1, toInt(r.p("page"), 1));
            for (JsonObject k : slice(all, page, 20)) l.add(o("Kitchen", o("id", s(k, "id"), "name", s(k, "name"))));
            return o("kitchens", a(l), "paging", o("Kitchen", paging(page, l.size(), all.size(), 20)));
        });
        route("areas/search/([^/]+)\\.json", (r, m) -> {
            JsonObject c = m.group(1).matches("\\d+") ? byId("countries", Integer.parseInt(m.group(1))) : country(m.group(1));
            if (c == null) return err(404, "Unknown country");
            // The country (id country*100), its zones (the cities of its restaurants, country*100+n) and their areas.
            int cid = i(c, "id");
            List<JsonObject> l = new ArrayList<>(List.of(area(cid * 100, 0, s(c, "name"), x -> i(x, "country") == cid)));
            Map<String, Integer> zones = new LinkedHashMap<>();
            for (JsonObject ar : list(c, "areas")) {
                String city = list(seed, "restaurants").stream().filter(x -> i(x, "area") == i(ar, "id")).map(x -> s(x, "city")).findFirst().orElse(s(c, "name"));
                if (!zones.containsKey(city)) {
                    zones.put(city, cid * 100 + zones.size() + 1);
                    l.add(area(zones.get(city), cid * 100, city, x -> i(x, "country") == cid && s(x, "city").equals(city)));
                }
                l.add(area(i(ar, "id"), zones.get(city), s(ar, "name"), x -> i(x, "area") == i(ar, "id")));
            }
            return o("areas", a(l));
        });
        route("restaurants/profile/(\\d+)\\.json", (r, m) -> withRestaurant(m.group(1), x -> profile(x)));
        route("reviews/reviews/search/(\\d+)\\.json", (r, m) -> withRestaurant(m.group(1), x -> reviews(r, x)));
        route("events/book/(\\d+)/(\\d+)\\.json", (r, m) -> withRestaurant(m.group(1), x -> deals(r, x, Integer.parseInt(m.group(2)))));
        route("book/table/pax/(\\d+)\\.json", (r, m) -> withRestaurant(m.group(1), x -> pax(r, x)));
    }

    private static JsonObject area(int id, int parent, String name, java.util.function.Predicate<JsonObject> in) {
        return o("Area", o("id", String.valueOf(id), "parent_id", String.valueOf(parent), "name", name,
                "restaurant_quantity", String.valueOf(list(seed, "restaurants").stream().filter(in).count())));
    }

    private static Object withRestaurant(String id, java.util.function.Function<JsonObject, Object> f) {
        JsonObject x = byId("restaurants", Integer.parseInt(id));
        return x == null ? err(404, "No restaurant " + id) : f.apply(x);
    }

    private static Object search(Req r) {
        JsonObject c = country(r.country);
        if (c == null) return err(404, "Unknown country " + r.country);
        String name = r.p("Restaurant[name]").trim().toLowerCase(), area = r.p("Restaurant[area_id]");
        List<String> kitchens = r.values("Kitchen[id]"), prices = r.values("Restaurant[price]");
        boolean reviewed = r.p("Restaurant[has_reviews]").equals("1"), giftCards = r.p("Restaurant[accept_gift_cards]").equals("1");
        String lat = r.p("Restaurant[user_latitude]"), lng = r.p("Restaurant[user_longitude]");
        double[] at = lat.isEmpty() || lng.isEmpty() ? null : new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : list(seed, "restaurants"))
            if (i(x, "country") == i(c, "id") && s(x, "name").toLowerCase().contains(name) && (area.isEmpty() || area.equals(s(x, "area")))
                    && (kitchens.isEmpty() || ints(x, "kitchens").stream().anyMatch(k -> kitchens.contains(String.valueOf(k))))
                    && (prices.isEmpty() || prices.contains(s(x, "price")))
                    && (!reviewed || !list(x, "reviews").isEmpty()) && (!giftCards || x.get("giftcards").getAsBoolean()))
                hits.add(x);
        hits.sort(at != null ? Comparator.comparingDouble(x -> metres(x, at))
                : Comparator.comparingDouble((JsonObject x) -> -score(x)).thenComparingInt(x -> i(x, "id")));
        int limit = Math.max(1, toInt(r.p("limit"), 6)), page = Math.max(1, toInt(r.p("page"), 1));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : slice(hits, page, limit)) l.add(restaurant(x, at, r.p("Restaurant[booking_date]"), r.p("Restaurant[pax]")));
        return o("restaurants", a(l), "paging", o("Restaurant", paging(page, l.size(), hits.size(), limit)));
    }

    /** One restaurant as the list, the map and the detail screen read it. */
    static JsonObject restaurant(JsonObject x, double[] at, String date, String pax) {
        int id = i(x, "id"), reviews = list(x, "reviews").size();
        int maxDiscount = list(x, "discounts").stream().mapToInt(d -> i(d, "percent")).max().orElse(0);
        List<String> pics = new ArrayList<>();
        x.getAsJsonArray("pictures").forEach(p -> pics.add(p.getAsString()));
        JsonObject rest = o("id", s(x, "id"), "name", s(x, "name"), "city", s(x, "city"), "country_id", s(x, "country"), "price", s(x, "price"),
                "address", s(x, "address"), "phone", s(x, "phone"), "latitude", s(x, "lat"), "longitude", s(x, "lng"), "area_id", s(x, "area"),
                "created", "2020-01-01 12:00:00", "score", reviews == 0 ? null : fmt(score(x)), "max_discount", String.valueOf(maxDiscount),
                "total_reviews", String.valueOf(reviews), "has_reviews", reviews > 0, "profile_picture", pics.get(0),
                "profile_picture_url", "https://media.example/img/restaurants/" + id + "/530x250/" + pics.get(0), "description", s(x, "description"));
        if (at != null) rest.addProperty("distance", String.valueOf(Math.round(metres(x, at))));
        List<JsonObject> kitchens = new ArrayList<>(), times = new ArrayList<>();
        for (int k : ints(x, "kitchens")) kitchens.add(o("id", String.valueOf(k), "name", s(byId("kitchens", k), "name")));
        LocalDate day = null;
        try { day = LocalDate.parse(date.substring(0, Math.min(10, date.length()))); } catch (RuntimeException e) { /* no date asked */ }
        if (day == null || !ints(x, "closed").contains(day.getDayOfWeek().getValue() - 1))
            for (int t = minutes(s(x, "open")); t <= minutes(s(x, "close")) - 60; t += 30)
                times.add(o("is_available", toInt(pax, 0) <= i(x, "max_pax"), "time", hhmm(t)));
        return o("Restaurant", rest, "Country", o("code", s(byId("countries", i(x, "country")), "code")), "Kitchen", a(kitchens), "Time", a(times));
    }

    private static Object profile(JsonObject x) {
        List<JsonObject> discounts = new ArrayList<>(), pictures = new ArrayList<>();
        for (JsonObject d : list(x, "discounts")) {
            int from = minutes(s(d, "from")) / 15, to = minutes(s(d, "to")) / 15, id = i(d, "id");
            List<String> days = new ArrayList<>(), slots = new ArrayList<>();
            BigInteger dayMask = BigInteger.ZERO, timeMask = BigInteger.ZERO;
            for (int k : ints(d, "days")) { dayMask = dayMask.setBit(k); days.add(BigInteger.ONE.shiftLeft(k).toString()); }
            for (int t = from; t < to; t++) { timeMask = timeMask.setBit(t); slots.add(BigInteger.ONE.shiftLeft(t).toString()); }
            discounts.add(o("BookingRule", o("id", id), "RestaurantDiscount", o("id", id, "restaurant_discount", s(d, "percent")),
                    "CalendarRule", o("id", id, "start_date", day(-365), "end_date", day(365), "weekday", dayMask.toString(), "monthday", "0",
                            "weekdays", a(days), "monthdays", new JsonArray()),
                    "TimeRule", o("id", id, "StartTime", o("id", from, "time_short", s(d, "from")), "EndTime", o("id", to, "time_short", s(d, "to")),
                            "bitmasktime", timeMask.toString(), "bitmasktimes", a(slots))));
        }
        JsonArray pics = x.getAsJsonArray("pictures");
        for (int k = 0; k < pics.size(); k++) {
            String f = pics.get(k).getAsString();
            pictures.add(o("RestaurantPicture", o("id", i(x, "id") * 100 + k, "filename", f.replaceAll("\\.jpg$", ""), "is_profile", k == 0,
                    "restaurant_id", i(x, "id"), "show_in_profile", true, "filename_jpg", f)));
        }
        return o("discounts", a(discounts), "pictures", a(pictures));
    }

    private static Object reviews(Req r, JsonObject x) {
        List<JsonObject> all = list(x, "reviews"), l = new ArrayList<>();
        all.sort(Comparator.comparing((JsonObject v) -> s(v, "on")).reversed());
        int page = Math.max(1, toInt(r.p("page"), 1)), n = (page - 1) * 5;
        for (JsonObject v : slice(all, page, 5)) {
            String[] by = s(v, "by").split(" ", 2);
            int inv = i(x, "id") * 100 + ++n;
            List<JsonObject> results = new ArrayList<>();
            List<Integer> q = ints(v, "q");
            for (int k = 0; k < q.size(); k++)
                results.add(o("id", String.valueOf(inv * 10 + k), "invitation_id", String.valueOf(inv), "question_index", String.valueOf(k), "answer_index", String.valueOf(q.get(k))));
            l.add(o("Review", o("text", s(v, "text"), "created", s(v, "on") + " 19:30:00"), "User", o("first_name", by[0], "last_name", by.length > 1 ? by[1] : ""),
                    "SurveyInvitation", o("avg_answer_index", fmt(q.stream().mapToInt(Integer::intValue).average().orElse(0))), "SurveyResult", a(results)));
        }
        return o("paging", o("SurveyInvitation", paging(page, l.size(), all.size(), 5)), "reviews", a(l));
    }

    private static Object deals(Req r, JsonObject x, int limit) {
        List<JsonObject> all = new ArrayList<>(), l = new ArrayList<>();
        for (JsonObject e : list(seed, "events")) if (ints(e, "restaurants").contains(i(x, "id"))) all.add(e);
        int page = Math.max(1, toInt(r.p("page"), 1));
        for (JsonObject e : slice(all, page, limit))
            l.add(o("CalendarRule", o("start_date", day(i(e, "start")), "end_date", day(i(e, "end"))),
                    "Event", o("id", s(e, "id"), "title", s(e, "title"), "code", s(e, "code"), "description", s(e, "description"),
                            "locale", locale(r, byId("countries", i(e, "country")))),
                    "EventPicture", o("id", s(e, "id"), "filename", s(e, "picture").replaceAll("\\.jpg$", ""), "filename_jpg", s(e, "picture"), "restaurant_id", s(x, "id"))));
        return o("restaurant", o("Restaurant", o("city", s(x, "city"))), "events", a(l), "paging", o("Event", paging(page, l.size(), all.size(), limit)));
    }

    /** The first step of a table booking: guests allowed, currency, and where the guests are sent next. */
    private static Object pax(Req r, JsonObject x) {
        JsonObject c = byId("countries", i(x, "country")), cur = c.getAsJsonObject("currency");
        int open = minutes(s(x, "open")), close = minutes(s(x, "close"));
        JsonObject res = o("restaurant", o("BookingSetup", o("id", s(x, "id"), "max_pax", s(x, "max_pax"), "min_pax", s(x, "min_pax"),
                        "cuttime_lunch_times_id", String.valueOf(Math.min(open, 15 * 60) / 15), "cuttime_dinner_times_id", String.valueOf((close - 60) / 15),
                        "dinner_starts_time_id", String.valueOf(open / 15), "time_before", "60", "notify_email", s(x, "email")),
                        "Restaurant", o("id", s(x, "id"), "name", s(x, "name"))),
                "shop", o("Currency", o("id", s(cur, "id"), "name", s(cur, "name"))),
                "maxPaxMessage", "For more than " + s(x, "max_pax") + " guests, please call " + s(x, "name") + " on +" + s(c, "phone") + " " + s(x, "phone") + ".",
                "nextRequestUrl", "/" + r.country + "/" + r.lang + "/book/table/area/" + s(x, "id") + ".json", "nextRequestType", "POST");
        JsonObject u = Accounts.user(r);
        if (u != null) {
            JsonObject uc = byId("countries", i(u, "country_id"));
            res.add("user", o("id", i(u, "id"), "country_id", i(u, "country_id"), "language_id", i(u, "language_id"), "email", s(u, "email"),
                    "first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "full_phone", "+" + (uc == null ? "" : s(uc, "phone")) + s(u, "phone")));
        }
        return res;
    }

    static double score(JsonObject x) {
        return list(x, "reviews").stream().mapToDouble(v -> ints(v, "q").stream().mapToInt(Integer::intValue).average().orElse(0)).average().orElse(0);
    }

    static double metres(JsonObject x, double[] at) {
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(x.get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(x.get("lng").getAsDouble() - at[1]);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String fmt(double v) { return String.format(Locale.ROOT, "%.1f", v); }

    static int minutes(String hhmm) { return toInt(hhmm.substring(0, 2), 0) * 60 + toInt(hhmm.substring(3, 5), 0); }

    static String hhmm(int minutes) { return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60); }
}
