package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Vacancies for job seekers: companies with open vacancies, search and its filter options, a
 * vacancy's detail, applying and cancelling, the member's applications, and a company's page.
 * Store: "companies", "vacancies", "vacancy_majors", "vacancy_functions", "vacancy_degrees",
 * "vacancy_contract_types", "vacancy_domiciles" and "applications".
 */
class Vacancy {

    static void register(Backend backend) {
        // companies with open vacancies, for the home tab (search/0) and the search (search/1 with filters)
        backend.route("GET", "vacancy/api/list/*", request -> {
            Map<String, String> p = segments(request.path, "vacancy/api/list/");
            Predicate<JsonObject> match = open();
            if ("1".equals(p.get("search"))) {
                List<String> majors = Arrays.asList(p.getOrDefault("major", "").split("-"));
                String degree = p.getOrDefault("degree", "0"), name = p.getOrDefault("vacancy_name", "").trim().toLowerCase();
                match = match.and(v -> !p.containsKey("major") || any(v.getAsJsonArray("major_ids"), majors))
                        .and(v -> degree.equals("0") || str(v, "degree").equals(degree))
                        .and(v -> str(v, "position_name").toLowerCase().contains(name));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : backend.list("companies")) {
                JsonObject company = e.getAsJsonObject();
                int total = vacanciesOf(backend, company, match).size();
                if (total == 0) continue;
                JsonObject row = new JsonObject();
                row.addProperty("user_id", str(company, "user_id"));
                row.addProperty("company_id", str(company, "id"));
                row.addProperty("company_name", str(company, "name"));
                row.addProperty("industry", str(company, "industry"));
                row.addProperty("total_vacancy", String.valueOf(total));
                row.addProperty("company_logo", str(company, "logo"));
                row.addProperty("last_update", -days(str(company, "last_update")) + " hari yang lalu");
                row.addProperty("has_event", str(company, "event"));
                rows.add(row);
            }
            return page(rows, num(p.get("offset")), num(p.get("limit")), "row_total");
        });

        // a company's vacancies, open and closed; the last element carries the member's domicile
        backend.route("POST", "vacancy/api/employervacancylistpublic/*", request -> {
            JsonObject member = member(backend, request);
            Map<String, String> p = segments(request.path, "vacancy/api/employervacancylistpublic/");
            JsonObject company = backend.find("companies", "id", p.get("emp_id"));
            List<JsonObject> rows = new ArrayList<>();
            // is_closed 1: the closed ones, 0: the open ones (the company's own tabs); absent: all
            Predicate<JsonObject> match = v -> !p.containsKey("is_closed") || open().test(v) == p.get("is_closed").equals("0");
            for (JsonObject v : company == null ? new ArrayList<JsonObject>() : vacanciesOf(backend, company, match)) {
                JsonObject row = new JsonObject();
                row.addProperty("vacancy_id", str(v, "id"));
                for (String key : new String[]{"position_name", "degree", "category"}) row.addProperty(key, str(v, key));
                row.addProperty("major", majorNames(backend, v));
                row.addProperty("close_remain", String.valueOf(days(str(v, "close_date"))));
                row.addProperty("is_applied", application(backend, member, str(v, "id")) == null ? "0" : "1");
                rows.add(row);
            }
            JsonArray reply = page(rows, num(p.get("offset")), num(p.get("limit")), null);
            JsonObject domicile = domicile(backend, member);
            domicile.addProperty("company_desc", company == null ? "" : str(company, "info_intro"));
            reply.add(domicile);
            return reply;
        });

        backend.route("POST", "vacancy/api/view/*", request -> {
            JsonObject member = member(backend, request);
            JsonObject v = vacancy(backend, segments(request.path, "vacancy/api/view/").get("id"));
            JsonObject company = backend.find("companies", "id", str(v, "company_id"));
            JsonObject reply = domicile(backend, member);
            reply.addProperty("province_id", str(reply, "province"));
            reply.addProperty("city_id", str(reply, "city"));
            for (String key : new String[]{"position_name", "requirements", "level", "job_type", "type", "general_notes", "ipk", "max_age",
                    "responsibility", "experience", "man_needed", "salary", "description"}) {
                reply.addProperty(key, str(v, key));
            }
            reply.addProperty("close_remain", String.valueOf(days(str(v, "close_date"))));
            reply.addProperty("total_apply", String.valueOf(applicants(backend, str(v, "id"))));
            reply.addProperty("degree ", str(v, "degree")); // the detail screen reads this key with its trailing space
            reply.addProperty("major", majorNames(backend, v));
            reply.addProperty("job_function", name(backend.find("vacancy_functions", "id", str(v, "category_id"))));
            reply.addProperty("applied_status", application(backend, member, str(v, "id")) == null ? "0" : "1");
            reply.addProperty("last_update", str(v, "start_date"));
            reply.addProperty("url", "vacancy/detail/" + str(v, "id"));
            reply.addProperty("company_name", str(company, "name"));
            reply.addProperty("industry", str(company, "industry"));
            reply.addProperty("company_logo", logoPath(company));
            reply.add("arr_univercity", v.get("university"));
            reply.add("arr_placement", placementName(backend, v));
            return reply;
        });

        // the server's own checks before an application; msg_type "7" means the app may apply
        backend.route("POST", "vacancy/api/beforeapply/*", request -> {
            Map<String, String> p = segments(request.path, "vacancy/api/beforeapply/");
            JsonObject v = vacancy(backend, p.get("vacancy_id"));
            JsonObject reply = new JsonObject();
            reply.add("questions", v.has("questions") ? v.get("questions") : new JsonArray());
            String refusal = refusal(backend, member(backend, request), v, p);
            reply.addProperty("msg_type", refusal == null ? "7" : "1");
            reply.addProperty("message", refusal == null ? "" : refusal);
            return reply;
        });

        backend.route("POST", "vacancy/api/apply/*", request -> {
            Map<String, String> p = segments(request.path, "vacancy/api/apply/");
            JsonObject member = member(backend, request);
            JsonObject v = vacancy(backend, p.get("vacancy_id"));
            String refusal = refusal(backend, member, v, p);
            if (refusal == null && v.has("questions") && v.getAsJsonArray("questions").size() > 0) refusal = "Lowongan ini hanya bisa dilamar lewat website";
            JsonObject reply = new JsonObject();
            if (refusal == null) {
                JsonObject application = new JsonObject();
                application.addProperty("member_id", str(member, "id"));
                application.addProperty("vacancy_id", str(v, "id"));
                application.addProperty("city_id", p.get("city_id"));
                application.addProperty("province_id", p.get("province_id"));
                application.addProperty("apply_with", p.get("apply_with"));
                backend.list("applications").add(application);
                JsonObject domicile = backend.find("vacancy_domiciles", "member_id", str(member, "id"));
                if (domicile == null) backend.list("vacancy_domiciles").add(domicile = new JsonObject());
                domicile.addProperty("member_id", str(member, "id"));
                domicile.addProperty("province_id", p.get("province_id"));
                domicile.addProperty("city_id", p.get("city_id"));
            }
            reply.addProperty("success", refusal == null ? "OK" : "FAIL");
            reply.addProperty("message", refusal == null ? "Lamaran terkirim" : refusal);
            return reply;
        });

        // the member's applications, newest first
        backend.route("POST", "vacancy/api/resume/*", request -> {
            JsonObject member = member(backend, request);
            Map<String, String> p = segments(request.path, "vacancy/api/resume/");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : backend.list("applications")) {
                JsonObject application = e.getAsJsonObject();
                if (!str(application, "member_id").equals(str(member, "id"))) continue;
                JsonObject v = backend.find("vacancies", "id", str(application, "vacancy_id"));
                JsonObject company = backend.find("companies", "id", str(v, "company_id"));
                long remain = days(str(v, "close_date"));
                JsonObject row = new JsonObject();
                row.addProperty("vacancy_id", str(v, "id"));
                row.addProperty("position_name", str(v, "position_name"));
                row.addProperty("active_remains", remain < 0 ? "Tutup" : remain + " Hari lagi");
                row.addProperty("company_name", str(company, "name"));
                row.addProperty("company_id", str(company, "id"));
                row.addProperty("company_logo", str(company, "logo"));
                rows.add(0, row);
            }
            return page(rows, num(p.get("offset")), num(p.get("limit")), "row_total");
        });

        backend.route("POST", "vacancy/api/cancelapply/*", request -> {
            JsonObject member = member(backend, request);
            JsonObject v = vacancy(backend, segments(request.path, "vacancy/api/cancelapply/").get("vacancy_id"));
            JsonObject application = application(backend, member, str(v, "id"));
            boolean cancelled = application != null && days(str(v, "close_date")) >= 0;
            if (cancelled) backend.list("applications").remove(application);
            JsonObject reply = new JsonObject();
            reply.addProperty("delete_status", cancelled ? "1" : "0");
            return reply;
        });

        backend.route("GET", "member/v1-company/get-company", request -> {
            backend.member(request);
            // the company's own profile tab names it "id"
            JsonObject company = backend.find("companies", "id", request.get(request.query.containsKey("id") ? "id" : "company_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", company == null ? "data tidak ditemukan" : "data ditemukan");
            if (company != null) {
                JsonObject data = new JsonObject();
                data.addProperty("photo_header", str(company, "photo_header"));
                data.addProperty("info_intro", str(company, "info_intro"));
                data.addProperty("company_address", str(company, "address"));
                data.addProperty("industries", str(company, "industry").toLowerCase().replace(" ", "-"));
                data.add("contact", company.get("contact"));
                reply.add("data", data);
            }
            return reply;
        });

        // the search screen's options: degrees, placements (provinces and their cities) and contract types
        backend.route("GET", "vacancy/api/filter", request -> {
            JsonObject reply = new JsonObject();
            reply.add("arrDegree", backend.list("vacancy_degrees"));
            JsonArray placements = new JsonArray();
            for (JsonElement province : backend.list("provinces")) {
                placements.add(option(str(province.getAsJsonObject(), "id"), name(province.getAsJsonObject())));
                for (JsonElement city : backend.list("cities")) {
                    JsonObject c = city.getAsJsonObject();
                    if (str(c, "province_id").equals(str(province.getAsJsonObject(), "id"))) placements.add(option(str(c, "province_id") + ":" + str(c, "id"), name(c)));
                }
            }
            reply.add("arrPlacement", placements);
            reply.add("arrTypeContract", backend.list("vacancy_contract_types"));
            return reply;
        });

        backend.route("GET", "vacancy/api/majorsearch", request -> lookup(backend.list("vacancy_majors"), request.get("q")));
        backend.route("GET", "vacancy/api/functionsearch", request -> lookup(backend.list("vacancy_functions"), request.get("q")));

        // open vacancies matching the search text and filters, 15 a page; the last element has total_all
        backend.route("GET", "vacancy/api/search", request -> {
            String text = request.get("position_name").trim().toLowerCase(), company = request.get("company").trim().toLowerCase();
            List<String> categories = values(request.get("cat_position[]")), majors = values(request.get("arr_major[]"));
            List<String> placements = values(request.get("arr_placement[]"));
            String contract = request.get("type_contract"), degree = request.get("degree");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : backend.list("vacancies")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject owner = backend.find("companies", "id", str(v, "company_id"));
                boolean placed = placements.isEmpty() || placements.contains("0")
                        || placements.stream().anyMatch(key -> str(v, "placement").equals(key) || str(v, "placement").startsWith(key + ":"));
                if (!open().test(v) || !str(v, "position_name").toLowerCase().contains(text) || !str(owner, "name").toLowerCase().contains(company)
                        || !(categories.isEmpty() || categories.contains(str(v, "category_id"))) || !(majors.isEmpty() || any(v.getAsJsonArray("major_ids"), majors))
                        || !(contract.isEmpty() || contract.equals(str(v, "type_contract"))) || !(degree.isEmpty() || degree.equals(str(v, "degree"))) || !placed) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", str(v, "id"));
                row.addProperty("degree", str(v, "degree"));
                row.addProperty("swt_users_id", str(owner, "user_id"));
                row.addProperty("emp_id", str(owner, "id"));
                row.addProperty("close_remain", String.valueOf(days(str(v, "close_date"))));
                row.addProperty("start_date", str(v, "start_date") + " 08:00:00");
                row.addProperty("close_date", str(v, "close_date") + " 23:59:59");
                row.addProperty("company_desc", str(owner, "info_intro"));
                row.addProperty("list_major_id", String.join(",", strings(v.getAsJsonArray("major_ids"))));
                row.addProperty("list_major_name", majorNames(backend, v));
                row.addProperty("position_name", str(v, "position_name"));
                row.addProperty("last_update", String.valueOf(-days(str(v, "start_date"))));
                row.addProperty("company_name", str(owner, "name"));
                row.addProperty("total_apply", String.valueOf(applicants(backend, str(v, "id"))));
                row.addProperty("has_event", str(owner, "event"));
                row.addProperty("ccn_function_vacancy_id", str(v, "category_id"));
                row.addProperty("vacancy_type", str(v, "type_contract"));
                row.add("list_placement", placementName(backend, v));
                row.addProperty("company_logo", str(owner, "logo"));
                rows.add(row);
            }
            return page(rows, num(request.get("offset")), 15, "total_all");
        });
    }

    /** The member of the bearer token, or else of the "token" form field (the login's old_user_token). */
    static JsonObject member(Backend backend, Backend.Request request) throws Backend.Reply {
        if (request.token != null) return backend.member(request);
        String token = request.get("token");
        for (Map.Entry<String, JsonObject> session : backend.sessions.entrySet()) {
            if (token.length() >= 8 && session.getKey().startsWith(token)) return session.getValue();
        }
        throw new Backend.Reply(401, Backend.error(Backend.SESSION_ENDED));
    }

    /** Why the member may not apply, or null when the application can go ahead. */
    static String refusal(Backend backend, JsonObject member, JsonObject v, Map<String, String> p) {
        if (application(backend, member, str(v, "id")) != null) return "Anda telah melamar lowongan ini.";
        if (days(str(v, "close_date")) < 0) return "Maaf, lowongan ini telah ditutup.";
        if ("0".equals(p.get("province_id")) || "0".equals(p.get("city_id"))) return "Silakan lengkapi provinsi dan kota domisili Anda.";
        return null;
    }

    static JsonObject vacancy(Backend backend, String id) throws Backend.Reply {
        JsonObject v = backend.find("vacancies", "id", String.valueOf(id));
        if (v == null) throw new Backend.Reply(404, Backend.error("Lowongan tidak ditemukan"));
        return v;
    }

    static List<JsonObject> vacanciesOf(Backend backend, JsonObject company, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.list("vacancies")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "company_id").equals(str(company, "id")) && match.test(v)) found.add(v);
        }
        return found;
    }

    static Predicate<JsonObject> open() {
        return v -> days(str(v, "close_date")) >= 0;
    }

    static JsonObject application(Backend backend, JsonObject member, String vacancyId) {
        for (JsonElement e : backend.list("applications")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "member_id").equals(str(member, "id")) && str(a, "vacancy_id").equals(vacancyId)) return a;
        }
        return null;
    }

    static int applicants(Backend backend, String vacancyId) {
        int count = 0;
        for (JsonElement e : backend.list("applications")) count += str(e.getAsJsonObject(), "vacancy_id").equals(vacancyId) ? 1 : 0;
        return count;
    }

    /** The member's domicile as the lists' last element carries it: is_domisili_update, province, city. */
    static JsonObject domicile(Backend backend, JsonObject member) {
        JsonObject known = backend.find("vacancy_domiciles", "member_id", str(member, "id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("is_domisili_update", known == null ? "0" : "1");
        reply.addProperty("province", known == null ? "0" : str(known, "province_id"));
        reply.addProperty("city", known == null ? "0" : str(known, "city_id"));
        return reply;
    }

    static String majorNames(Backend backend, JsonObject v) {
        List<String> names = new ArrayList<>();
        for (String id : strings(v.getAsJsonArray("major_ids"))) names.add(name(backend.find("vacancy_majors", "id", id)));
        return String.join(", ", names);
    }

    static JsonElement placementName(Backend backend, JsonObject v) {
        String[] key = str(v, "placement").split(":");
        JsonObject city = key.length > 1 ? backend.find("cities", "id", key[1]) : backend.find("provinces", "id", key[0]);
        return city == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(name(city));
    }

    static String logoPath(JsonObject company) {
        return "/public/employer_logo/" + str(company, "user_id") + "/small_" + str(company, "logo");
    }

    static JsonObject lookup(JsonArray items, String text) {
        JsonArray results = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (name(item).toLowerCase().contains(text.trim().toLowerCase())) {
                JsonObject result = new JsonObject();
                result.addProperty("id", str(item, "id"));
                result.addProperty("text", name(item));
                results.add(result);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    /** One page of rows, followed by an element that carries the number of all rows under totalKey. */
    static JsonArray page(List<JsonObject> rows, int offset, int limit, String totalKey) {
        JsonArray reply = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) reply.add(rows.get(i));
        if (totalKey != null) {
            JsonObject total = new JsonObject();
            total.addProperty(totalKey, rows.size());
            reply.add(total);
        }
        return reply;
    }

    /** "a/1/b/2" after prefix as {a=1, b=2}. */
    static Map<String, String> segments(String path, String prefix) {
        String[] parts = path.substring(prefix.length()).split("/", -1);
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i + 1 < parts.length; i += 2) values.put(parts[i], parts[i + 1]);
        return values;
    }

    static JsonObject option(String key, String val) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("val", val);
        return o;
    }

    /** Days from today to a yyyy-MM-dd date: negative once it has passed. */
    static long days(String date) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date));
    }

    static boolean any(JsonArray ids, List<String> wanted) {
        return strings(ids).stream().anyMatch(wanted::contains);
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    static List<String> values(String joined) {
        return joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    static String name(JsonObject o) {
        return str(o, "name");
    }

    static int num(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
