// Stand-in for the app's REST server: the state it keeps in memory, seeded from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server holds: users, tokens, SMS codes, reservations, deals, cards, purchases,
 * locks, key requests, files and the tour catalogue. Reservations, deals and tours are kept as the
 * JSON objects the client reads.
 */
public class Store {

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class User {
        public long id;
        public String email = "", password = "", firstname = "", lastname = "", phone = "";
        public String altEmail = "", avatar = "", pendingPhone, serviceType, serviceId;
        public String udid, device, pushToken, frontScanUrl = "", cardHolderScanUrl = "";
        public boolean confirmed, altEmailConfirmed;
        /** Staff refused the stored ID: scans, check-in, check-out and keys wait for a talk with support. */
        public boolean idRefused;
        public long scanReservationId;
    }

    /** A temporary token with its 4-digit code, for "account" or "phone" confirmation. */
    public static class PinToken {
        public String token, code, phone, purpose;
        public long userId;
        public boolean used;
    }

    public static class Card {
        public long id, userId;
        public String type, number, name, expiration, comment;

        public String masked() {
            return "**** **** **** " + number.substring(number.length() - 4);
        }
    }

    /** A deal purchase (options and counts) or a tour purchase (product, grade, date, bands). */
    public static class Purchase {
        public long id, userId, cardId;
        public Map<Long, Integer> options = new LinkedHashMap<>();
        public String productCode, tourGradeCode, travelDate;
        public List<String> bandIds = new ArrayList<>(), answers = new ArrayList<>();
        public double total;
    }

    public static class Lock {
        public String id, name, state;
        public long propertyId;
    }

    public static class KeyRequest {
        public long reservationId, userId;
        public String message;
    }

    public static class Sms {
        public final String phone, text, code;

        Sms(String phone, String text, String code) {
            this.phone = phone;
            this.text = text;
            this.code = code;
        }

        @Override
        public String toString() {
            return "SMS to " + phone + ": " + text;
        }
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 1000;
    PrintStream mSmsEcho;

    final List<User> users = new ArrayList<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();
    final List<PinToken> pins = new ArrayList<>();
    final Map<Long, JSONObject> reservations = new LinkedHashMap<>();
    final Map<Long, Set<Long>> found = new HashMap<>();
    final List<JSONObject> deals = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<Lock> locks = new ArrayList<>();
    final List<KeyRequest> keyRequests = new ArrayList<>();
    final List<Sms> outbox = new ArrayList<>();
    final List<String> passwordResets = new ArrayList<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    final List<JSONObject> tours = new ArrayList<>();
    JSONObject about, settings;
    JSONArray beacons, tourCategories, tourLocations;

    public List<User> getUsers() { return users; }
    public Map<String, Long> getSessions() { return sessions; }
    public List<PinToken> getPinTokens() { return pins; }
    public Map<Long, JSONObject> getReservations() { return reservations; }
    public JSONObject getReservation(long id) { return reservations.get(id); }
    public List<JSONObject> getDeals() { return deals; }
    public List<Card> getCards() { return cards; }
    public List<Purchase> getPurchases() { return purchases; }
    public List<Lock> getLocks() { return locks; }
    public List<KeyRequest> getKeyRequests() { return keyRequests; }
    public List<Sms> getOutbox() { return outbox; }
    public List<String> getPasswordResets() { return passwordResets; }
    public Map<String, StoredFile> getFiles() { return files; }
    public List<JSONObject> getTours() { return tours; }

    public User findUserByEmail(String email) {
        for (User u : users) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    public User findUser(long id) {
        for (User u : users) {
            if (u.id == id) return u;
        }
        return null;
    }

    public User userForToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : findUser(id);
    }

    long nextId() {
        return ++mNextId;
    }

    String newToken() {
        return Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong());
    }

    String newSession(User u) {
        String token = newToken();
        sessions.put(token, u.id);
        return token;
    }

    /** Sends a new 4-digit code to phone and returns the temporary token that goes with it. */
    String sendPin(User u, String phone, String purpose) {
        for (PinToken p : pins) {
            if (p.userId == u.id && p.purpose.equals(purpose)) p.used = true;
        }
        PinToken p = new PinToken();
        p.token = "tmp" + newToken();
        p.code = String.format("%04d", mRandom.nextInt(10000));
        p.phone = phone;
        p.purpose = purpose;
        p.userId = u.id;
        pins.add(p);
        Sms sms = new Sms(phone, "Your confirmation code is " + p.code, p.code);
        outbox.add(sms);
        if (mSmsEcho != null) mSmsEcho.println(sms);
        return p.token;
    }

    JSONObject profile(User u) throws Exception {
        return new JSONObject().put("id", u.id).put("email", u.email).put("firstname", u.firstname)
                .put("lastname", u.lastname).put("alt_email", u.altEmail).put("phone_number", u.phone)
                .put("is_account_confirmed", u.confirmed).put("is_alt_email_confirmed", u.altEmailConfirmed)
                .put("avatar", u.avatar);
    }

    void deleteUser(User u) {
        users.remove(u);
        sessions.values().removeIf(id -> id == u.id);
        pins.removeIf(p -> p.userId == u.id);
        cards.removeIf(c -> c.userId == u.id);
        found.remove(u.id);
    }

    static String now() {
        return LocalDateTime.now().format(MINUTE);
    }

    /** Loads the seed; day offsets in it are counted from today. */
    static Store load(File seedFile) throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        Store s = new Store();
        LocalDate today = LocalDate.now();
        String zone = LocalDateTime.now().atZone(ZoneId.systemDefault()).getOffset().getId();
        String tz = "Z".equals(zone) ? "+0000" : zone.replace(":", "");
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject j = users.getJSONObject(i);
            User u = new User();
            u.id = j.getLong("id");
            u.email = j.getString("email");
            u.password = j.getString("password");
            u.firstname = j.optString("firstname");
            u.lastname = j.optString("lastname");
            u.phone = j.getString("phone_number");
            u.confirmed = j.optBoolean("is_account_confirmed", true);
            s.users.add(u);
        }
        Map<Long, JSONObject> properties = new HashMap<>();
        JSONArray props = seed.getJSONArray("properties");
        for (int i = 0; i < props.length(); i++) {
            properties.put(props.getJSONObject(i).getLong("id"), props.getJSONObject(i));
        }
        JSONArray res = seed.getJSONArray("reservations");
        for (int i = 0; i < res.length(); i++) {
            JSONObject j = res.getJSONObject(i);
            JSONObject p = properties.get(j.getLong("property_id"));
            JSONObject r = new JSONObject();
            for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("id")) r.put(k, p.get(k));
            }
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.endsWith("_day")) r.put(k, j.get(k));
            }
            LocalDate in = today.plusDays(j.getInt("check_in_day"));
            LocalDate out = in.plusDays(j.getInt("nights"));
            r.remove("nights");
            r.put("check_in", in.format(DAY)).put("check_out", out.format(DAY)).put("num_of_nights", j.getInt("nights"));
            r.put("booking_date", today.plusDays(j.optInt("booking_day", -30)).atTime(12, 0).format(MINUTE));
            if (!r.has("timezone")) r.put("timezone", tz);
            String status = r.optString("status");
            boolean checkedOut = status.equals("checked_out");
            r.put("user_checked_in", checkedOut || status.equals("checked_in") ? in.format(DAY) + " " + r.optString("property_check_in_time", "00:00") : "");
            r.put("user_checked_out", checkedOut ? out.format(DAY) + " " + r.optString("property_check_out_time", "00:00") : "");
            if (!r.has("version")) r.put("version", 1);
            s.reservations.put(r.getLong("id"), r);
        }
        JSONArray deals = seed.getJSONArray("deals");
        for (int i = 0; i < deals.length(); i++) {
            JSONObject d = deals.getJSONObject(i);
            d.put("expire_time", today.plusDays(d.getInt("expire_days")).atTime(23, 59, 59).format(SECOND));
            d.remove("expire_days");
            s.deals.add(d);
        }
        JSONArray locks = seed.getJSONArray("locks");
        for (int i = 0; i < locks.length(); i++) {
            JSONObject j = locks.getJSONObject(i);
            Lock l = new Lock();
            l.id = j.getString("id");
            l.name = j.getString("name");
            l.propertyId = j.getLong("property_id");
            l.state = j.optString("state", "locked");
            s.locks.add(l);
        }
        s.about = seed.getJSONObject("about");
        s.settings = seed.getJSONObject("settings");
        s.beacons = seed.getJSONArray("beacons");
        JSONObject t = seed.getJSONObject("tours");
        s.tourCategories = t.getJSONArray("categories");
        s.tourLocations = t.getJSONArray("locations");
        JSONArray products = t.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            s.tours.add(products.getJSONObject(i));
        }
        return s;
    }

    /** The days a tour runs, from its seed day offsets. */
    static Set<LocalDate> tourDays(JSONObject tour) throws Exception {
        Set<LocalDate> days = new LinkedHashSet<>();
        JSONArray a = tour.getJSONArray("availableDays");
        for (int i = 0; i < a.length(); i++) {
            days.add(LocalDate.now().plusDays(a.getInt(i)));
        }
        return days;
    }
}
