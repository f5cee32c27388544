/*
 * Registers the test-call routes, which share the "test_calls", "tests" and "member_studies" lists
 * and build absolute links from BASE on the local port. Every member route first passes through
 * member, which swaps a sent token equal to the first 8 characters of a session key for that full
 * key before Backend.member checks it. A call's batch is an index into its test's schedules, so
 * called holds for schedule i only when is_called is 1 and batch equals i, and only that schedule
 * shows the stored attendance. The list route sorts by a field of each call's test, so the order
 * "post_date DESC" sorts by post_date in reverse. It then pages through Event.page and appends a
 * row_total object with the unpaged count. The links that printqr and GetMemberCard return point
 * at public/qrcode, which draws a 240 by 240 black-and-white PNG of the text from attendanceCode
 * or of the member's fields. Replies that must carry nulls are written through withNulls.
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test calls: a member's invitations to the tests of the vacancies applied for ("test_calls", each
 * naming its test, the batch the member is called to and the attendance answer), listed with
 * paging, the called-only filter and an order; one invitation's test with its schedules; the
 * attendance answer; the print link of the attendance QR card; the member card; and the QR images,
 * made with ZXing from the invitation's or the member's own data. The app sends the member's old
 * session token as the field "token".
 */
class Testcall {

    static final String BASE = "http://127.0.0.1:" + Backend.PORT + "/";
    static final String[] DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
    static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September",
            "Oktober", "November", "Desember"};
    /** schedule reply key -> stored key */
    static final String[][] SCHEDULE = {{"m_room", "room"}, {"m_place", "place"}, {"m_place_address", "address"},
            {"m_place_coordinat", "coordinate"}, {"m_place_photo", "photo"}, {"m_desc", "desc"}, {"m_test_type", "types"}};

    static void register(Backend backend) {
        backend.route("POST", "test/api/listjobseeker", request -> {
            String memberId = member(backend, request).get("id").getAsString();
            boolean calledOnly = request.get("called_only").equals("1");
            List<JsonObject> calls = new ArrayList<>();
            for (JsonElement e : backend.list("test_calls")) {
                JsonObject call = e.getAsJsonObject();
                if (call.get("member_id").getAsString().equals(memberId) && (!calledOnly || call.get("is_called").getAsInt() == 1)) calls.add(call);
            }
            String[] order = request.get("order").split(" ");
            if (!order[0].isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparing(call -> test(backend, call).get(order[0]).getAsString());
                calls.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject call : calls) rows.add(row(backend, call));
            JsonArray page = Event.page(rows, request);
            JsonObject total = new JsonObject();
            total.addProperty("row_total", String.valueOf(rows.size()));
            page.add(total);
            return withNulls(page);
        });

        backend.route("POST", "test/api/viewjobseeker", request -> {
            JsonObject call = invitation(backend, request);
            JsonObject test = test(backend, call);
            JsonObject out = new JsonObject();
            for (String key : new String[]{"title", "company", "intro_text", "addition_text", "using_qr_code"}) out.add(key, test.get(key));
            out.addProperty("post_date", longDate(test.get("post_date").getAsString()));
            out.add("attendance_id", call.get("id"));
            out.add("is_pending", call.get("is_pending"));
            out.add("is_called", call.get("is_called"));
            JsonArray schedules = test.getAsJsonArray("schedules"), list = new JsonArray();
            for (int i = 0; i < schedules.size(); i++) {
                JsonObject schedule = schedules.get(i).getAsJsonObject(), m = new JsonObject();
                String date = schedule.get("date").getAsString();
                m.addProperty("m_test_day", DAYS[LocalDate.parse(date).getDayOfWeek().getValue() - 1]);
                m.addProperty("m_test_date", longDate(date));
                m.addProperty("m_test_time", schedule.get("start").getAsString() + " - " + schedule.get("finish").getAsString() + " WIB");
                for (String[] key : SCHEDULE) if (schedule.has(key[1])) m.add(key[0], schedule.get(key[1]));
                m.addProperty("m_other_file", BASE + "public/files/test_file/" + schedule.get("file").getAsString());
                m.addProperty("is_called", called(call, i) ? 1 : 0);
                m.addProperty("attendance", call.get("batch").getAsInt() == i ? call.get("attendance").getAsInt() : 0);
                list.add(m);
            }
            out.add("list_multiple_test", list);
            return out;
        });

        // type 1: attends, 2: does not; only a called member answers
        backend.route("POST", "test/api/attendance", request -> {
            JsonObject call = invitation(backend, request);
            String type = request.get("type");
            if (call.get("is_called").getAsInt() != 1 || !(type.equals("1") || type.equals("2"))) return success("FAIL");
            call.addProperty("attendance", Integer.parseInt(type));
            return success("OK");
        });

        backend.route("GET", "test/api/printqr", request -> {
            JsonObject member = member(backend, request);
            JsonObject call = backend.find("test_calls", "id", request.get("id"));
            if (call == null || !call.get("member_id").equals(member.get("id")) || call.get("is_called").getAsInt() != 1
                    || !test(backend, call).get("using_qr_code").getAsString().equals("1")) {
                JsonObject reply = success("FAIL");
                reply.addProperty("message", "Kartu peserta tes tidak tersedia");
                return reply;
            }
            JsonObject study = study(backend, member);
            JsonObject reply = success("OK");
            reply.addProperty("qr_code_url", BASE + "public/qrcode?attendance=" + call.get("id").getAsString());
            reply.add("no_tes", call.get("no_tes"));
            reply.add("name", member.get("name"));
            reply.add("major", study.get("major"));
            reply.add("education_name", study.get("school"));
            reply.add("seat_no", call.get("seat_no"));
            return reply;
        });

        backend.route("POST", "jobseeker/api/GetMemberCard", request -> {
            JsonObject member = member(backend, request);
            JsonObject study = study(backend, member), reply = new JsonObject();
            reply.addProperty("url_qrCode", BASE + "public/qrcode?member=" + member.get("id").getAsString());
            reply.add("major", study.has("major") ? study.get("major") : JsonNull.INSTANCE);
            reply.add("school", study.has("school") ? study.get("school") : JsonNull.INSTANCE);
            return withNulls(reply);
        });

        backend.route("GET", "public/qrcode", request -> {
            JsonObject call = backend.find("test_calls", "id", request.get("attendance"));
            JsonObject member = backend.find("members", "id", request.get("member"));
            if (call != null) return png(attendanceCode(call));
            if (member != null) return png("ECCUGM;MEMBER;id=" + member.get("id").getAsString() + ";username="
                    + member.get("username").getAsString() + ";name=" + member.get("name").getAsString());
            throw new Backend.Reply(404, Backend.error("Not Found"));
        });
    }

    /** The member of the old session token that the app sends as "token", checked as a bearer token. */
    static JsonObject member(Backend backend, Backend.Request request) throws Backend.Reply {
        for (String token : backend.sessions.keySet()) {
            if (token.substring(0, 8).equals(request.get("token"))) request.token = token;
        }
        return backend.member(request);
    }

    /** The member's own invitation named by "id"; 404 for another's or none. */
    static JsonObject invitation(Backend backend, Backend.Request request) throws Backend.Reply {
        JsonObject member = member(backend, request);
        JsonObject call = backend.find("test_calls", "id", request.get("id"));
        if (call == null || !call.get("member_id").equals(member.get("id"))) throw new Backend.Reply(404, Backend.error("Panggilan tes tidak ditemukan"));
        return call;
    }

    static JsonObject test(Backend backend, JsonObject call) {
        return backend.find("tests", "id", call.get("test_id").getAsString());
    }

    static JsonObject study(Backend backend, JsonObject member) {
        JsonObject study = backend.find("member_studies", "member_id", member.get("id").getAsString());
        return study == null ? new JsonObject() : study;
    }

    static boolean called(JsonObject call, int batch) {
        return call.get("is_called").getAsInt() == 1 && call.get("batch").getAsInt() == batch;
    }

    /** An invitation as the lists read it: the test, its first date, and each batch's date and call. */
    static JsonObject row(Backend backend, JsonObject call) {
        JsonObject test = test(backend, call), row = new JsonObject();
        row.add("id", call.get("id"));
        row.add("is_called", call.get("is_called"));
        row.add("test_title", test.get("title"));
        for (String key : new String[]{"company", "swt_users_id", "logo", "apply_position"}) row.add(key, test.get(key));
        JsonArray schedules = test.getAsJsonArray("schedules"), batches = new JsonArray();
        JsonObject first = schedules.get(0).getAsJsonObject();
        row.addProperty("test_date", first.get("date").getAsString() + " " + first.get("start").getAsString() + ":00");
        for (int i = 0; i < schedules.size(); i++) {
            JsonObject batch = new JsonObject();
            batch.addProperty("is_called_batch", called(call, i) ? "1" : "0");
            batch.addProperty("test_date", longDate(schedules.get(i).getAsJsonObject().get("date").getAsString()));
            batches.add(batch);
        }
        row.add("list_multiple_test", batches);
        row.add("attendance", call.get("attendance").getAsInt() == 0 ? JsonNull.INSTANCE : call.get("attendance"));
        return row;
    }

    /** The text of an invitation's attendance QR: the invitation, its test, the member and the test number. */
    static String attendanceCode(JsonObject call) {
        return "ECCUGM;TEST;attendance=" + call.get("id").getAsString() + ";test=" + call.get("test_id").getAsString()
                + ";member=" + call.get("member_id").getAsString() + ";no=" + call.get("no_tes").getAsString();
    }

    /** "2031-03-12" as "12 Maret 2031". */
    static String longDate(String isoDate) {
        LocalDate date = LocalDate.parse(isoDate);
        return String.format("%02d %s %d", date.getDayOfMonth(), MONTHS[date.getMonthValue() - 1], date.getYear());
    }

    static JsonObject success(String value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", value);
        return reply;
    }

    /** A JSON reply that keeps its null values (the store's JSON writer leaves them out). */
    static byte[] withNulls(JsonElement reply) {
        return new GsonBuilder().serializeNulls().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] png(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
