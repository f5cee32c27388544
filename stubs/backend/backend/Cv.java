package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

/**
 * The member's CV: personal data with origin address and hobbies (read and saved, with the
 * religion, country, province and city lists the form offers), and the education, organisation,
 * work experience, achievement and training sections, each listed, added, changed and deleted by
 * the member. Companies, positions, industries, universities and majors are searched by name and
 * created when a form names a new one.
 */
class Cv {

    static final Map<String, String> STATUS = Map.of("1", "Lajang", "2", "Menikah", "3", "Duda", "4", "Janda");

    /**
     * A CV section: its stored list, its id key, and the keys its list reply carries. Sections of
     * other CV parts (Cv2) add to the list reply or refuse an addition by overriding view / refuse.
     */
    static class Section {
        final String path, list, idKey;
        final String[] keys;

        Section(String path, String idKey, String keys) {
            this.path = path;
            this.list = "cv_" + path;
            this.idKey = idKey;
            this.keys = ("publish user_id creation_date creation_id modified_date modified_id updated_date " + keys).split(" ");
        }

        /** A stored item as the list answers it: every key the app reads, "-" where nothing was sent. */
        JsonObject view(Backend backend, JsonObject item) {
            JsonObject out = new JsonObject();
            for (String key : keys) out.addProperty(key, item.has(key) ? str(item, key) : "-");
            out.addProperty(idKey, str(item, "id"));
            if (path.equals("experience")) {
                out.addProperty("job_name", item.has("jobs_type_name") ? str(item, "jobs_type_name") : "-");
                JsonObject company = backend.find("cv_companies", "company_id", str(item, "company_id"));
                if (company != null && company.has("industry_name")) out.addProperty("industry_name", str(company, "industry_name"));
            }
            return out;
        }

        /** Ends an addition that the store refuses; by default every addition is taken. */
        void refuse(Backend backend, Backend.Request request, JsonObject member) throws Backend.Reply {
        }
    }

    static final Section[] SECTIONS = {
            new Section("education", "education_id", "education_id university_id education_type_id major_id edu_submajor"
                    + " edu_thesis_title edu_ipk edu_acreditation started_date finished_date university_name major_name is_graduated degree"),
            new Section("organization", "organization_id", "organization_id company_id position_id position_desc"
                    + " started_date exited_date company_name position_name"),
            new Section("experience", "experience_id", "experience_id company_id position_id jobs_type exp_jobs_desc"
                    + " exp_last_salary started_date exited_date job_name company_name position_name industry_name"),
            new Section("achievement", "achievement_id", "achievement_id company_id achievement_name achievement_desc"
                    + " achievement_date company_name"),
            new Section("training", "_id", "training_id certificate training_name training_desc training_date _id"
                    + " company_name company_id"),
    };

    static void register(Backend backend) {
        catalogs(backend);
        biodata(backend);
        for (Section section : SECTIONS) section(backend, section);
    }

    /** A section's member list (by user_id), its additions (201) and its items' addresses. */
    static void section(Backend backend, Section section) {
        backend.route("GET", "cv/api/" + section.path, request -> {
            backend.member(request);
            JsonArray items = new JsonArray();
            for (JsonElement e : backend.list(section.list)) {
                JsonObject item = e.getAsJsonObject();
                if (str(item, "user_id").equals(request.get("user_id"))) items.add(section.view(backend, item));
            }
            return page(items, request);
        });
        backend.route("POST", "cv/api/" + section.path, request -> {
            JsonObject member = backend.member(request);
            section.refuse(backend, request, member);
            JsonObject item = new JsonObject();
            String id = backend.nextId(section.list);
            item.addProperty("id", id);
            item.addProperty("creation_date", LocalDate.now().toString());
            save(backend, section, item, request, member);
            item.addProperty(section.idKey, id);
            if (section.path.equals("training")) item.addProperty("training_id", id);
            backend.list(section.list).add(item);
            itemRoutes(backend, section, id);
            throw new Backend.Reply(201, section.view(backend, item));
        });
        for (JsonElement e : backend.list(section.list)) itemRoutes(backend, section, e.getAsJsonObject().get("id").getAsString());
    }

    /** The address of one stored item: changed with PUT or PATCH, removed with DELETE. */
    static void itemRoutes(Backend backend, Section section, String id) {
        Backend.Handler change = request -> {
            JsonObject member = backend.member(request);
            JsonObject item = own(backend, section, id, member);
            save(backend, section, item, request, member);
            return section.view(backend, item);
        };
        String path = "cv/api/" + section.path + "/" + id;
        backend.route("PUT", path, change);
        backend.route("PATCH", path, change);
        backend.route("DELETE", path, request -> {
            JsonObject item = own(backend, section, id, backend.member(request));
            backend.list(section.list).remove(item);
            throw new Backend.Reply(204, new byte[0]);
        });
    }

    static JsonObject own(Backend backend, Section section, String id, JsonObject member) throws Backend.Reply {
        JsonObject item = backend.find(section.list, "id", id);
        if (item == null || !str(item, "user_id").equals(member.get("id").getAsString())) throw new Backend.Reply(404, Backend.error("Not Found"));
        return item;
    }

    /** Stores the fields the app sent (a field it leaves out keeps its value) for the member. */
    static void save(Backend backend, Section section, JsonObject item, Backend.Request request, JsonObject member) {
        for (Map.Entry<String, JsonElement> field : request.body.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals(section.idKey)) item.add(field.getKey(), field.getValue());
        }
        item.addProperty("user_id", member.get("id").getAsString());
        item.addProperty("modified_date", LocalDate.now().toString());
        item.addProperty("updated_date", LocalDate.now().toString());
    }

    static void catalogs(Backend backend) {
        backend.route("GET", "cv/api/country", request -> {
            backend.member(request);
            JsonArray items = new JsonArray();
            for (JsonElement e : backend.list("cv_countries")) {
                JsonObject country = e.getAsJsonObject().deepCopy();
                country.remove("province_ids");
                items.add(country);
            }
            return page(items, request);
        });
        backend.route("GET", "cv/api/religion", request -> {
            backend.member(request);
            return page(backend.list("cv_religions"), request);
        });
        backend.route("GET", "cv/api/province", request -> {
            backend.member(request);
            JsonObject country = backend.find("cv_countries", "country_id", request.get("country_id"));
            JsonArray items = new JsonArray();
            if (country != null) {
                for (JsonElement id : country.getAsJsonArray("province_ids")) {
                    JsonObject province = backend.find("provinces", "id", id.getAsString());
                    items.add(pair("province_id", id.getAsString(), "province_name", str(province, "name")));
                }
            }
            return page(items, request);
        });
        backend.route("GET", "cv/api/city", request -> {
            backend.member(request);
            JsonArray items = new JsonArray();
            for (JsonElement e : backend.list("cities")) {
                JsonObject city = e.getAsJsonObject();
                if (request.get("province_id").isEmpty() || str(city, "province_id").equals(request.get("province_id"))) {
                    items.add(pair("city_id", str(city, "id"), "city_name", str(city, "name")));
                }
            }
            return page(items, request);
        });
        directory(backend, "company", "cv_companies", "company_id", "company_name", "directory_i");
        directory(backend, "position", "cv_positions", "position_id", "position_name", "position_name");
        directory(backend, "industry", "cv_industries", "industry_id", "industry_name", "industry_name");
        directory(backend, "university", "cv_universities", "university_id", "company_name", "company_name");
        directory(backend, "major", "cv_majors", "major_id", "major_name", "major_name");
    }

    /**
     * A searchable list of names: GET finds the names holding the search text, POST adds the name
     * the app sends under nameField (or answers the one already stored under that name).
     */
    static void directory(Backend backend, String path, String list, String idKey, String nameKey, String nameField) {
        backend.route("GET", "cv/api/" + path, request -> {
            backend.member(request);
            String search = request.get("search").toLowerCase(Locale.ROOT);
            JsonArray items = new JsonArray();
            for (JsonElement e : backend.list(list)) {
                if (str(e.getAsJsonObject(), nameKey).toLowerCase(Locale.ROOT).contains(search)) items.add(e);
            }
            return page(items, request);
        });
        backend.route("POST", "cv/api/" + path, request -> {
            backend.member(request);
            String name = request.get(nameField).trim();
            if (name.isEmpty()) throw new Backend.Reply(422, Backend.error("Data Validation Failed"));
            JsonObject entry = backend.find(list, nameKey, name);
            if (entry == null) {
                entry = request.body.deepCopy();
                entry.addProperty("id", backend.nextId(list));
                entry.addProperty(idKey, entry.get("id").getAsString());
                entry.addProperty(nameKey, name);
                backend.list(list).add(entry);
            }
            return entry;
        });
    }

    static void biodata(Backend backend) {
        backend.route("GET", "cv/api/biodata", request -> {
            JsonObject member = backend.member(request);
            JsonArray items = new JsonArray();
            JsonObject bio = backend.find("cv_biodata", "user_id", request.get("user_id"));
            if (bio != null) items.add(bioView(backend, bio, member, request.get("expand").contains("origins")));
            return page(items, request);
        });
        backend.route("POST", "cv/api/biodata", request -> {
            JsonObject member = backend.member(request);
            if (backend.find("cv_biodata", "user_id", member.get("id").getAsString()) != null) {
                throw new Backend.Reply(422, Backend.error("Data Validation Failed"));
            }
            JsonObject bio = new JsonObject();
            bio.addProperty("bio_id", member.has("bio_id") ? str(member, "bio_id") : backend.nextId("members"));
            bio.add("origin", new JsonObject());
            bio.get("origin").getAsJsonObject().addProperty("origin_id", "2" + str(bio, "bio_id"));
            bio.addProperty("creation_date", LocalDate.now().toString());
            backend.list("cv_biodata").add(bio);
            bioRoute(backend, bio);
            return saveBio(backend, bio, request, member);
        });
        for (JsonElement e : backend.list("cv_biodata")) bioRoute(backend, e.getAsJsonObject());
    }

    static void bioRoute(Backend backend, JsonObject bio) {
        backend.route("PATCH", "cv/api/biodata/" + str(bio, "bio_id"), request -> {
            JsonObject member = backend.member(request);
            if (!str(bio, "user_id").equals(member.get("id").getAsString())) throw new Backend.Reply(404, Backend.error("Not Found"));
            return saveBio(backend, bio, request, member);
        });
    }

    /** Stores the biodata and origin objects the app sent; the hobbies list replaces the old one. */
    static JsonObject saveBio(Backend backend, JsonObject bio, Backend.Request request, JsonObject member) {
        JsonObject sent = request.body.has("biodata") ? request.body.getAsJsonObject("biodata") : new JsonObject();
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (field.getKey().equals("hobbies")) {
                JsonArray hobbies = new JsonArray();
                for (JsonElement h : field.getValue().getAsJsonArray()) {
                    String name = str(h.getAsJsonObject(), "tag_name").trim();
                    if (name.isEmpty()) continue;
                    JsonObject tag = backend.find("cv_hobby_tags", "tag_name", name);
                    if (tag == null) {
                        tag = pair("id", backend.nextId("cv_hobby_tags"), "tag_name", name);
                        backend.list("cv_hobby_tags").add(tag);
                    }
                    hobbies.add(pair("tag_id", str(tag, "id"), "publish", str(h.getAsJsonObject(), "publish")));
                }
                bio.add("hobbies", hobbies);
            } else if (!field.getKey().equals("bio_id")) {
                bio.add(field.getKey(), field.getValue());
            }
        }
        JsonObject origin = bio.getAsJsonObject("origin");
        if (request.body.has("origin")) {
            for (Map.Entry<String, JsonElement> field : request.body.getAsJsonObject("origin").entrySet()) {
                if (!field.getKey().equals("origin_id")) origin.add(field.getKey(), field.getValue());
            }
        }
        bio.addProperty("user_id", member.get("id").getAsString());
        bio.addProperty("modified_date", LocalDate.now().toString());
        bio.addProperty("updated_date", LocalDate.now().toString());
        return pair("bio_id", str(bio, "bio_id"), "origin_id", str(origin, "origin_id"));
    }

    static final String[] BIO_KEYS = ("bio_id status_id religion_id gender birth_place birth_date child origin_status"
            + " short_biography video_biography bio_address bio_country_id bio_province_id bio_city_id bio_district"
            + " bio_village creation_date creation_id modified_date modified_id updated_date fullname phone_number").split(" ");
    static final String[] ORIGIN_KEYS = "origin_address origin_country_id origin_province_id origin_city_id origin_district origin_village".split(" ");

    /** The biodata as the form reads it, with the names of its religion, status, places and hobbies. */
    static JsonObject bioView(Backend backend, JsonObject bio, JsonObject member, boolean expandOrigins) {
        JsonObject out = new JsonObject();
        for (String key : BIO_KEYS) out.addProperty(key, str(bio, key));
        out.addProperty("status_text", STATUS.getOrDefault(str(bio, "status_id"), ""));
        out.addProperty("religion_text", name(backend, "cv_religions", "religion_id", str(bio, "religion_id"), "religion_name"));
        out.addProperty("country", name(backend, "cv_countries", "country_id", str(bio, "bio_country_id"), "country_name"));
        out.addProperty("province", name(backend, "provinces", "id", str(bio, "bio_province_id"), "name"));
        out.addProperty("city", name(backend, "cities", "id", str(bio, "bio_city_id"), "name"));
        out.addProperty("email", str(member, "email"));
        String birthCity = name(backend, "cities", "id", str(bio, "birth_place"), "name");
        out.addProperty("birth_place_name", birthCity.isEmpty() ? str(bio, "birth_place_text") : birthCity);
        out.addProperty("birth_date_formatted", String.join("-", reversed(str(bio, "birth_date").split("-"))));
        JsonObject origin = bio.getAsJsonObject("origin");
        out.addProperty("origin_id", str(origin, "origin_id"));
        if (expandOrigins) {
            JsonObject origins = new JsonObject();
            for (String key : ORIGIN_KEYS) origins.addProperty(key, str(origin, key));
            origins.addProperty("country", name(backend, "cv_countries", "country_id", str(origin, "origin_country_id"), "country_name"));
            origins.addProperty("province", name(backend, "provinces", "id", str(origin, "origin_province_id"), "name"));
            origins.addProperty("city", name(backend, "cities", "id", str(origin, "origin_city_id"), "name"));
            out.add("origins", origins);
        }
        JsonArray hobby = new JsonArray();
        int n = 0;
        for (JsonElement e : bio.has("hobbies") ? bio.getAsJsonArray("hobbies") : new JsonArray()) {
            JsonObject h = e.getAsJsonObject();
            String tagName = name(backend, "cv_hobby_tags", "id", str(h, "tag_id"), "tag_name");
            JsonObject item = pair("hobby_id", String.valueOf(++n), "publish", str(h, "publish"));
            item.addProperty("tag_id", str(h, "tag_id"));
            item.addProperty("hobby_name", tagName);
            item.addProperty("tag_name", tagName);
            hobby.add(item);
        }
        out.add("hobby", hobby);
        return out;
    }

    static String[] reversed(String[] parts) {
        for (int i = 0; i < parts.length / 2; i++) {
            String t = parts[i];
            parts[i] = parts[parts.length - 1 - i];
            parts[parts.length - 1 - i] = t;
        }
        return parts;
    }

    /** The name field of the stored entry whose key equals id, or "". */
    static String name(Backend backend, String list, String key, String id, String nameKey) {
        JsonObject entry = backend.find(list, key, id);
        return entry == null ? "" : str(entry, nameKey);
    }

    /** A list reply: {"items": [...]} cut by limit and offset (or page, counted from 1). */
    static JsonObject page(JsonArray all, Backend.Request request) {
        int limit = request.get("limit").isEmpty() ? all.size() : Integer.parseInt(request.get("limit"));
        int offset = request.get("offset").isEmpty()
                ? (request.get("page").isEmpty() ? 0 : (Integer.parseInt(request.get("page")) - 1) * limit)
                : Integer.parseInt(request.get("offset"));
        JsonArray items = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && items.size() < limit; i++) items.add(all.get(i));
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        reply.addProperty("total", all.size());
        return reply;
    }

    static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }
}
