// Stand-in for the app's back end, which cannot be had here: one small HTTP server that keeps
// users, SMS codes, cards, money, bikes, reservations, rides, trips and reports in memory and
// answers every request the app sends from the request and that state. It also stands in for
// the bikes' locks (a lock opens on the app's second poll; closeLock ends a ride), for the SMS
// that carries a sign-up code (printed, and readable through smsCode) and for the walking-route
// service ("json"). It dispatches on the last path segment and "requestType".
// Run on its own: java -cp <test class path> backend.StubServer [port]
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {
    /** Where the seeded bikes stand. */
    public static final double BASE_LAT = 22.625693, BASE_LNG = 114.147662;

    public static class User {
        public int uId;
        public String phone, password, token, firstName = "", lastName = "", email = "";
        /** 1 details missing, 2 deposit owed, 3 no card bound, 4 complete */
        public String authStatus = "1";
        public double money;
        public String invitationCode, invitedBy;
        public final List<Map<String, Object>> cards = new ArrayList<>();
        public Bike reserved;
        long reservedAt;
        Ride ride;
    }

    public static class Bike {
        public final String number;
        public double lat, lng;
        /** free, reserved, used, damaged or scrapped */
        public String state = "free";
        User unlocking;
        public volatile int polls;

        Bike(String number, double lat, double lng) {
            this.number = number;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static class Ride {
        Bike bike;
        long start = System.currentTimeMillis();
        List<double[]> track = new ArrayList<>();
        boolean closed;
    }

    public static class Trip {
        public int id;
        public String status = "0";
        double distance, amount;
        User user;
        String number;
        long start, end;
        List<double[]> track;
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Bike> bikes = new LinkedHashMap<>();
    private final List<Trip> trips = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    /** The deposit the 20005 answer asks for; a test may set another. */
    public volatile String deposit = "399";
    /** Polls a lock takes to open; a test may set more. */
    public volatile int pollsToOpen = 2;
    /** When set, the card gateway declines every payment. */
    public volatile boolean declineCards;
    /** When not 0, every request is answered with this HTTP status and no body. */
    public volatile int failWith;

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stub server at " + server.url());
    }

    public StubServer(int port) throws IOException {
        String[] states = {"free", "free", "free", "free", "damaged", "scrapped"};
        for (int i = 0; i < states.length; i++) {
            Bike bike = new Bike(String.valueOf(100001 + i), BASE_LAT + 0.0006 * (i - 2), BASE_LNG + 0.0004 * (i % 3));
            bike.state = states[i];
            bikes.put(bike.number, bike);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- the state, for a run's or a test's own calls ----

    /** A user who has registered, paid the deposit and bound a card. */
    public synchronized User addUser(String phone, String password) {
        User u = newUser(phone);
        u.password = password;
        u.firstName = "Ann";
        u.lastName = "Lee";
        u.email = "ann@mail.example";
        u.authStatus = "4";
        return u;
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** The code the SMS carried to this phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized Bike bike(String number) {
        return bikes.get(number);
    }

    public synchronized List<Trip> trips() {
        return new ArrayList<>(trips);
    }

    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    /** The rider closes the bike's lock: the ride ends at the app's next position update. */
    public synchronized void closeLock(String number) {
        for (User u : users.values()) {
            if (u.ride != null && u.ride.bike.number.equals(number)) {
                u.ride.closed = true;
            }
        }
    }

    // ---- requests ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (failWith != 0) {
            exchange.sendResponseHeaders(failWith, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String type = q.getOrDefault("requestType", "");
        Object answer;
        switch (path.substring(path.lastIndexOf('/') + 1) + type) {
            case "login10001":
            case "login10002":
                answer = login(q);
                break;
            case "other50001":
                send(exchange, "text/html", "<html><body><h1>Help</h1><p>Page " + q.get("type") + "</p></body></html>");
                return;
            case "other50002":
                String code = String.format(Locale.US, "%04d", random.nextInt(10000));
                smsCodes.put(q.get("phone"), code);
                System.out.println("SMS to " + q.get("phone") + ": your code is " + code);
                answer = base(200, "1", null);
                break;
            case "tripList":
                answer = tripList(q);
                break;
            case "historyRoute":
                Trip trip = tripById(q.get("id"));
                answer = trip == null ? callModel(202, "data null", null)
                        : callModel(200, "ok", map("tradeVo", tradeVo(trip)));
                break;
            case "modifyInfo":
                answer = modifyInfo(q);
                break;
            case "json":
                answer = walkingRoute(q.get("origin"), q.get("destination"));
                break;
            default:
                User u = byToken(q.get("token"));
                answer = u == null ? base(101, null, "token error") : withUser(u, type, q);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json", gson.toJson(answer));
    }

    private Object withUser(User u, String type, Map<String, String> q) {
        switch (type) {
            case "20001":
                return base(200, figures(u), null);
            case "20005":
                u.firstName = q.get("firstName");
                u.lastName = q.get("lastName");
                u.email = q.get("email");
                u.password = q.get("password");
                if ("1".equals(u.authStatus)) {
                    u.authStatus = "2";
                }
                return base(200, map("result", "1", "deposit", deposit), null);
            case "20006":
                return bindCard(u, q);
            case "20007":
                for (User other : users.values()) {
                    if (other != u && other.invitationCode.equals(q.get("code"))) {
                        u.invitedBy = other.phone;
                        return base(200, "1", null);
                    }
                }
                return base(200, "0", "unknown invitation code");
            case "20008":
                return base(200, map("cardList", u.cards, "userInfo", map("firstname", u.firstName,
                        "lastname", u.lastName, "email", u.email, "userVo", map("phone", u.phone))), null);
            case "30004":
                return unlock(u, q);
            case "30005":
                return base(200, nearbyBikes(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng"))), null);
            case "30006":
                return reserve(u, bikes.get(q.get("bikeNumber")));
            case "30007":
                if (u.reserved != null) {
                    u.reserved.state = "free";
                    u.reserved = null;
                }
                return base(200, "1", null);
            case "30008":
                return base(200, useInfo(u), null);
            case "30009":
                return updateWay(u, q);
            case "40001":
                if (declineCards) {
                    return base(200, "0", "card declined");
                }
                if (q.get("tokenId") == null || q.get("tokenId").isEmpty()) {
                    return base(200, "0", "no card token");
                }
                if ("2".equals(u.authStatus)) {
                    u.authStatus = "3";
                }
                return base(200, "1", null);
            case "40002":
                u.money += Integer.parseInt(q.get("amount"));
                return base(200, "1", null);
            case "40003":
                return payTrip(u);
            case "40004":
                if ("1".equals(u.authStatus) || "2".equals(u.authStatus)) {
                    return base(200, "0", "no deposit to refund");
                }
                u.authStatus = "2";
                return base(200, "1", null);
            case "50003":
                reports.add(map("phone", u.phone, "type", q.get("type"), "bikeNumber", q.get("bikeNumber"),
                        "description", q.get("description")));
                return base(200, "1", null);
            default:
                return null;
        }
    }

    private Object login(Map<String, String> q) {
        String phone = q.get("phone");
        User u = users.get(phone);
        if ("10001".equals(q.get("requestType"))) {
            if (u == null || u.password == null || !u.password.equals(q.get("password"))) {
                return base(204, null, "wrong phone or password");
            }
        } else {
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(q.get("code"))) {
                return base(204, null, "wrong code");
            }
            smsCodes.remove(phone);
            if (u == null) {
                u = newUser(phone);
            }
        }
        u.token = UUID.randomUUID().toString();
        return base(200, map("uId", String.valueOf(u.uId), "phone", u.phone, "nickName", u.firstName,
                "industryId", "3", "token", u.token, "authStatus", u.authStatus,
                "isRegister", u.firstName.isEmpty() ? "1" : "0"), null);
    }

    private User newUser(String phone) {
        User u = new User();
        u.uId = users.size() + 1;
        u.phone = phone;
        u.invitationCode = "INV" + (1000 + u.uId);
        users.put(phone, u);
        return u;
    }

    private User byToken(String token) {
        for (User u : users.values()) {
            if (u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private Object bindCard(User u, Map<String, String> q) {
        String number = q.getOrDefault("card_number", "");
        String exp = q.getOrDefault("exp_date", "");
        if (!number.matches("\\d{12,19}") || !exp.matches("\\d{4}")) {
            return base(200, "0", "invalid card");
        }
        u.cards.add(map("card_number", "**** " + number.substring(number.length() - 4),
                "exp_date", exp.substring(0, 2) + "/" + exp.substring(2), "name_on_card", q.get("name_on_card")));
        if ("1".equals(q.get("type")) && "3".equals(u.authStatus)) {
            u.authStatus = "4";
        }
        return base(200, "1", null);
    }

    private Map<String, Object> figures(User u) {
        double distance = 0;
        long seconds = 0;
        for (Trip trip : trips) {
            if (trip.user == u) {
                distance += trip.distance;
                seconds += (trip.end - trip.start) / 1000;
            }
        }
        return map("userInfo", map("authStatus", u.authStatus, "industryId", "3",
                        "money", u.money > 0 ? money(u.money) : "", "nickName", u.firstName,
                        "phone", u.phone, "uId", String.valueOf(u.uId)),
                "useInfo", map("distance", String.valueOf(distance), "duration", seconds / 60 + " min",
                        "calorie", String.valueOf(calories(distance))));
    }

    private List<Object> nearbyBikes(double lat, double lng) {
        List<Object> list = new ArrayList<>();
        for (Bike bike : bikes.values()) {
            long distance = Math.round(meters(lat, lng, bike.lat, bike.lng));
            if ("free".equals(bike.state) && distance <= 1000) {
                list.add(map("number", bike.number, "lat", bike.lat, "lng", bike.lng, "distance", distance));
            }
        }
        return list;
    }

    private Object reserve(User u, Bike bike) {
        if (bike == null) {
            return base(200, "0", "no such bike");
        }
        Integer refused = refusal(u, bike);
        if (refused != null) {
            return base(refused, null, "bike not available");
        }
        if (u.reserved != null) {
            return base(30006, null, "a bike is reserved already");
        }
        bike.state = "reserved";
        u.reserved = bike;
        u.reservedAt = System.currentTimeMillis();
        return base(200, "1", null);
    }

    /** Why this user may not take this bike, as the unlock codes say it, or null. */
    private Integer refusal(User u, Bike bike) {
        if (u.ride != null || "used".equals(bike.state)) {
            return 30001;
        } else if ("damaged".equals(bike.state)) {
            return 30002;
        } else if ("scrapped".equals(bike.state)) {
            return 30003;
        } else if ("reserved".equals(bike.state) && u.reserved != bike) {
            return 30004;
        }
        return null;
    }

    private Object unlock(User u, Map<String, String> q) {
        Bike bike = bikes.get(q.get("bikeNumber"));
        if (bike == null) {
            return base(200, "0", null);
        }
        Integer refused = refusal(u, bike);
        if (refused != null) {
            return base(refused, null, null);
        } else if (u.reserved != null && u.reserved != bike) {
            return base(30006, null, null);
        } else if (!"4".equals(u.authStatus)) {
            return base(30007, null, null);
        } else if (u.money <= 0) {
            return base(30008, null, null);
        } else if (unpaidTrip(u) != null) {
            return base(30009, null, null);
        }
        if (bike.unlocking != u) {
            bike.unlocking = u;
            bike.polls = 0;
        }
        if (++bike.polls < pollsToOpen) {
            return base(200, "1", null);
        }
        bike.unlocking = null;
        bike.state = "used";
        u.reserved = null;
        u.ride = new Ride();
        u.ride.bike = bike;
        u.ride.track.add(new double[]{Double.parseDouble(q.get("startLat")), Double.parseDouble(q.get("startLng"))});
        return base(30005, null, "unlocked");
    }

    private Map<String, Object> useInfo(User u) {
        if (u.ride != null) {
            return map("status", 1, "bikeVo", bikeVo(u.ride.bike));
        } else if (u.reserved != null) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
            return map("status", 2, "orderBikeState", map("date", df.format(new Date(u.reservedAt)),
                    "out_date", df.format(new Date(u.reservedAt + 15 * 60000)), "bikeVo", bikeVo(u.reserved)));
        }
        Trip unpaid = unpaidTrip(u);
        return unpaid == null ? map("status", 0)
                : map("status", 0, "finishBikeState", map("couponVo", map(), "tradeVo", tradeVo(unpaid)));
    }

    private Object updateWay(User u, Map<String, String> q) {
        if (u.ride == null) {
            return base(200, "0", "not riding");
        }
        Ride ride = u.ride;
        double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
        if (lat != 0 || lng != 0) {
            ride.track.add(new double[]{lat, lng});
        }
        if (!ride.closed) {
            return base(200, "1", null);
        }
        Trip trip = new Trip();
        trip.id = trips.size() + 1;
        trip.user = u;
        trip.number = ride.bike.number;
        trip.start = ride.start;
        trip.end = System.currentTimeMillis();
        trip.track = ride.track;
        for (int i = 1; i < ride.track.size(); i++) {
            double[] a = ride.track.get(i - 1), b = ride.track.get(i);
            trip.distance += meters(a[0], a[1], b[0], b[1]) / 1000;
        }
        // $1 for each half hour begun
        trip.amount = Math.max(1, Math.ceil((trip.end - trip.start) / 1800000.0));
        trips.add(trip);
        double[] last = ride.track.get(ride.track.size() - 1);
        ride.bike.lat = last[0];
        ride.bike.lng = last[1];
        ride.bike.state = "free";
        u.ride = null;
        return base(200, map("tradeVo", tradeVo(trip)), null);
    }

    private Object payTrip(User u) {
        Trip trip = unpaidTrip(u);
        if (trip == null) {
            return base(200, "0", "no unpaid trip");
        } else if (u.money < trip.amount) {
            return base(200, "0", "not sufficient funds");
        }
        u.money -= trip.amount;
        trip.status = "1";
        return base(200, "1", null);
    }

    private Trip unpaidTrip(User u) {
        for (Trip trip : trips) {
            if (trip.user == u && "0".equals(trip.status)) {
                return trip;
            }
        }
        return null;
    }

    private Trip tripById(String id) {
        for (Trip trip : trips) {
            if (String.valueOf(trip.id).equals(id)) {
                return trip;
            }
        }
        return null;
    }

    private Object tripList(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Trip trip : trips) {
            if (String.valueOf(trip.user.uId).equals(q.get("uid"))) {
                list.add(0, map("id", trip.id, "number", trip.number, "duration", (trip.end - trip.start) / 1000,
                        "start_time", trip.start / 1000, "total", money(trip.amount)));
            }
        }
        return callModel(200, "ok", list);
    }

    private Object modifyInfo(Map<String, String> q) {
        for (User u : users.values()) {
            if (String.valueOf(u.uId).equals(q.get("uid"))) {
                u.firstName = q.get("firstname");
                u.lastName = q.get("lastname");
                u.email = q.get("email");
                return callModel(200, "ok", map());
            }
        }
        return callModel(202, "data null", null);
    }

    /** A walk along the meridian of the origin, then along the parallel of the destination. */
    private Object walkingRoute(String origin, String destination) {
        if (origin == null || destination == null) {
            return map("status", "INVALID_REQUEST", "routes", new ArrayList<>());
        }
        String[] o = origin.split(","), d = destination.split(",");
        double oLat = Double.parseDouble(o[0]), oLng = Double.parseDouble(o[1]);
        double dLat = Double.parseDouble(d[0]), dLng = Double.parseDouble(d[1]);
        List<double[]> points = new ArrayList<>();
        points.add(new double[]{oLat, oLng});
        points.add(new double[]{dLat, oLng});
        points.add(new double[]{dLat, dLng});
        Map<String, Object> bounds = map("northeast", map("lat", Math.max(oLat, dLat), "lng", Math.max(oLng, dLng)),
                "southwest", map("lat", Math.min(oLat, dLat), "lng", Math.min(oLng, dLng)));
        List<Object> routes = new ArrayList<>();
        // Only bounds and overview_polyline are filled in, while answers from the public
        // directions service also carry legs with distances, durations and steps.
        routes.add(map("bounds", bounds, "overview_polyline", map("points", encode(points))));
        return map("status", "OK", "routes", routes);
    }

    // ---- helpers ----

    private Map<String, Object> tradeVo(Trip trip) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return map("amount", money(trip.amount), "status", trip.status, "bikeUseVo", map(
                "number", trip.number, "startTime", df.format(new Date(trip.start)),
                "endTime", df.format(new Date(trip.end)), "distance", String.format(Locale.US, "%.2f", trip.distance),
                "duration", (trip.end - trip.start) / 60000 + " min", "calorie", String.valueOf(calories(trip.distance)),
                "orbit", encode(trip.track)));
    }

    private static Map<String, Object> bikeVo(Bike bike) {
        return map("number", bike.number, "lat", bike.lat, "lng", bike.lng);
    }

    private static long calories(double km) {
        return Math.round(km * 30);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Google's encoded polyline format. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long value, StringBuilder sb) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            sb.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        sb.append((char) (value + 63));
    }

    private static Map<String, Object> base(int code, Object data, String error) {
        return map("code", code, "data", data, "error", error);
    }

    private static Map<String, Object> callModel(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
