package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Counselling: the subjects; online questions (ask one, my questions by subject and page, a
 * consultation's thread, a follow-up question); the offline and live weekly schedules, one-hour
 * slots by date that are available, booked or closed ("libur"), with their holidays; booking a
 * slot, my bookings and cancelling one, which frees its slot; and the payment page of a paid
 * booking. A free booking is settled at once (status "2"); a paid one gets a payment token and
 * stays unpaid (status "0") until something sets its status to "2" (only a test does).
 */
class Counseling {

    static final List<String> HOURS = Arrays.asList("9", "10", "11", "13", "14", "15", "16");
    static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};
    /** payment status of a booking */
    static final String UNPAID = "0", PAID = "2", FAILED = "3";
    /** consultation status of a booking */
    static final String PENDING = "0", CANCELLED = "2", REJECTED = "3";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Backend backend) {
        for (String type : new String[]{"online", "offline", "live"}) {
            backend.route("GET", "consultation/api/" + type + "/subject", request -> {
                if (!type.equals("offline")) backend.member(request);
                return Event.data(backend.list("counseling_subjects"));
            });
        }

        backend.route("GET", "consultation/api/online", request -> {
            // the member of the token; a request without one (the sample list) names its member by user_id
            String memberId = request.token == null ? request.get("user_id") : backend.member(request).get("id").getAsString();
            String subjectId = request.get("subject_id");
            JsonArray mine = new JsonArray();
            JsonArray all = backend.list("counseling_online");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (str(c, "user_id").equals(memberId) && (subjectId.isEmpty() || str(c, "subject_id").equals(subjectId))) {
                    mine.add(row(backend, c));
                }
            }
            int limit = request.get("limit").isEmpty() ? 10 : Integer.parseInt(request.get("limit"));
            int page = request.get("page").isEmpty() ? 1 : Integer.parseInt(request.get("page"));
            int pageCount = Math.max(1, (mine.size() + limit - 1) / limit);
            JsonObject meta = new JsonObject();
            meta.addProperty("totalCount", mine.size());
            meta.addProperty("pageCount", pageCount);
            meta.addProperty("currentPage", page);
            meta.addProperty("perPage", limit);
            String link = "http://127.0.0.1:" + Backend.PORT + "/" + request.path + "?limit=" + limit + "&user_id=" + request.get("user_id")
                    + (subjectId.isEmpty() ? "" : "&subject_id=" + subjectId) + "&page=";
            JsonObject links = new JsonObject();
            links.add("self", href(link + page));
            if (page < pageCount) links.add("next", href(link + (page + 1)));
            links.add("last", href(link + pageCount));
            JsonObject reply = new JsonObject();
            reply.add("items", Event.page(mine, request));
            reply.add("_meta", meta);
            reply.add("_links", links);
            return reply;
        });

        backend.route("POST", "consultation/api/online/create", request -> {
            JsonObject member = backend.member(request);
            if (subject(backend, request.get("subject_id")) == null) return status("false", "Topik tidak ditemukan");
            String now = LocalDateTime.now().format(STAMP);
            JsonObject c = new JsonObject();
            c.addProperty("consultation_id", backend.nextId("counseling_online", "consultation_id"));
            c.add("user_id", member.get("id"));
            c.addProperty("subject_id", request.get("subject_id"));
            c.addProperty("creation_date", now);
            c.addProperty("modified_date", now);
            c.add("modified_id", member.get("id"));
            c.add("qa", new JsonArray());
            ask(backend, c, request.get("question"), now);
            backend.list("counseling_online").add(c);
            return status("true", "Pertanyaan berhasil dikirim.");
        });

        backend.route("POST", "consultation/api/online/view", request -> {
            JsonObject member = backend.member(request);
            String memberId = member.get("id").getAsString();
            JsonObject c = backend.find("counseling_online", "consultation_id", request.get("consultation_id"));
            JsonObject status = new JsonObject();
            JsonObject reply = new JsonObject();
            reply.add("status", status);
            if (c == null || !str(c, "user_id").equals(memberId)) {
                status.addProperty("value", "false");
                status.addProperty("message", "Konsultasi tidak ditemukan");
                return reply;
            }
            status.addProperty("value", "true");
            status.addProperty("message", "Sukses");
            List<String> ids = new ArrayList<>();
            for (JsonElement e : backend.list("counseling_online")) {
                if (str(e.getAsJsonObject(), "user_id").equals(memberId)) ids.add(str(e.getAsJsonObject(), "consultation_id"));
            }
            int at = ids.indexOf(str(c, "consultation_id"));
            reply.add("user", member.get("name"));
            reply.addProperty("prev", at > 0 ? ids.get(at - 1) : "");
            reply.addProperty("next", at < ids.size() - 1 ? ids.get(at + 1) : "");
            reply.addProperty("subject", str(subject(backend, str(c, "subject_id")), "subject_name"));
            JsonArray qa = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("qa")) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"qa_id", "question", "answer", "asked_date", "answered_date"}) out.add(key, e.getAsJsonObject().get(key));
                qa.add(out);
            }
            reply.add("qa", qa);
            return reply;
        });

        backend.route("POST", "consultation/api/online/ask", request -> {
            JsonObject c = backend.find("counseling_online", "consultation_id", request.get("consultation_id"));
            JsonObject reply = new JsonObject();
            if (c == null || !str(c, "user_id").equals(request.get("user_id"))) {
                reply.addProperty("status", "Gagal");
                return reply;
            }
            String now = LocalDateTime.now().format(STAMP);
            ask(backend, c, request.get("question"), now);
            c.addProperty("modified_date", now);
            reply.addProperty("status", "Sukses");
            return reply;
        });

        for (String type : new String[]{"offline", "live"}) {
            backend.route("GET", "consultation/api/" + type + "/schedule", request -> {
                if (type.equals("live")) backend.member(request);
                return schedule(backend, type);
            });

            backend.route("POST", "consultation/api/" + type + "/book", request -> {
                JsonObject member = type.equals("live") ? backend.member(request) : backend.find("members", "id", request.get("user_id"));
                if (member == null) return status("false", "Anggota tidak ditemukan");
                if (subject(backend, request.get("subject_id")) == null) return status("false", "Topik tidak ditemukan");
                String slot = request.get("consultation_date");
                JsonObject day = null;
                String hour = "";
                try {
                    LocalDateTime at = LocalDateTime.parse(slot, STAMP);
                    day = day(backend, type, at.toLocalDate().toString());
                    hour = String.valueOf(at.getHour());
                } catch (DateTimeParseException e) {
                    // not a slot: refused below
                }
                if (day == null || !hours(day).contains(hour) || closed(backend, type, str(day, "date"), hour)) {
                    return status("false", "Jadwal tersebut tidak tersedia.");
                }
                if (taken(backend, type, slot)) return status("false", "Maaf jadwal tersebut sudah dipesan peserta lain.");
                boolean free = str(day, "price").equals("0");
                JsonArray bookings = backend.list("counseling_bookings");
                String id = backend.nextId("counseling_bookings", "consultation_id");
                JsonObject booking = new JsonObject();
                booking.addProperty("consultation_id", id);
                booking.addProperty("order_id", String.format("%s-%04d", type.equals("live") ? "KL" : "KO", Integer.parseInt(id)));
                booking.addProperty("schedule", type);
                booking.addProperty("category", request.get("category"));
                booking.add("user_id", member.get("id"));
                booking.addProperty("subject_id", request.get("subject_id"));
                booking.addProperty("consultation_date", slot);
                booking.addProperty("status", free ? PAID : UNPAID);
                booking.addProperty("consultation_status", PENDING);
                booking.addProperty("token", free ? "" : UUID.randomUUID().toString());
                booking.add("price", day.get("price"));
                bookings.add(booking);
                JsonObject reply = status("true", free ? "Jadwal konseling berhasil dipesan." : "Silakan selesaikan pembayaran.");
                for (String key : new String[]{"order_id", "consultation_id", "token"}) reply.add(key, booking.get(key));
                reply.addProperty("paid_status", free);
                return reply;
            });

            backend.route("GET", "consultation/api/" + type + "/my", request -> {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonElement e : backend.list("counseling_bookings")) {
                    JsonObject b = e.getAsJsonObject();
                    if (str(b, "schedule").equals(type) && str(b, "user_id").equals(request.get("user_id"))) mine.add(b);
                }
                mine.sort((a, b) -> str(a, "consultation_date").compareTo(str(b, "consultation_date")));
                JsonArray rows = new JsonArray();
                for (JsonObject b : mine) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"status", "order_id", "consultation_status", "consultation_id", "consultation_date"}) row.add(key, b.get(key));
                    row.add("subject", subject(backend, str(b, "subject_id")).get("subject_name"));
                    rows.add(row);
                }
                if (type.equals("offline") || rows.size() == 0) return Event.data(rows);
                JsonObject regular = new JsonObject();
                regular.add("regular", rows);
                JsonObject reply = new JsonObject();
                reply.add("data", regular);
                return reply;
            });

            backend.route("POST", "consultation/api/" + type + "/cancel", request -> {
                JsonObject b = backend.find("counseling_bookings", "consultation_id", request.get("consultation_id"));
                JsonObject reply = new JsonObject();
                if (b == null || !str(b, "schedule").equals(type) || !str(b, "consultation_status").equals(PENDING)) {
                    reply.addProperty("status", "Gagal");
                    return reply;
                }
                b.addProperty("consultation_status", CANCELLED);
                b.addProperty("status", FAILED);
                reply.addProperty("status", "Sukses");
                return reply;
            });
        }
    }

    /** The payment page of the member's paid booking, by its payment token or its consultation id. */
    static byte[] payment(Backend backend, Backend.Request request) throws Backend.Reply {
        JsonObject member = backend.member(request);
        JsonObject b = !request.get("token").isEmpty() ? backend.find("counseling_bookings", "token", request.get("token"))
                : request.get("consultation_id").isEmpty() ? null : backend.find("counseling_bookings", "consultation_id", request.get("consultation_id"));
        if (b == null || !b.get("user_id").equals(member.get("id")) || str(b, "price").equals("0")) {
            throw new Backend.Reply(404, Backend.error("Pembayaran tidak ditemukan"));
        }
        String counselor = str(backend.find("counselors", "id", str(day(backend, str(b, "schedule"), str(b, "consultation_date").substring(0, 10)), "counselor_id")), "name");
        return ("<html><body><h3>Konseling " + (str(b, "schedule").equals("live") ? "Live" : "Offline") + "</h3><p>"
                + str(subject(backend, str(b, "subject_id")), "subject_name") + "</p><p>" + str(b, "consultation_date") + "</p><p>" + counselor
                + "</p><p>Pesanan " + str(b, "order_id") + "</p><p>Total Rp " + str(b, "price") + "</p><p>"
                + (str(b, "status").equals(PAID) ? "Lunas" : "Belum dibayar") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Up to five weeks, Monday to Friday, from the first with a session of this schedule on or
     * after today: each weekday's seven hours, "available" or "booked" where a session is held and
     * "libur" where none is; and the holidays that fall in those weeks.
     */
    static JsonObject schedule(Backend backend, String type) {
        TreeSet<LocalDate> mondays = new TreeSet<>();
        for (JsonElement e : backend.list("counseling_schedules")) {
            JsonObject d = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(str(d, "date"));
            if (str(d, "schedule").equals(type) && !date.isBefore(LocalDate.now())) mondays.add(date.with(DayOfWeek.MONDAY));
        }
        JsonArray weeks = new JsonArray(), holidays = new JsonArray();
        for (LocalDate monday : mondays) {
            if (weeks.size() == 5) break;
            JsonArray slots = new JsonArray();
            for (int k = 0; k < 5; k++) {
                String date = monday.plusDays(k).toString();
                JsonObject day = day(backend, type, date);
                List<String> held = day == null ? new ArrayList<>() : hours(day);
                for (String hour : HOURS) {
                    String slot = String.format("%s %02d:00:00", date, Integer.parseInt(hour));
                    JsonObject o = new JsonObject();
                    o.addProperty("date-time", slot);
                    o.addProperty("date-status", !held.contains(hour) ? "libur" : taken(backend, type, slot) ? "booked" : "available");
                    slots.add(o);
                }
                for (JsonElement h : backend.list("counseling_holidays")) {
                    JsonObject holiday = h.getAsJsonObject();
                    if (str(holiday, "schedule").equals(type) && str(holiday, "date").equals(date)) {
                        JsonObject o = new JsonObject();
                        for (String key : new String[]{"date", "type", "time"}) o.add(key, holiday.get(key));
                        holidays.add(o);
                    }
                }
            }
            LocalDate friday = monday.plusDays(4);
            JsonObject week = new JsonObject();
            week.addProperty("range-week", String.format("%02d %s - %02d %s %d", monday.getDayOfMonth(), MONTHS[monday.getMonthValue() - 1],
                    friday.getDayOfMonth(), MONTHS[friday.getMonthValue() - 1], friday.getYear()));
            week.add("data-week", slots);
            weeks.add(week);
        }
        JsonObject status = new JsonObject();
        status.addProperty("message", holidays.size() > 0 ? "ada holiday" : "tidak ada holiday");
        JsonObject reply = new JsonObject();
        reply.add("day", weeks);
        reply.add("status", status);
        reply.add("holiday", holidays);
        return reply;
    }

    static JsonObject day(Backend backend, String type, String date) {
        for (JsonElement e : backend.list("counseling_schedules")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "schedule").equals(type) && str(d, "date").equals(date)) return d;
        }
        return null;
    }

    static List<String> hours(JsonObject day) {
        return Arrays.asList(str(day, "hours").split(","));
    }

    /** A holiday closes its whole day ("day") or the hours of its time list. */
    static boolean closed(Backend backend, String type, String date, String hour) {
        for (JsonElement e : backend.list("counseling_holidays")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "schedule").equals(type) && str(h, "date").equals(date)
                    && (str(h, "type").equals("day") || Arrays.asList(str(h, "time").split(",")).contains(hour))) return true;
        }
        return false;
    }

    /** A slot is taken by a booking that is neither cancelled nor rejected. */
    static boolean taken(Backend backend, String type, String slot) {
        for (JsonElement e : backend.list("counseling_bookings")) {
            JsonObject b = e.getAsJsonObject();
            String state = str(b, "consultation_status");
            if (str(b, "schedule").equals(type) && str(b, "consultation_date").equals(slot) && !state.equals(CANCELLED) && !state.equals(REJECTED)) return true;
        }
        return false;
    }

    static JsonObject subject(Backend backend, String id) {
        return backend.find("counseling_subjects", "subject_id", id);
    }

    static void ask(Backend backend, JsonObject consultation, String question, String now) {
        int max = 0;
        for (JsonElement c : backend.list("counseling_online")) {
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("qa")) max = Math.max(max, Integer.parseInt(str(q.getAsJsonObject(), "qa_id")));
        }
        for (JsonElement q : consultation.getAsJsonArray("qa")) max = Math.max(max, Integer.parseInt(str(q.getAsJsonObject(), "qa_id")));
        JsonObject qa = new JsonObject();
        qa.addProperty("qa_id", String.valueOf(max + 1));
        qa.addProperty("question", question);
        qa.addProperty("answer", "");
        qa.addProperty("asked_date", now);
        qa.addProperty("answered_date", "");
        qa.addProperty("counselor_id", "");
        consultation.getAsJsonArray("qa").add(qa);
    }

    /** A row of my online questions: the consultation with its first question and subject. */
    static JsonObject row(Backend backend, JsonObject c) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"consultation_id", "user_id", "creation_date", "modified_date", "modified_id", "subject_id"}) row.add(key, c.get(key));
        row.add("question", c.getAsJsonArray("qa").get(0).getAsJsonObject().get("question"));
        row.add("subject_name", subject(backend, str(c, "subject_id")).get("subject_name"));
        row.addProperty("posted_date", str(c, "creation_date").substring(0, 16));
        row.add("_id", c.get("consultation_id"));
        row.add("_subject", c.get("subject_id"));
        row.add("_topic_id", JsonNull.INSTANCE);
        return row;
    }

    static JsonObject href(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("href", url);
        return o;
    }

    /** A reply with a status and a data.message, as the question and booking screens read it. */
    static JsonObject status(String status, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.add("data", data);
        return reply;
    }
}
