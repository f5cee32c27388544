package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

/**
 * CV part 2: the member's skills (a catalog searched by name and paged, new names added, the
 * member's soft and hard skills saved in one batch of inserts and delete flags), foreign languages
 * (with the language catalog), English tests, strengths and weaknesses (one record a member),
 * recommendations (a reference with its referee) and portfolio entries. The sections are listed,
 * added, changed and deleted through Cv's section routes.
 */
class Cv2 {

    static final Map<String, String> ABILITY = Map.of("enough", "Pemula", "good", "Menengah", "very_good", "Lanjut");

    static void register(Backend backend) {
        skills(backend);
        backend.route("GET", "cv/api/language-list", request -> {
            backend.member(request);
            return Cv.page(backend.list("cv_languages"), request);
        });
        Cv.section(backend, new Cv.Section("language", "user_language_id",
                "user_language_id language_id language_ability language_name lang_ability_word") {
            @Override
            JsonObject view(Backend backend, JsonObject item) {
                JsonObject out = super.view(backend, item);
                out.addProperty("language_name", Cv.name(backend, "cv_languages", "language_id", str(item, "language_id"), "name"));
                out.addProperty("lang_ability_word", ABILITY.getOrDefault(str(item, "language_ability"), "-"));
                return out;
            }

            @Override
            void refuse(Backend backend, Backend.Request request, JsonObject member) throws Backend.Reply {
                if (backend.find("cv_languages", "language_id", request.get("language_id")) == null
                        || !ABILITY.containsKey(request.get("language_ability"))) invalid();
            }
        });
        Cv.section(backend, new Cv.Section("english", "english_id", "english_id english_type english_score english_year _toefl_type") {
            @Override
            void refuse(Backend backend, Backend.Request request, JsonObject member) throws Backend.Reply {
                if (request.get("english_type").isEmpty() || request.get("english_score").isEmpty()) invalid();
            }
        });
        Cv.section(backend, new Cv.Section("plusminus", "plusminus_id", "plusminus_id positive negative") {
            @Override
            void refuse(Backend backend, Backend.Request request, JsonObject member) throws Backend.Reply {
                if (backend.find(list, "user_id", member.get("id").getAsString()) != null) invalid();
            }
        });
        Cv.section(backend, new Cv.Section("reference", "reference_id", "reference_id status referee_user_id referee_id") {
            @Override
            JsonObject view(Backend backend, JsonObject item) {
                JsonObject out = super.view(backend, item);
                JsonObject referee = item.has("referee") ? item.getAsJsonObject("referee") : new JsonObject();
                JsonObject user = new JsonObject();
                for (String key : "company_name position_name company_id position_id referee_name referee_address referee_phone".split(" ")) {
                    user.addProperty(key, str(referee, key));
                }
                user.addProperty("_position", str(referee, "position_name"));
                user.addProperty("_contactable", "1");
                out.add("referee_user", user);
                out.addProperty("referee", str(referee, "referee_name"));
                out.addProperty("referee_id", str(item, "id"));
                out.addProperty("referee_user_id", str(item, "id"));
                return out;
            }

            @Override
            void refuse(Backend backend, Backend.Request request, JsonObject member) throws Backend.Reply {
                if (!request.body.has("referee") || str(request.body.getAsJsonObject("referee"), "referee_name").isEmpty()) invalid();
            }
        });
        Cv.Section portfolio = new Cv.Section("portfolio", "portfolio_id", "portfolio_id portfolio_name portfolio_desc portfolio_url") {
            @Override
            JsonObject view(Backend backend, JsonObject item) {
                JsonObject out = super.view(backend, item);
                out.add("files", item.has("files") ? item.get("files") : new JsonArray());
                return out;
            }
        };
        Cv.section(backend, portfolio);
        // a change sent as multipart text parts to the entry's address
        backend.route("POST", "cv/api/portfolio/*", request -> {
            JsonObject member = backend.member(request);
            JsonObject item = Cv.own(backend, portfolio, request.path.substring(request.path.lastIndexOf('/') + 1), member);
            Cv.save(backend, portfolio, item, request, member);
            return portfolio.view(backend, item);
        });
    }

    static void invalid() throws Backend.Reply {
        throw new Backend.Reply(422, Backend.error("Data Validation Failed"));
    }

    static void skills(Backend backend) {
        // the catalog, searched by name, in pages of "limit" with the page count in _meta
        backend.route("GET", "cv/api/skill", request -> {
            backend.member(request);
            String search = request.get("search").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement e : backend.list("cv_skills")) {
                JsonObject skill = e.getAsJsonObject();
                if (str(skill, "skill_name").toLowerCase(Locale.ROOT).contains(search)) {
                    found.add(Cv.pair("skill_id", str(skill, "id"), "skill_name_text", str(skill, "skill_name")));
                }
            }
            JsonObject reply = Cv.page(found, request);
            int limit = request.get("limit").isEmpty() ? Math.max(found.size(), 1) : Integer.parseInt(request.get("limit"));
            JsonObject meta = new JsonObject();
            meta.addProperty("totalCount", found.size());
            meta.addProperty("pageCount", (found.size() + limit - 1) / limit);
            reply.add("_meta", meta);
            return reply;
        });
        // a new name: answers the stored skill of that name, or adds it
        backend.route("POST", "cv/api/skill", request -> {
            backend.member(request);
            String name = request.get("skill_name").trim();
            if (name.isEmpty()) invalid();
            JsonObject skill = backend.find("cv_skills", "skill_name", name);
            if (skill == null) {
                skill = Cv.pair("id", backend.nextId("cv_skills"), "skill_name", name);
                backend.list("cv_skills").add(skill);
            }
            throw new Backend.Reply(201, Cv.pair("skill_id", str(skill, "id"), "skill_name", name));
        });
        backend.route("GET", "cv/api/userskill", request -> {
            backend.member(request);
            return Cv.page(memberSkills(backend, request.get("user_id"), ""), request);
        });
        // one batch: a row with user_skill_id "0" adds the skill, a stored row with is_delete "1" goes
        backend.route("POST", "cv/api/userskill/batch", request -> {
            JsonObject member = backend.member(request);
            String memberId = member.get("id").getAsString();
            for (JsonElement e : request.rows) {
                JsonObject row = e.getAsJsonObject();
                if (backend.find("cv_skills", "id", str(row, "skill_id")) == null) invalid();
            }
            for (JsonElement e : request.rows) {
                JsonObject row = e.getAsJsonObject();
                JsonObject stored = backend.find("cv_user_skills", "id", str(row, "user_skill_id"));
                if (stored != null && !str(stored, "user_id").equals(memberId)) stored = null;
                if (str(row, "is_delete").equals("1")) {
                    if (stored != null) backend.list("cv_user_skills").remove(stored);
                } else if (stored == null && str(row, "user_skill_id").equals("0")) {
                    JsonObject skill = Cv.pair("id", backend.nextId("cv_user_skills"), "user_id", memberId);
                    skill.addProperty("skill_id", str(row, "skill_id"));
                    skill.addProperty("skill_type", str(row, "skill_type").equals("soft") ? "soft" : "hard");
                    skill.addProperty("publish", str(row, "publish"));
                    skill.addProperty("creation_date", LocalDate.now().toString());
                    backend.list("cv_user_skills").add(skill);
                }
            }
            return Cv.page(memberSkills(backend, memberId, ""), request);
        });
    }

    /** The member's skills as the lists answer them, of one type ("soft", "hard") or of all (""). */
    static JsonArray memberSkills(Backend backend, String memberId, String type) {
        JsonArray items = new JsonArray();
        for (JsonElement e : backend.list("cv_user_skills")) {
            JsonObject skill = e.getAsJsonObject();
            if (!str(skill, "user_id").equals(memberId) || !str(skill, "skill_type").startsWith(type)) continue;
            JsonObject out = Cv.pair("user_skill_id", str(skill, "id"), "user_id", memberId);
            for (String key : "publish skill_id skill_type creation_date".split(" ")) out.addProperty(key, str(skill, key));
            out.addProperty("skill_name", Cv.name(backend, "cv_skills", "id", str(skill, "skill_id"), "skill_name"));
            for (String key : "creation_id modified_date modified_id updated_date".split(" ")) out.addProperty(key, "-");
            out.addProperty("is_delete", "0");
            out.addProperty("soft_skill", str(skill, "skill_type").equals("soft") ? "1" : "0");
            out.addProperty("hard_skill", str(skill, "skill_type").equals("hard") ? "1" : "0");
            items.add(out);
        }
        return items;
    }
}
