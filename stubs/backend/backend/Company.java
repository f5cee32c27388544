package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The member's company pages: the companies that a member runs (a stored company's "admin_id"), as
 * the "more" menu asks for them, and the tests that such a company sent (the stored "tests" of the
 * company's user). The company's profile and its open and closed vacancies are Vacancy's routes.
 */
class Company {

    static void register(Backend backend) {
        backend.route("GET", "member/v1-company/get-own-company", request -> {
            backend.member(request);
            JsonArray companies = new JsonArray();
            for (JsonObject company : runBy(backend, request.get("user_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("displayname", str(company, "name"));
                row.addProperty("linkCompany", Testcall.BASE + "company/" + str(company, "id"));
                row.addProperty("company_id", str(company, "id"));
                row.addProperty("logo", str(company, "logo"));
                row.addProperty("emp_data_id", str(company, "id"));
                companies.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("has_company", companies.size() == 0 ? "0" : "1");
            reply.add("arrCompany", companies);
            return reply;
        });

        // a company's cover (its photo_header), drawn in one colour of its own
        backend.route("GET", "public/header/*", request -> {
            for (JsonElement e : backend.list("companies")) {
                if (("/" + request.path).equals(str(e.getAsJsonObject(), "photo_header"))) return cover(str(e.getAsJsonObject(), "name"));
            }
            throw new Backend.Reply(404, Backend.error("Not Found"));
        });

        // the tests that the companies of member uid sent, a page of them; the last element has row_total
        backend.route("POST", "test/api/listmobile/*", request -> {
            Testcall.member(backend, request);
            Map<String, String> p = Vacancy.segments(request.path, "test/api/listmobile/");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject company : runBy(backend, p.get("uid"))) {
                for (JsonElement e : backend.list("tests")) {
                    JsonObject test = e.getAsJsonObject();
                    if (!str(test, "swt_users_id").equals(str(company, "user_id"))) continue;
                    LocalDate posted = LocalDate.parse(str(test, "post_date"));
                    JsonArray schedules = test.getAsJsonArray("schedules");
                    Set<String> types = new LinkedHashSet<>();
                    for (JsonElement schedule : schedules) types.addAll(Vacancy.strings(schedule.getAsJsonObject().getAsJsonArray("types")));
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(test, "id"));
                    row.addProperty("test_title", str(test, "title"));
                    row.addProperty("date_post", String.format("%02d", posted.getDayOfMonth()));
                    row.addProperty("month_year_post", Testcall.MONTHS[posted.getMonthValue() - 1] + " " + posted.getYear());
                    row.addProperty("test_date", Testcall.longDate(str(schedules.get(0).getAsJsonObject(), "date")));
                    row.addProperty("test_type", String.join(", ", types));
                    rows.add(row);
                }
            }
            return Vacancy.page(rows, Vacancy.num(p.get("offset")), Vacancy.num(p.get("limit")), "row_total");
        });
    }

    static byte[] cover(String name) {
        BufferedImage cover = new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = cover.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 500, 300);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(cover, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The stored companies whose admin is the member of that id. */
    static List<JsonObject> runBy(Backend backend, String memberId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.list("companies")) {
            if (e.getAsJsonObject().has("admin_id") && str(e.getAsJsonObject(), "admin_id").equals(memberId)) found.add(e.getAsJsonObject());
        }
        return found;
    }
}
