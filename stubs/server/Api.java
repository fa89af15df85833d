// Stand-in for the app's REST server: each endpoint of the app's request classes, by path.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Answers one request from the Store's state; a failure throws Fail with its error code. */
class Api {

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String details) {
            super(details);
            this.code = code;
        }
    }

    /** A request's form fields (repeated keys keep every value) and uploaded file parts. */
    static class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileTypes = new LinkedHashMap<>();
        String host;

        void add(String key, String value) {
            List<String> l = params.get(key);
            if (l == null) params.put(key, l = new ArrayList<>());
            l.add(value);
        }

        List<String> all(String key) {
            List<String> l = params.get(key);
            return l == null ? new ArrayList<String>() : l;
        }

        String opt(String key) {
            List<String> l = params.get(key);
            return l == null || l.isEmpty() || l.get(0) == null ? null : l.get(0);
        }

        String str(String key) {
            String v = opt(key);
            return v == null ? "" : v;
        }

        String need(String key) {
            String v = opt(key);
            if (v == null || v.trim().isEmpty()) throw new Fail("MISSING_PARAMETER", key + " is required");
            return v.trim();
        }

        long needLong(String key) {
            try {
                return Long.parseLong(need(key));
            } catch (NumberFormatException e) {
                throw new Fail("INVALID_PARAMETER", key + " is not a number");
            }
        }

        double optDouble(String key) {
            try {
                return opt(key) == null ? 0 : Double.parseDouble(opt(key));
            } catch (NumberFormatException e) {
                throw new Fail("INVALID_PARAMETER", key + " is not a number");
            }
        }
    }

    private final Store s;

    Api(Store store) {
        s = store;
    }

    JSONObject call(String path, Req r) throws Exception {
        if (path.startsWith("offers/")) {
            try {
                return tours(path, r);
            } catch (Fail f) {
                // The tour screens read every failure as an ErrorException with details.
                throw new Fail("INVALID_PARAMETER", f.getMessage());
            }
        }
        switch (path) {
            case "app/about":
                return new JSONObject(s.about.toString());
            case "app/settings":
                return new JSONObject(s.settings.toString()).put("server_time", LocalDateTime.now().format(Store.SECOND));
            case "user/signIn":
                return signIn(r);
            case "user/signInByService":
                return signInByService(r);
            case "user/signup":
                return signUp(r);
            case "user/confirmAccount":
            case "user/confirmPhoneUpdate":
                return confirm(r, path.equals("user/confirmAccount") ? "account" : "phone");
            case "user/resendAccountConfirm": {
                Store.User u = s.findUser(r.needLong("user_id"));
                if (u == null) throw new Fail("USER_NOT_FOUND", "no such user");
                if (u.confirmed) throw new Fail("ERROR_REPEAT_ACTION", "the account is already confirmed");
                return new JSONObject().put("token", s.sendPin(u, u.phone, "account"));
            }
            case "user/saveProfile":
                return saveProfile(r);
            case "user/resendPhoneConfirm": {
                Store.User u = user(r);
                String phone = r.opt("phone_number");
                if (u.pendingPhone == null || (phone != null && !phone.equals(u.pendingPhone))) {
                    throw new Fail("INVALID_INPUT_DATA", "no phone change is waiting for this number");
                }
                return new JSONObject().put("token", s.sendPin(u, u.pendingPhone, "phone"));
            }
            case "user/updatePassword": {
                Store.User u = s.findUserByEmail(r.need("email"));
                if (u == null || !u.password.equals(r.str("password"))) throw new Fail("INVALID_USER_OR_PASS", "wrong e-mail or password");
                u.password = r.need("new_password");
                return new JSONObject();
            }
            case "user/ForgotPassword": {
                Store.User u = s.findUserByEmail(r.need("email"));
                if (u == null) throw new Fail("USER_NOT_FOUND", "no user with this e-mail");
                s.passwordResets.add(u.email);
                return new JSONObject();
            }
            case "user/SignOut":
                if (r.opt("token") != null) s.sessions.remove(r.opt("token"));
                return new JSONObject();
            case "user/deleteProfile":
                s.deleteUser(user(r));
                return new JSONObject();
            case "user/getProfile":
                return s.profile(user(r));
            case "user/savePushToken":
                user(r).pushToken = r.need("value");
                return new JSONObject();
            case "user/uploadAvatar": {
                Store.User u = user(r);
                u.avatar = "//" + r.host + "/" + saveFile(r, "avatar", "avatar-" + u.id, true);
                return new JSONObject().put("avatar", u.avatar).put("profile", s.profile(u));
            }
            case "user/uploadUserScans":
                return uploadScans(r);
            case "user/lastUserScans": {
                Store.User u = user(r);
                return new JSONObject().put("front_url", u.frontScanUrl).put("front_card_holder_url", u.cardHolderScanUrl);
            }
            case "reservation/list": {
                long from = r.opt("from_id") == null ? 0 : r.needLong("from_id");
                JSONArray items = new JSONArray();
                for (JSONObject res : mine(user(r))) {
                    if (res.getLong("id") > from) items.put(res.getLong("id"));
                }
                if (items.length() == 0) throw new Fail("RESOURCE_NOT_FOUND", "no reservations after " + from);
                return new JSONObject().put("items", items);
            }
            case "reservation/listV2": {
                JSONArray items = new JSONArray();
                for (JSONObject res : mine(user(r))) {
                    items.put(new JSONObject().put("id", res.getLong("id")).put("version", res.getInt("version")));
                }
                return new JSONObject().put("items", items);
            }
            case "GetReservations": {
                String from = r.opt("from_date"), to = r.opt("To_date");
                JSONArray items = new JSONArray();
                for (JSONObject res : mine(user(r))) {
                    if ((from == null || res.getString("check_out").compareTo(from) >= 0)
                            && (to == null || res.getString("check_in").compareTo(to) <= 0)) items.put(res);
                }
                return new JSONObject().put("items", items);
            }
            case "reservation/details":
                return new JSONObject().put("item", active(user(r), r.needLong("reservation_id")));
            case "reservation/checkIn":
            case "reservation/checkOut": {
                JSONObject res = active(idChecked(user(r)), r.needLong("reservation_id"));
                boolean in = path.endsWith("In");
                if (res.getString("status").equals("checked_out")) throw new Fail("ERROR_REPEAT_ACTION", "already checked out");
                if (in && res.getString("status").equals("checked_in")) return new JSONObject().put("item", res);
                if (res.getString("user_checked_in").isEmpty()) res.put("user_checked_in", Store.now());
                if (!in) res.put("user_checked_out", Store.now());
                return new JSONObject().put("item", bump(res.put("status", in ? "checked_in" : "checked_out")));
            }
            case "reservation/cancel": {
                JSONObject res = active(user(r), r.needLong("reservation_id"));
                return new JSONObject().put("item", bump(res.put("status", "canceled")));
            }
            case "reservation/search":
                return search(r);
            case "reservation/requestKeys": {
                Store.User u = user(r);
                Store.KeyRequest k = new Store.KeyRequest();
                k.reservationId = active(idChecked(u), r.needLong("reservation_id")).getLong("id");
                k.userId = u.id;
                k.message = r.str("message");
                s.keyRequests.add(k);
                return new JSONObject();
            }
            case "reservation/offers":
                return deals(r);
            case "reservation/beacons": {
                user(r);
                long property = r.opt("property_id") == null ? 0 : r.needLong("property_id");
                JSONArray items = new JSONArray();
                for (int i = 0; i < s.beacons.length(); i++) {
                    if (property == 0 || s.beacons.getJSONObject(i).getLong("property_id") == property) items.put(s.beacons.get(i));
                }
                return new JSONObject().put("items", items);
            }
            case "payment/addCard":
                return addCard(r);
            case "payment/list": {
                Store.User u = user(r);
                JSONArray list = new JSONArray();
                for (Store.Card c : s.cards) {
                    if (c.userId == u.id) list.put(cardJson(c));
                }
                return new JSONObject().put("paymentMethods", list);
            }
            case "payment/remove":
                s.cards.remove(card(user(r), r.needLong("payment_method_id")));
                return new JSONObject();
            case "payment/purchase":
                return purchaseDeal(r);
            case "lock/list":
            case "lock/status":
            case "lock/update":
                return lock(path, r);
            default:
                throw new Fail("RESOURCE_NOT_FOUND", "no endpoint " + path);
        }
    }

    // ---- users

    Store.User user(Req r) {
        Store.User u = s.userForToken(r.opt("token"));
        if (u == null) throw new Fail("INVALID_TOKEN", "missing or unknown token");
        return u;
    }

    private void device(Store.User u, Req r) {
        if (r.opt("mob_device_id") != null) {
            u.device = r.str("mob_device_name") + " / " + r.str("mob_os_version") + " / " + r.str("mob_device_id");
        }
    }

    private JSONObject signIn(Req r) throws Exception {
        Store.User u = s.findUserByEmail(r.need("email"));
        if (u == null || !u.password.equals(r.need("password"))) throw new Fail("INVALID_USER_OR_PASS", "wrong e-mail or password");
        if (!u.confirmed) throw new Fail("EMAIL_CONFIRMATION_REQUIRED", "the account is not confirmed yet");
        device(u, r);
        return new JSONObject().put("token", s.newSession(u)).put("is_confirmed", true).put("profile_exists", true).put("profile", s.profile(u));
    }

    private JSONObject signInByService(Req r) throws Exception {
        String type = r.need("service_type"), id = r.need("service_id");
        Store.User u = null;
        for (Store.User x : s.users) {
            if (type.equals(x.serviceType) && id.equals(x.serviceId)) u = x;
        }
        boolean existed = u != null;
        if (u == null) {
            u = new Store.User();
            u.id = s.nextId();
            u.serviceType = type;
            u.serviceId = id;
            u.confirmed = true;
            s.users.add(u);
        }
        if (u.firstname.isEmpty()) u.firstname = r.str("firstname");
        if (u.lastname.isEmpty()) u.lastname = r.str("lastname");
        device(u, r);
        return new JSONObject().put("token", s.newSession(u)).put("is_confirmed", u.confirmed).put("profile_exists", existed).put("profile", s.profile(u));
    }

    private JSONObject signUp(Req r) throws Exception {
        String email = r.need("email"), password = r.need("password"), phone = r.need("phone_number");
        if (!email.contains("@")) throw new Fail("INVALID_INPUT_DATA", "not an e-mail address");
        if (!phone.matches("\\+[0-9]{6,15}")) throw new Fail("INVALID_INPUT_DATA", "phone_number must be + and digits");
        if (s.findUserByEmail(email) != null) throw new Fail("INVALID_INPUT_DATA", "the e-mail is already used");
        for (Store.User x : s.users) {
            if (phone.equals(x.phone)) throw new Fail("INVALID_INPUT_DATA", "the phone number is already used");
        }
        Store.User u = new Store.User();
        u.id = s.nextId();
        u.email = email;
        u.password = password;
        u.phone = phone;
        u.firstname = r.str("firstname");
        u.lastname = r.str("lastname");
        u.udid = r.opt("udid");
        s.users.add(u);
        return new JSONObject().put("token", s.sendPin(u, phone, "account")).put("profile", s.profile(u));
    }

    private JSONObject confirm(Req r, String purpose) throws Exception {
        String token = r.need("token");
        Store.PinToken p = null;
        for (Store.PinToken x : s.pins) {
            if (x.token.equals(token) && x.purpose.equals(purpose)) p = x;
        }
        if (p == null) throw new Fail("INVALID_TOKEN", "unknown confirmation token");
        if (p.used) throw new Fail("IS_TOKEN_USED", "the confirmation token was used");
        if (!p.code.equals(r.need("pin_code"))) throw new Fail("INVALID_CODE", "wrong code");
        Store.User u = s.findUser(p.userId);
        if (u == null) throw new Fail("USER_NOT_FOUND", "the user is gone");
        p.used = true;
        if (purpose.equals("phone")) {
            u.phone = p.phone;
            u.pendingPhone = null;
            return new JSONObject().put("profile", s.profile(u));
        }
        u.confirmed = true;
        device(u, r);
        return new JSONObject().put("token", s.newSession(u)).put("profile", s.profile(u));
    }

    private JSONObject saveProfile(Req r) throws Exception {
        Store.User u = user(r);
        String phone = r.str("phone_number");
        JSONObject out = new JSONObject();
        if (!phone.isEmpty() && !phone.equals(u.phone)) {
            if (!phone.matches("\\+[0-9]{6,15}")) throw new Fail("INVALID_INPUT_DATA", "phone_number must be + and digits");
            for (Store.User x : s.users) {
                if (x != u && phone.equals(x.phone)) throw new Fail("INVALID_INPUT_DATA", "the phone number is already used");
            }
            u.pendingPhone = phone;
            out.put("token", s.sendPin(u, phone, "phone"));
        }
        if (r.opt("firstname") != null) u.firstname = r.str("firstname");
        if (r.opt("lastname") != null) u.lastname = r.str("lastname");
        if (r.opt("alt_email") != null && !r.str("alt_email").equals(u.altEmail)) {
            u.altEmail = r.str("alt_email");
            u.altEmailConfirmed = false;
        }
        device(u, r);
        return out.put("profile", s.profile(u));
    }

    private String saveFile(Req r, String part, String prefix, boolean required) {
        byte[] data = r.files.get(part);
        if (data == null || data.length == 0) {
            if (required) throw new Fail("MISSING_PARAMETER", "file part " + part + " is required");
            return null;
        }
        String type = r.fileTypes.get(part);
        String name = "files/" + prefix + "-" + s.nextId() + (type != null && type.contains("jpeg") ? ".jpg" : ".png");
        s.files.put(name, new Store.StoredFile(type == null ? "image/png" : type, data));
        return name;
    }

    /** The user, unless staff refused their ID: then support must be contacted first. */
    private Store.User idChecked(Store.User u) {
        if (u.idRefused) throw new Fail("CARDHOLDER_ID_STATUS", "the ID was refused; please contact support");
        return u;
    }

    private JSONObject uploadScans(Req r) throws Exception {
        Store.User u = idChecked(user(r));
        if (!r.files.containsKey("front_card_holder") || r.files.get("front_card_holder").length == 0) {
            boolean hasCard = false, nameMatches = false;
            for (Store.Card c : s.cards) {
                if (c.userId != u.id) continue;
                hasCard = true;
                String n = c.name.toLowerCase(Locale.US);
                nameMatches |= n.contains(u.firstname.toLowerCase(Locale.US)) && n.contains(u.lastname.toLowerCase(Locale.US));
            }
            if (hasCard && !nameMatches) throw new Fail("CARDHOLDER_ID_REQUIRED", "the card holder's ID is required");
        }
        String front = saveFile(r, "front", "scan-" + u.id + "-front", true);
        String holder = saveFile(r, "front_card_holder", "scan-" + u.id + "-holder", false);
        u.frontScanUrl = "http://" + r.host + "/" + front;
        if (holder != null) u.cardHolderScanUrl = "http://" + r.host + "/" + holder;
        if (r.opt("reservation_id") != null) u.scanReservationId = r.needLong("reservation_id");
        return new JSONObject().put("front_url", u.frontScanUrl).put("front_card_holder_url", u.cardHolderScanUrl);
    }

    // ---- reservations

    private List<JSONObject> mine(Store.User u) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        Set<Long> found = s.found.get(u.id);
        for (JSONObject res : s.reservations.values()) {
            if (res.getLong("guest_id") == u.id || (found != null && found.contains(res.getLong("id")))) list.add(res);
        }
        return list;
    }

    /** A reservation the user may see, not cancelled. */
    private JSONObject active(Store.User u, long id) throws Exception {
        JSONObject res = s.reservations.get(id);
        if (res == null || !mine(u).contains(res)) throw new Fail("RESERVATION_NOT_FOUND", "no reservation " + id);
        if (res.getString("status").equals("canceled")) throw new Fail("RESERVATION_IS_CANCELLED", "reservation " + id + " is cancelled");
        return res;
    }

    private static JSONObject bump(JSONObject res) throws Exception {
        return res.put("version", res.getInt("version") + 1);
    }

    private JSONObject search(Req r) throws Exception {
        Store.User u = user(r);
        String q = r.need("query").replace(" ", "");
        JSONArray items = new JSONArray();
        for (JSONObject res : s.reservations.values()) {
            if (q.equals(res.getString("id")) || q.equalsIgnoreCase(res.optString("external_id"))) {
                if (res.getLong("guest_id") != u.id) {
                    if (!s.found.containsKey(u.id)) s.found.put(u.id, new HashSet<Long>());
                    s.found.get(u.id).add(res.getLong("id"));
                }
                items.put(res);
            }
        }
        if (items.length() == 0) throw new Fail("RESERVATION_NOT_FOUND", "no reservation matches " + q);
        return new JSONObject().put("items", items);
    }

    // ---- deals, cards, purchases

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject deals(Req r) throws Exception {
        final boolean near = r.opt("latitude") != null || r.opt("longitude") != null;
        final double lat = r.optDouble("latitude"), lon = r.optDouble("longitude");
        int limit = r.opt("limit") == null ? 100 : (int) r.needLong("limit");
        final double radius = s.settings.optDouble("deals_radius_km", 50);
        String now = LocalDateTime.now().format(Store.SECOND);
        List<JSONObject> list = new ArrayList<>();
        final Map<JSONObject, Double> dist = new LinkedHashMap<>();
        for (JSONObject d : s.deals) {
            JSONObject st = d.getJSONObject("store");
            double k = near ? km(lat, lon, st.getDouble("latitude"), st.getDouble("longitude")) : 0;
            if (d.getString("expire_time").compareTo(now) < 0 || k > radius) continue;
            dist.put(d, k);
            list.add(d);
        }
        Collections.sort(list, (a, b) -> Double.compare(dist.get(a), dist.get(b)));
        JSONArray items = new JSONArray();
        for (int i = 0; i < list.size() && i < limit; i++) items.put(list.get(i));
        return new JSONObject().put("items", items);
    }

    private static String cardType(String n) {
        if (n.startsWith("4")) return "visa";
        if (n.matches("5[1-5].*|2[2-7].*")) return "mastercard";
        if (n.matches("3[47].*")) return "american express";
        if (n.matches("6011.*|65.*")) return "discover";
        return "unknown";
    }

    private JSONObject cardJson(Store.Card c) throws Exception {
        return new JSONObject().put("id", c.id).put("cc_type", c.type).put("cc_number", c.masked()).put("cc_name", c.name).put("comment", c.comment);
    }

    private JSONObject addCard(Req r) throws Exception {
        Store.User u = user(r);
        String number = r.need("cc_number").replaceAll("[ -]", "");
        if (!number.matches("[0-9]{12,19}")) throw new Fail("INVALID_INPUT_DATA", "not a card number");
        String exp = r.need("cc_expiration_date");
        if (!exp.matches("(0[1-9]|1[0-2])/[0-9]{2}")) throw new Fail("INVALID_INPUT_DATA", "expiration must be MM/YY");
        LocalDate now = LocalDate.now();
        if ((2000 + Integer.parseInt(exp.substring(3))) * 100 + Integer.parseInt(exp.substring(0, 2)) < now.getYear() * 100 + now.getMonthValue()) {
            throw new Fail("INVALID_INPUT_DATA", "the card has expired");
        }
        if (!r.need("cc_cvc").matches("[0-9]{3,4}")) throw new Fail("INVALID_INPUT_DATA", "bad security code");
        Store.Card c = new Store.Card();
        c.id = s.nextId();
        c.userId = u.id;
        c.number = number;
        c.type = cardType(number);
        c.name = r.need("cc_name");
        c.expiration = exp;
        c.comment = r.str("comment");
        s.cards.add(c);
        return new JSONObject().put("paymentMethod", cardJson(c));
    }

    private Store.Card card(Store.User u, long id) {
        for (Store.Card c : s.cards) {
            if (c.id == id && c.userId == u.id) return c;
        }
        throw new Fail("RESOURCE_NOT_FOUND", "no card " + id);
    }

    private JSONObject purchaseDeal(Req r) throws Exception {
        Store.User u = user(r);
        Store.Purchase p = new Store.Purchase();
        p.cardId = card(u, r.needLong("payment_method_id")).id;
        if (r.all("deal_option_ids[]").isEmpty()) throw new Fail("MISSING_PARAMETER", "deal_option_ids[] is required");
        String now = LocalDateTime.now().format(Store.SECOND);
        for (String v : r.all("deal_option_ids[]")) {
            long id;
            try {
                id = Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail("INVALID_PARAMETER", "bad option id " + v);
            }
            JSONObject option = null, deal = null;
            for (JSONObject d : s.deals) {
                JSONArray opts = d.getJSONArray("options");
                for (int i = 0; i < opts.length(); i++) {
                    if (opts.getJSONObject(i).getLong("deal_option_id") == id) {
                        option = opts.getJSONObject(i);
                        deal = d;
                    }
                }
            }
            if (option == null) throw new Fail("INVALID_INPUT_DATA", "no deal option " + id);
            if (!deal.optBoolean("is_buyable") || deal.getString("expire_time").compareTo(now) < 0) {
                throw new Fail("INVALID_INPUT_DATA", "deal option " + id + " cannot be bought");
            }
            Integer n = p.options.get(id);
            p.options.put(id, n == null ? 1 : n + 1);
            p.total += Double.parseDouble(option.getString("price"));
        }
        p.id = s.nextId();
        p.userId = u.id;
        s.purchases.add(p);
        return new JSONObject().put("purchase_id", p.id).put("total", p.total);
    }

    // ---- locks

    private JSONObject lock(String path, Req r) throws Exception {
        JSONObject res = s.reservations.get(r.needLong("reservation_id"));
        Store.User u = user(r);
        if (res == null || !mine(u).contains(res)) throw new Fail("RESERVATION_NOT_FOUND", "no such reservation");
        if (path.equals("lock/list")) {
            String end = res.getString("check_out") + " " + res.optString("property_check_out_time", "00:00");
            if (res.getString("status").equals("canceled") || (res.getString("status").equals("checked_out") && Store.now().compareTo(end) >= 0))
                throw new Fail("RESOURCE_NOT_FOUND", "no lock access after the stay");
            JSONObject map = new JSONObject();
            for (Store.Lock l : s.locks) {
                if (l.propertyId == res.getLong("property_id")) map.put(l.name, l.id);
            }
            if (map.length() == 0) throw new Fail("RESOURCE_NOT_FOUND", "no lock at this property");
            return new JSONObject().put("locks", map);
        }
        String id = r.need("lock_id");
        Store.Lock lock = null;
        for (Store.Lock l : s.locks) {
            if (l.propertyId == res.getLong("property_id") && (l.id.equals(id) || l.name.equals(id))) lock = l;
        }
        if (lock == null) throw new Fail("RESOURCE_NOT_FOUND", "no lock " + id);
        String from = res.getString("check_in") + " " + res.optString("property_check_in_time", "00:00");
        String to = res.getString("check_out") + " " + res.optString("property_check_out_time", "00:00");
        String now = Store.now(), error = "";
        if (res.getString("status").equals("canceled")) error = "The reservation is cancelled";
        else if (res.getString("status").equals("checked_out")) error = "You have checked out";
        else if (now.compareTo(from) < 0) error = "Access opens at " + from;
        else if (now.compareTo(to) >= 0) error = "Access ended at " + to;
        if (path.equals("lock/update")) {
            String command = r.need("command");
            if (!command.equals("lock") && !command.equals("unlock")) throw new Fail("INVALID_PARAMETER", "command is lock or unlock");
            if (!error.isEmpty()) throw new Fail("UNAUTHORIZED", error);
            lock.state = command + "ed";
        }
        return new JSONObject().put("status", new JSONObject().put("status", lock.state).put("no_access_error", error)
                .put("valid", error.isEmpty()).put("check_in_from", from).put("check_out_from", to));
    }

    // ---- tour catalogue

    private JSONObject tour(String code) throws Exception {
        for (JSONObject t : s.tours) {
            if (t.getString("code").equals(code)) return t;
        }
        throw new Fail("INVALID_PARAMETER", "no product " + code);
    }

    private static JSONObject grade(JSONObject tour, String code) throws Exception {
        JSONArray g = tour.getJSONArray("tourGrades");
        for (int i = 0; i < g.length(); i++) {
            if (g.getJSONObject(i).getString("gradeCode").equals(code)) return g.getJSONObject(i);
        }
        throw new Fail("INVALID_PARAMETER", "no tour grade " + code);
    }

    private static String money(JSONObject tour, double v) throws Exception {
        return tour.getString("currencyCode") + " " + String.format(Locale.US, "%.2f", v);
    }

    /** "2016-03-7" or "2016-03-07" to a date the tour runs on. */
    private static LocalDate tourDate(JSONObject tour, String text) throws Exception {
        LocalDate d;
        try {
            String[] p = text.trim().split("-");
            d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            throw new Fail("INVALID_PARAMETER", "bad date " + text);
        }
        if (!Store.tourDays(tour).contains(d)) throw new Fail("INVALID_PARAMETER", "not available on " + text);
        return d;
    }

    /** The price of one traveller of a band on a date: the grade's price, plus the weekend surcharge. */
    private static double price(JSONObject tour, JSONObject grade, String band, LocalDate d) throws Exception {
        JSONObject prices = grade.getJSONObject("prices");
        if (!prices.has(band)) throw new Fail("INVALID_PARAMETER", "no price for band " + band);
        boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
        double p = prices.getDouble(band) * (weekend ? 1 + tour.optDouble("weekendSurcharge", 0) / 100 : 1);
        return Math.round(p * 100) / 100.0;
    }

    private static boolean isAdult(JSONObject tour, String band) throws Exception {
        JSONArray a = tour.getJSONArray("ageBands");
        for (int i = 0; i < a.length(); i++) {
            if (String.valueOf(a.getJSONObject(i).getInt("bandId")).equals(band)) return a.getJSONObject(i).optBoolean("adult");
        }
        throw new Fail("INVALID_PARAMETER", "no age band " + band);
    }

    private static double total(JSONObject tour, JSONObject grade, List<String> bands, LocalDate d) throws Exception {
        if (bands.isEmpty()) throw new Fail("INVALID_PARAMETER", "no travellers");
        if (bands.size() > tour.optInt("maxTravellerCount", 99)) throw new Fail("INVALID_PARAMETER", "too many travellers");
        double sum = 0;
        boolean adult = false;
        for (String b : bands) {
            adult |= isAdult(tour, b.trim());
            sum += price(tour, grade, b.trim(), d);
        }
        if (!adult) throw new Fail("INVALID_PARAMETER", "at least one adult must travel");
        return Math.round(sum * 100) / 100.0;
    }

    /** The client's view of a tour: seed-only keys dropped, prices and ratings worked out. */
    private JSONObject view(JSONObject tour, boolean full) throws Exception {
        JSONObject v = new JSONObject(tour.toString());
        v.remove("availableDays");
        v.remove("weekendSurcharge");
        JSONArray grades = v.getJSONArray("tourGrades");
        double from = Double.MAX_VALUE;
        for (int i = 0; i < grades.length(); i++) {
            JSONObject g = grades.getJSONObject(i);
            double min = Double.MAX_VALUE;
            for (Iterator<String> it = g.getJSONObject("prices").keys(); it.hasNext(); ) {
                String band = it.next();
                if (isAdult(tour, band)) min = Math.min(min, g.getJSONObject("prices").getDouble(band));
            }
            g.remove("prices");
            g.put("currencyCode", v.getString("currencyCode")).put("priceFrom", min).put("priceFromFormatted", money(tour, min))
                    .put("merchantNetPriceFrom", min).put("merchantNetPriceFromFormatted", money(tour, min));
            from = Math.min(from, min);
        }
        JSONArray reviews = v.getJSONArray("reviews");
        JSONObject counts = new JSONObject();
        double sum = 0;
        for (int i = 0; i < reviews.length(); i++) {
            int rating = reviews.getJSONObject(i).getInt("rating");
            sum += rating;
            counts.put(String.valueOf(rating), counts.optInt(String.valueOf(rating)) + 1);
        }
        v.put("price", from).put("priceFormatted", money(tour, from)).put("merchantNetPriceFrom", from)
                .put("merchantNetPriceFromFormatted", money(tour, from)).put("reviewCount", reviews.length())
                .put("rating", reviews.length() == 0 ? 0 : Math.round(sum * 10 / reviews.length()) / 10.0)
                .put("tourGradesAvailable", grades.length() > 0);
        if (full) return v.put("ratingCounts", counts);
        for (String k : new String[]{"tourGrades", "ageBands", "reviews", "bookingQuestions", "ratingCounts"}) v.remove(k);
        return v;
    }

    private JSONObject tours(String path, Req r) throws Exception {
        switch (path) {
            case "offers/categories": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < s.tourCategories.length(); i++) {
                    JSONObject c = new JSONObject(s.tourCategories.getJSONObject(i).toString());
                    int n = 0;
                    for (JSONObject t : s.tours) {
                        if (t.getJSONArray("catIds").toString().matches(".*\\b" + c.getLong("id") + "\\b.*")) n++;
                    }
                    out.put(c.put("productCount", n));
                }
                return new JSONObject().put("categories", out);
            }
            case "offers/locations":
                return new JSONObject().put("locations", s.tourLocations);
            case "offers/list":
            case "offers/search": {
                long cat = r.opt("categoryId") == null ? 0 : r.needLong("categoryId");
                long sub = r.opt("subCategoryId") == null ? 0 : r.needLong("subCategoryId");
                long dest = r.opt("destinationId") == null ? 0 : r.needLong("destinationId");
                String q = path.equals("offers/search") ? r.need("query").toLowerCase(Locale.US) : null;
                JSONArray out = new JSONArray();
                for (JSONObject t : s.tours) {
                    if (cat > 0 && !t.getJSONArray("catIds").toString().matches(".*\\b" + cat + "\\b.*")) continue;
                    if (sub > 0 && !t.getJSONArray("subCatIds").toString().matches(".*\\b" + sub + "\\b.*")) continue;
                    if (dest > 0 && t.getLong("primaryDestinationId") != dest) continue;
                    if ("true".equals(r.opt("dealsOnly")) && !t.optBoolean("onSale")) continue;
                    if (q != null && !(t.getString("title") + " " + t.optString("shortDescription")).toLowerCase(Locale.US).contains(q)) continue;
                    out.put(view(t, false));
                }
                return new JSONObject().put("results", out);
            }
            case "offers/view":
            case "offers/details":
                return new JSONObject().put("offer", view(tour(r.need("code")), true));
            case "offers/reviews": {
                List<JSONObject> list = new ArrayList<>();
                JSONArray a = tour(r.need("code")).getJSONArray("reviews");
                for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
                final boolean byRating = r.str("sortOrder").toUpperCase(Locale.US).contains("RATING");
                final boolean ascending = r.str("sortOrder").toUpperCase(Locale.US).endsWith("_A");
                Collections.sort(list, (x, y) -> {
                    int c = byRating ? Integer.compare(x.optInt("rating"), y.optInt("rating"))
                            : x.optString("publishedDate").compareTo(y.optString("publishedDate"));
                    return ascending ? c : -c;
                });
                return new JSONObject().put("results", new JSONArray(list));
            }
            case "offers/availabilityDates": {
                Map<String, JSONArray> months = new TreeMap<>();
                for (LocalDate d : Store.tourDays(tour(r.need("productCode")))) {
                    if (d.isBefore(LocalDate.now())) continue;
                    String key = d.format(Store.DAY).substring(0, 7);
                    if (!months.containsKey(key)) months.put(key, new JSONArray());
                    months.get(key).put(d.getDayOfMonth());
                }
                return new JSONObject().put("results", new JSONObject(months));
            }
            case "offers/prices": {
                JSONObject t = tour(r.need("productCode"));
                JSONObject g = grade(t, r.need("tourGradeCode"));
                LocalDate d = tourDate(t, r.need("bookingDate"));
                JSONArray bands = new JSONArray(), ages = t.getJSONArray("ageBands");
                for (int i = 0; i < ages.length(); i++) {
                    JSONObject a = ages.getJSONObject(i);
                    double p = price(t, g, String.valueOf(a.getInt("bandId")), d);
                    JSONObject item = new JSONObject().put("sortOrder", 1).put("currencyCode", t.getString("currencyCode")).put("price", p)
                            .put("minNoOfTravellersRequiredForPrice", 1).put("priceFormatted", money(t, p))
                            .put("merchantNetPrice", p).put("merchantNetPriceFormatted", money(t, p));
                    bands.put(new JSONObject().put("bandId", a.getInt("bandId")).put("sortOrder", a.optInt("sortOrder"))
                            .put("minimumCountRequired", a.optBoolean("adult") ? 1 : 0).put("maximumCountRequired", t.optInt("maxTravellerCount", 9))
                            .put("prices", new JSONArray().put(item)));
                }
                return new JSONObject().put("results", new JSONArray().put(new JSONObject().put("sortOrder", 1)
                        .put("pricingUnit", "per person").put("bookingDate", d.format(Store.DAY)).put("ageBandPrices", bands)));
            }
            case "offers/calculatePrice": {
                JSONObject t = tour(r.need("productCode"));
                double sum = total(t, grade(t, r.need("tourGradeCode")), r.all("bandId[]"), tourDate(t, r.need("travelDate")));
                return new JSONObject().put("results", new JSONObject().put("itineraryFromPrice", sum).put("itineraryFromPriceFormatted", money(t, sum))
                        .put("itineraryNewPrice", sum).put("itineraryNewPriceFormatted", money(t, sum)).put("itinerarySaving", 0)
                        .put("itinerarySavingFormatted", money(t, 0)).put("hasPromoCode", false).put("promoCodeValid", false)
                        .put("promoCodeExpired", false).put("currencyCode", t.getString("currencyCode")).put("itinerary", t.getString("title")));
            }
            case "offers/purchase":
                return purchaseTour(r);
            default:
                throw new Fail("RESOURCE_NOT_FOUND", "no endpoint " + path);
        }
    }

    private JSONObject purchaseTour(Req r) throws Exception {
        Store.User u = user(r);
        Store.Purchase p = new Store.Purchase();
        p.cardId = card(u, r.needLong("payment_method_id")).id;
        JSONObject t = tour(r.need("productCode"));
        JSONObject g = grade(t, r.need("tourGradeCode"));
        LocalDate d = tourDate(t, r.need("travelDate"));
        List<String> bands = r.all("guest_bandId");
        for (String k : new String[]{"guest_firstname", "guest_surname"}) {
            if (r.all(k).isEmpty()) throw new Fail("INVALID_PARAMETER", k + " must name a guest");
            for (String v : r.all(k)) {
                if (v.trim().isEmpty()) throw new Fail("INVALID_PARAMETER", k + " is empty");
            }
        }
        JSONArray questions = t.getJSONArray("bookingQuestions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject q = questions.getJSONObject(i);
            boolean answered = false;
            for (String a : r.all("bookingAnswers")) {
                answered |= a.startsWith(q.getInt("questionId") + ":") && a.length() > String.valueOf(q.getInt("questionId")).length() + 1;
            }
            if (q.optBoolean("required") && !answered) throw new Fail("INVALID_PARAMETER", "please answer: " + q.getString("title"));
        }
        p.total = total(t, g, bands, d);
        p.id = s.nextId();
        p.userId = u.id;
        p.productCode = t.getString("code");
        p.tourGradeCode = g.getString("gradeCode");
        p.travelDate = d.format(Store.DAY);
        p.bandIds.addAll(bands);
        p.answers.addAll(r.all("bookingAnswers"));
        s.purchases.add(p);
        return new JSONObject().put("purchase_id", p.id).put("total", p.total).put("totalFormatted", money(t, p.total));
    }
}
