/*
 * Registers the event routes on Backend, each a lambda that reads request fields and works on the
 * shared lists "events" and "event_registrations". The routes meet through three helpers: batch
 * finds a batch by id inside an event, booking finds a member's registration for an event, and
 * confirmed counts a batch's bookings whose payment_status is "1". Both the quota check and each
 * batch's registered_paid use that count. A registration is stored before it is paid, so an unpaid
 * one already blocks the same member from registering again, yet it takes no place in the quota.
 * Replies are JSON objects, except the snap route, which returns HTML bytes. Lists go through
 * page, so page 2 with limit 10 gives items 10 to 19.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Events: the lists by category with their batches and speakers, one event, registration, the
 * member's bookings and a booking's payment, and the payment page of a payment token (a token
 * that is no event's goes to the counselling bookings, Counseling.payment). A free registration
 * is confirmed at once; a paid one gets a payment token and stays unpaid (payment_status "3")
 * until something sets its payment_status to "1" (only a test does).
 */
class Event {

    static final String PAID = "1", UNPAID = "3";

    static void register(Backend backend) {
        backend.route("GET", "event/api/list", request -> {
            JsonArray events = new JsonArray();
            for (JsonElement e : backend.list("events")) {
                if (e.getAsJsonObject().get("cat_id").getAsString().equals(request.get("cat_id"))) {
                    events.add(view(backend, e.getAsJsonObject(), request.get("user_id"), request.get("expand")));
                }
            }
            return data(page(events, request));
        });

        backend.route("GET", "event/api/view", request -> {
            JsonObject member = backend.member(request);
            JsonObject event = backend.find("events", "event_id", request.get("id"));
            if (event == null) throw new Backend.Reply(404, Backend.error("Event tidak ditemukan"));
            return view(backend, event, member.get("id").getAsString(), request.get("expand"));
        });

        backend.route("POST", "event/api/register", request -> {
            JsonObject member = backend.member(request);
            JsonObject event = backend.find("events", "event_id", request.get("event_id"));
            JsonObject batch = event == null ? null : batch(event, request.get("regBatch"));
            if (batch == null) return Account.status("404", "Event tidak ditemukan");
            if (booking(backend, member.get("id").getAsString(), event.get("event_id").getAsString()) != null) {
                return Account.status("409", "Anda sudah terdaftar di event ini");
            }
            if (confirmed(backend, batch.get("batch_id").getAsString()) >= batch.get("registered_limit").getAsInt()) {
                return Account.status("422", "Kuota event sudah penuh");
            }
            boolean free = batch.get("batch_price").getAsString().equals("0");
            JsonObject booking = new JsonObject();
            String id = backend.nextId("event_registrations");
            booking.addProperty("id", id);
            booking.addProperty("order_id", String.format("EV-%04d", Integer.parseInt(id)));
            booking.addProperty("member_id", member.get("id").getAsString());
            booking.addProperty("user_id", request.get("user_id"));
            booking.addProperty("event_id", event.get("event_id").getAsString());
            booking.addProperty("batch_id", batch.get("batch_id").getAsString());
            booking.addProperty("payment_status", free ? PAID : UNPAID);
            booking.addProperty("snap_token", free ? "" : UUID.randomUUID().toString());
            backend.list("event_registrations").add(booking);
            if (free) return Account.status("201", "Pendaftaran berhasil, Anda terdaftar di " + event.get("title").getAsString());
            JsonObject reply = Account.status("200", "Silakan selesaikan pembayaran");
            reply.add("snaptoken", booking.get("snap_token"));
            return reply;
        });

        backend.route("GET", "event/api/myevent", request -> {
            String memberId = backend.member(request).get("id").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement e : backend.list("event_registrations")) {
                JsonObject booking = e.getAsJsonObject();
                if (!booking.get("member_id").getAsString().equals(memberId)) continue;
                JsonObject event = backend.find("events", "event_id", booking.get("event_id").getAsString());
                JsonObject batch = batch(event, booking.get("batch_id").getAsString());
                boolean paid = booking.get("payment_status").getAsString().equals(PAID);
                JsonObject row = new JsonObject();
                row.add("id", booking.get("id"));
                row.add("order_id", booking.get("order_id"));
                for (String key : new String[]{"event_id", "title", "cover_filename", "introduction"}) row.add(key, event.get(key));
                row.add("batch_date", batch.get("batch_date"));
                row.addProperty("batch_time", time(batch, "start") + " - " + time(batch, "finish"));
                row.addProperty("status", !paid ? "Menunggu Pembayaran" : batch.get("batch_price").getAsString().equals("0") ? "Terdaftar" : "Lunas");
                row.addProperty("color", paid ? "#2E7D32" : "#E65100");
                rows.add(row);
            }
            return data(page(rows, request));
        });

        backend.route("GET", "event/api/payment", request -> {
            JsonObject member = backend.member(request);
            JsonObject booking = backend.find("event_registrations", "order_id", request.get("order_id"));
            if (booking == null || !booking.get("member_id").equals(member.get("id"))) return payment("0", "Pesanan tidak ditemukan");
            if (booking.get("payment_status").getAsString().equals(PAID)) return payment(PAID, "Pembayaran sudah lunas");
            JsonObject reply = payment(UNPAID, "Menunggu pembayaran");
            reply.add("snap_token", booking.get("snap_token"));
            return reply;
        });

        backend.route("GET", "payment/snap", request -> {
            backend.member(request);
            JsonObject booking = request.get("token").isEmpty() ? null : backend.find("event_registrations", "snap_token", request.get("token"));
            if (booking == null) return Counseling.payment(backend, request);
            JsonObject event = backend.find("events", "event_id", booking.get("event_id").getAsString());
            String price = batch(event, booking.get("batch_id").getAsString()).get("batch_price").getAsString();
            boolean paid = booking.get("payment_status").getAsString().equals(PAID);
            return ("<html><body><h3>" + event.get("title").getAsString() + "</h3><p>Pesanan " + booking.get("order_id").getAsString()
                    + "</p><p>Total Rp " + price + "</p><p>" + (paid ? "Lunas" : "Belum dibayar") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        });
    }

    /** An event as the app reads it, for the member user_id; batches and speakers as expand asks. */
    static JsonObject view(Backend backend, JsonObject event, String userId, String expand) {
        List<String> expanded = Arrays.asList(expand.split(","));
        JsonObject out = new JsonObject();
        for (String key : new String[]{"event_id", "cat_id", "title", "theme", "introduction", "description", "cover_filename",
                "banner_filename", "registered_enable", "registered_type", "enable_filter", "package_reward"}) {
            out.add(key, event.get(key));
        }
        JsonArray batches = event.getAsJsonArray("batches");
        String first = null, last = null;
        for (JsonElement b : batches) {
            String date = b.getAsJsonObject().get("batch_date").getAsString();
            if (first == null || date.compareTo(first) < 0) first = date;
            if (last == null || date.compareTo(last) > 0) last = date;
        }
        out.addProperty("first_date", first);
        out.addProperty("last_date", last);
        out.addProperty("first_time", time(batches.get(0).getAsJsonObject(), "start"));
        out.addProperty("is_past", last.compareTo(LocalDate.now().toString()) < 0);
        out.addProperty("is_registered", booking(backend, userId, event.get("event_id").getAsString()) != null);
        if (!expanded.contains("batches")) return out;
        JsonArray batchesOut = new JsonArray();
        for (JsonElement b : batches) {
            JsonObject batch = b.getAsJsonObject().deepCopy();
            String batchId = batch.get("batch_id").getAsString();
            batch.addProperty("registered_paid", String.valueOf(confirmed(backend, batchId)));
            JsonArray speakers = batch.getAsJsonArray("speakers");
            batch.remove("speakers");
            if (expanded.contains("batches.speakers")) {
                for (JsonElement s : speakers) {
                    JsonObject speaker = s.getAsJsonObject();
                    speaker.addProperty("batch_id", batchId);
                    speaker.addProperty("publish", "1");
                    for (String key : new String[]{"creation_date", "modified_date", "updated_date"}) speaker.addProperty(key, "2030-12-01 08:00:00");
                    for (String key : new String[]{"creation_id", "modified_id"}) speaker.addProperty(key, "1");
                }
                batch.add("speakers", speakers);
            }
            batchesOut.add(batch);
        }
        out.add("batches", batchesOut);
        return out;
    }

    static JsonObject batch(JsonObject event, String batchId) {
        for (JsonElement b : event.getAsJsonArray("batches")) {
            if (b.getAsJsonObject().get("batch_id").getAsString().equals(batchId)) return b.getAsJsonObject();
        }
        return null;
    }

    static String time(JsonObject batch, String end) {
        JsonElement time = batch.get("batch_time");
        return time.isJsonObject() ? time.getAsJsonObject().get(end).getAsString() : "00:00";
    }

    static JsonObject booking(Backend backend, String memberId, String eventId) {
        for (JsonElement e : backend.list("event_registrations")) {
            JsonObject booking = e.getAsJsonObject();
            if (booking.get("member_id").getAsString().equals(memberId) && booking.get("event_id").getAsString().equals(eventId)) return booking;
        }
        return null;
    }

    /** Confirmed places of a batch: free registrations and paid bookings. */
    static int confirmed(Backend backend, String batchId) {
        int count = 0;
        for (JsonElement e : backend.list("event_registrations")) {
            JsonObject booking = e.getAsJsonObject();
            if (booking.get("batch_id").getAsString().equals(batchId) && booking.get("payment_status").getAsString().equals(PAID)) count++;
        }
        return count;
    }

    /** One page of a list: limit and offset, or limit and page (from 1); the whole list without them. */
    static JsonArray page(JsonArray all, Backend.Request request) {
        int limit = request.get("limit").isEmpty() ? all.size() : Integer.parseInt(request.get("limit"));
        int offset = !request.get("offset").isEmpty() ? Integer.parseInt(request.get("offset"))
                : request.get("page").isEmpty() ? 0 : (Integer.parseInt(request.get("page")) - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < Math.min(all.size(), offset + limit); i++) out.add(all.get(i));
        return out;
    }

    static JsonObject data(JsonArray rows) {
        JsonObject reply = new JsonObject();
        reply.add("data", rows);
        return reply;
    }

    static JsonObject payment(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("payment_status", status);
        reply.addProperty("message", message);
        return reply;
    }
}
