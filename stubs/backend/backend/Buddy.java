package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Career buddy. Talents: the training videos, registering as a talent (with the lookups for its
 * chip fields), searching buddies by tab filter and text, a found buddy's detail, asking a buddy
 * (one request may wait for an answer at a time), cancelling, my buddies by state, and the
 * development plan. Buddies: becoming a buddy, the buddy's page, the talents who asked, are
 * accompanied or were answered no, a talent's detail, and accepting (not while the talent has a
 * buddy) or declining. Store: "cb_trainings", "cb_lookups", "cb_talents", "cb_buddies",
 * "cb_buddy_talents" (approve: 0 waiting, 1 approved, 2 rejected, 3 canceled), "cb_steps",
 * "cb_statements" and "cb_plans".
 */
class Buddy {

    static final String LIMIT = "Masih ada permohonan Buddy yang menunggu konfirmasi. Batalkan permohonan itu untuk memilih Buddy lain.";
    static final String[] STATES = {"waiting", "approved", "rejected", "canceled"};
    static final String[] FILTERS = {"skill", "position", "industry", "major", "university"};

    static void register(Backend backend) {
        // the CV check before becoming a buddy: the member's skills, education and experience, each cut to the asked fields
        for (String path : new String[]{"skill", "education", "experience"}) {
            backend.route("GET", "cv/v1/" + path, request -> {
                backend.member(request);
                JsonArray all = path.equals("skill") ? Cv2.memberSkills(backend, request.get("user_id"), "") : new JsonArray();
                for (Cv.Section section : Cv.SECTIONS) {
                    if (!section.path.equals(path)) continue;
                    for (JsonElement e : backend.list(section.list)) {
                        JsonObject item = e.getAsJsonObject();
                        if (str(item, "user_id").equals(request.get("user_id"))) all.add(section.view(backend, item));
                    }
                }
                JsonArray items = new JsonArray();
                for (JsonElement e : all) {
                    JsonObject row = new JsonObject();
                    for (String field : request.get("fields").split(",")) row.add(field, e.getAsJsonObject().get(field));
                    items.add(row);
                }
                JsonObject reply = new JsonObject();
                reply.add("items", items);
                return reply;
            });
        }
        // a training's videos; "status" tells whether the member already is a talent (id 1) or a buddy (id 2)
        backend.route("GET", "cb/v1/trainings/view", request -> {
            JsonObject member = backend.member(request);
            JsonObject training = backend.find("cb_trainings", "id", request.get("id"));
            if (training == null) throw new Backend.Reply(404, Backend.error("Not Found"));
            boolean registered = request.get("id").equals("1") ? !talentsOf(backend, str(member, "id")).isEmpty()
                    : backend.find("cb_buddies", "member_id", str(member, "id")) != null;
            JsonArray videos = new JsonArray();
            JsonArray stored = training.getAsJsonArray("videos");
            for (int i = 0; i < stored.size(); i++) {
                JsonObject v = stored.get(i).getAsJsonObject(), row = new JsonObject();
                row.addProperty("material_id", str(v, "material_id"));
                row.addProperty("title", str(v, "title"));
                row.addProperty("youtube", "https://www.youtube.com/watch?v=" + str(v, "youtube"));
                row.addProperty("video", "<iframe width=\"560\" height=\"315\" src=\"https://www.youtube.com/embed/" + str(v, "youtube") + "\" frameborder=\"0\" allowfullscreen></iframe>");
                row.addProperty("material_order", String.valueOf(i + 1));
                videos.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("training_id", str(training, "id"));
            data.addProperty("title", str(training, "title"));
            data.add("video", videos);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", registered ? "registered" : "unregistered");
            reply.add("data", data);
            return reply;
        });

        backend.route("GET", "cb/v1/lookups/*", request -> {
            JsonArray items = backend.store.getAsJsonObject("cb_lookups").getAsJsonArray(request.path.substring("cb/v1/lookups/".length()));
            if (items == null) throw new Backend.Reply(404, Backend.error("Not Found"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : items) {
                if (!lower(e.getAsString()).contains(lower(request.get("q")).trim())) continue;
                JsonObject row = new JsonObject();
                row.addProperty("label", e.getAsString());
                rows.add(row);
            }
            return rows;
        });

        // the member's talent registration, to fill the form again
        backend.route("POST", "cb/v1/talents/check-register", request -> {
            backend.member(request);
            List<JsonObject> talents = talentsOf(backend, request.get("user_id"));
            JsonObject reply = new JsonObject();
            if (talents.isEmpty()) {
                reply.addProperty("message", "data tidak ditemukan");
                return reply;
            }
            JsonObject talent = talents.get(0), data = new JsonObject();
            for (String key : new String[]{"talent_id", "choose_topic", "expectations", "skill_detail", "position_detail", "industry_detail", "major_detail", "university_detail"}) {
                data.add(key, talent.get(key));
            }
            reply.addProperty("message", "succes");
            reply.add("data-talent", data);
            return reply;
        });

        // before registering and before asking a buddy: no other request may be waiting
        backend.route("GET", "cb/v1/talents/check-limit", request -> {
            backend.member(request);
            boolean waiting = false;
            for (JsonObject talent : talentsOf(backend, request.get("user_id"))) {
                if (request.get("talent_id").isEmpty() || str(talent, "talent_id").equals(request.get("talent_id"))) {
                    waiting |= !requests(backend, r -> str(r, "talent_id").equals(str(talent, "talent_id")) && str(r, "approve").equals("0")).isEmpty();
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", waiting ? "limit" : "ok");
            reply.addProperty("message", waiting ? LIMIT : "Silakan memilih Buddy.");
            return reply;
        });

        backend.route("POST", "cb/v1/talents/create", request -> {
            backend.member(request);
            if (!talentsOf(backend, request.get("user_id")).isEmpty()) throw invalid("user_id", "Anda sudah terdaftar sebagai Talent.");
            JsonObject talent = new JsonObject();
            talent.addProperty("talent_id", backend.nextId("cb_talents", "talent_id"));
            talent.addProperty("register_id", String.valueOf(500 + Integer.parseInt(str(talent, "talent_id"))));
            talent.addProperty("user_id", request.get("user_id"));
            talent.addProperty("publish", "1");
            talent.addProperty("register_date", now());
            saveTalent(talent, request);
            backend.list("cb_talents").add(talent);
            return saved(talent);
        });

        backend.route("POST", "cb/v1/talents/update", request -> {
            backend.member(request);
            JsonObject talent = backend.find("cb_talents", "talent_id", request.get("talent_id"));
            if (talent == null || !str(talent, "user_id").equals(request.get("user_id"))) throw invalid("talent_id", "Data Talent tidak ditemukan.");
            saveTalent(talent, request);
            return saved(talent);
        });

        // approved buddies of a tab filter ("key" or "key:text", handed back as "filter") and search text, paged
        backend.route("POST", "cb/registered/v1/buddy/search", request -> {
            backend.member(request);
            String filter = filter(request);
            List<JsonObject> found = search(backend, request, filter);
            int offset = num(request.get("offset")), limit = request.get("limit").isEmpty() ? 15 : num(request.get("limit"));
            JsonArray data = new JsonArray();
            for (int i = offset; i < Math.min(found.size(), offset + limit); i++) data.add(buddyRow(backend, found.get(i), request.get("talent")));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", data.size() > 0 ? "pencarian berhasil" : "pencarian gagal");
            reply.addProperty("message", data.size() > 0 ? "data ditemukan" : "data tidak ditemukan");
            reply.addProperty("filter", filter);
            reply.add("data", data);
            return reply;
        });

        // the buddy at an offset of a search, with links to its neighbours
        backend.route("GET", "cb/registered/v1/buddy/search-detail", request -> {
            backend.member(request);
            String filter = filter(request);
            List<JsonObject> found = search(backend, request, filter);
            int offset = num(request.get("offset"));
            if (offset >= found.size()) throw new Backend.Reply(404, Backend.error("Buddy tidak ditemukan"));
            JsonObject buddy = found.get(offset), data = buddyRow(backend, buddy, request.get("talent"));
            for (String key : new String[]{"bio", "video_bio", "domisili", "education", "job"}) data.add(key, buddy.get(key));
            data.add("filter", filters(buddy));
            String link = "http://127.0.0.1:" + Backend.PORT + "/" + request.path + "?search=&filter=" + filter + "&talent=" + request.get("talent") + "&offset=";
            JsonObject nav = new JsonObject();
            nav.addProperty("next", offset + 1 < found.size() ? link + (offset + 1) : "");
            nav.addProperty("prev", offset > 0 ? link + (offset - 1) : "");
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            reply.add("nav", nav);
            return reply;
        });

        backend.route("POST", "cb/v1/buddy-talents/choose", request -> {
            backend.member(request);
            JsonObject talent = backend.find("cb_talents", "talent_id", request.get("talent_id"));
            JsonObject buddy = backend.find("cb_buddies", "buddy_id", request.get("buddy_id"));
            if (talent == null) throw invalid("talent_id", "Anda belum terdaftar sebagai Talent.");
            if (buddy == null || !str(buddy, "approve").equals("1")) throw invalid("buddy_id", "Buddy tidak ditemukan.");
            if (!requests(backend, r -> str(r, "talent_id").equals(str(talent, "talent_id")) && str(r, "approve").equals("0")).isEmpty()) throw invalid("buddy_id", LIMIT);
            if (!requests(backend, r -> str(r, "talent_id").equals(str(talent, "talent_id")) && str(r, "buddy_id").equals(str(buddy, "buddy_id")) && str(r, "approve").equals("1")).isEmpty()) {
                throw invalid("buddy_id", "Buddy ini sudah mendampingi Anda.");
            }
            JsonObject pairing = new JsonObject();
            pairing.addProperty("id", backend.nextId("cb_buddy_talents", "id"));
            pairing.addProperty("buddy_id", str(buddy, "buddy_id"));
            pairing.addProperty("talent_id", str(talent, "talent_id"));
            pairing.addProperty("approve", "0");
            pairing.addProperty("step", 0);
            pairing.addProperty("conversation_id", "c-" + str(pairing, "id"));
            for (String key : new String[]{"evaluation", "approved_date", "evaluation_date", "development_finish", "modified_date", "updated_date"}) pairing.add(key, JsonNull.INSTANCE);
            pairing.addProperty("creation_date", now());
            pairing.addProperty("modified_id", request.get("creation_id"));
            pairing.add("view", new JsonArray());
            backend.list("cb_buddy_talents").add(pairing);
            JsonObject data = new JsonObject();
            data.addProperty("buddy_talent_id", str(pairing, "id"));
            data.addProperty("talents", talentCount(backend, buddy));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "sukses");
            reply.addProperty("message", "Menunggu konfirmasi dari Buddy");
            reply.add("data", data);
            return reply;
        });

        // the talent takes back a request that still waits for the buddy's answer
        backend.route("POST", "cb/v1/buddy-talents/cancel", request -> {
            backend.member(request);
            JsonObject pairing = backend.find("cb_buddy_talents", "id", request.get("buddy_talent_id"));
            JsonObject talent = pairing == null ? null : backend.find("cb_talents", "talent_id", str(pairing, "talent_id"));
            if (talent == null || !str(talent, "user_id").equals(request.get("user_id"))) return Account.status("gagal", "Permohonan tidak ditemukan.");
            if (!str(pairing, "approve").equals("0")) return Account.status("gagal", "Permohonan tidak dapat dibatalkan.");
            pairing.addProperty("approve", "3");
            return Account.status("sukses", "Permohonan pendampingan dibatalkan.");
        });

        // the member's requests by state: 0 waiting, 1 approved, 2 answered no or taken back
        backend.route("GET", "cb/registered/v1/talent/my-buddy-n", request -> myBuddies(backend, request));
        backend.route("POST", "cb/registered/v1/talent/my-buddy", request -> myBuddies(backend, request));

        // a buddy's profile
        backend.route("GET", "cb/v1/buddies/view", request -> {
            backend.member(request);
            JsonObject buddy = backend.find("cb_buddies", "buddy_id", request.get("id"));
            if (buddy == null) throw new Backend.Reply(404, Backend.error("Buddy tidak ditemukan"));
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"buddy_id", "name", "company", "position", "photo", "header", "work_experience", "interested_join"}) reply.add(key, buddy.get(key));
            reply.addProperty("average_rate", str(buddy, "rate"));
            reply.addProperty("total_talent", talentCount(backend, buddy));
            JsonObject data = new JsonObject();
            data.add("filter", filters(buddy));
            reply.add("data", data);
            return reply;
        });

        // the member's pairings with buddies, with their steps, for the development plan
        backend.route("GET", "cb/v1/buddy-talents", request -> {
            JsonObject member = backend.member(request);
            JsonArray items = new JsonArray();
            for (JsonObject talent : talentsOf(backend, str(member, "id"))) {
                for (JsonObject pairing : requests(backend, r -> str(r, "talent_id").equals(str(talent, "talent_id")))) {
                    JsonObject item = pairing.deepCopy(), talentName = new JsonObject(), buddyName = new JsonObject();
                    JsonObject buddy = backend.find("cb_buddies", "buddy_id", str(pairing, "buddy_id"));
                    for (String key : new String[]{"talent_id", "publish", "user_id", "choose_topic", "expectations", "register_date"}) talentName.add(key, talent.get(key));
                    for (String key : new String[]{"modified_date", "modified_id", "updated_date"}) talentName.add(key, talent.get(key));
                    for (String key : new String[]{"buddy_id", "approve", "member_id", "work_experience", "interested_join", "buddy_investation", "approved_date",
                            "creation_date", "creation_id", "modified_date", "modified_id", "updated_date"}) buddyName.add(key, buddy.get(key));
                    item.add("talent_name_i", talentName);
                    item.add("buddy_name_i", buddyName);
                    items.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        });

        backend.route("GET", "cb/v1/steps", request -> items(backend, request, "cb_steps"));
        backend.route("GET", "cb/v1/statements", request -> items(backend, request, "cb_statements"));

        // a development plan: the talent's answers to the statements, with a buddy who approved the pairing
        backend.route("POST", "cb/v1/development-plans/create", request -> {
            backend.member(request);
            JsonObject pairing = backend.find("cb_buddy_talents", "id", request.get("buddy_talent_id"));
            JsonObject talent = pairing == null ? null : backend.find("cb_talents", "talent_id", str(pairing, "talent_id"));
            if (talent == null || !str(pairing, "approve").equals("1") || !str(talent, "user_id").equals(request.get("creation_id"))) {
                throw invalid("buddy_talent_id", "Pendampingan belum disetujui Buddy.");
            }
            JsonArray answers = request.body.getAsJsonArray("plan_array");
            if (answers == null || answers.size() == 0) throw invalid("plan_array", "Rencana masih kosong.");
            JsonObject plan = new JsonObject();
            plan.addProperty("plan_id", backend.nextId("cb_plans", "plan_id"));
            for (String key : new String[]{"buddy_talent_id", "development_date", "development_time", "development_to", "creation_id"}) plan.addProperty(key, request.get(key));
            JsonArray items = new JsonArray();
            for (int i = 0; i < answers.size(); i++) {
                JsonObject answer = answers.get(i).getAsJsonObject(), item = new JsonObject();
                item.addProperty("item_id", str(plan, "plan_id") + "-" + (i + 1));
                item.addProperty("statement_id", str(answer, "statement_id"));
                item.addProperty("plan_id", str(plan, "plan_id"));
                item.addProperty("plan_value", str(answer, "plan_value"));
                item.addProperty("status", "0");
                items.add(item);
            }
            plan.add("items", items);
            backend.list("cb_plans").add(plan);
            JsonObject reply = new JsonObject();
            reply.add("data", items);
            return reply;
        });

        // becoming a buddy: the form after the buddy training; the admin verifies the new buddy later.
        // A member who already is a buddy saves the form as an update of their buddy data.
        backend.route("POST", "cb/v1/buddies/register", request -> {
            JsonObject member = backend.member(request);
            if (request.get("work_experience").trim().isEmpty() || request.get("interested_join").trim().isEmpty() || request.get("skill").trim().isEmpty()) {
                return Account.status("gagal", "Pengalaman kerja, alasan bergabung dan skill wajib diisi.");
            }
            JsonObject buddy = backend.find("cb_buddies", "member_id", request.get("user_id"));
            boolean registered = buddy != null;
            if (!registered) {
                buddy = new JsonObject();
                buddy.addProperty("buddy_id", backend.nextId("cb_buddies", "buddy_id"));
                buddy.addProperty("member_id", request.get("user_id"));
                buddy.addProperty("approve", "0");
                buddy.addProperty("name", str(member, "name"));
                for (String key : new String[]{"company", "position", "header", "bio", "video_bio", "domisili", "buddy_investation"}) buddy.addProperty(key, "");
                buddy.addProperty("photo", str(member, "photo"));
                buddy.addProperty("rate", "0");
                buddy.add("education", new JsonArray());
                buddy.add("job", new JsonArray());
                JsonObject lists = new JsonObject();
                for (String key : FILTERS) lists.add(key, new JsonArray());
                buddy.add("filters", lists);
                for (String key : new String[]{"approved_date", "modified_date", "modified_id", "updated_date"}) buddy.add(key, JsonNull.INSTANCE);
                buddy.addProperty("creation_date", now());
                buddy.addProperty("creation_id", request.get("user_id"));
                backend.list("cb_buddies").add(buddy);
            }
            buddy.addProperty("work_experience", request.get("work_experience"));
            buddy.addProperty("interested_join", request.get("interested_join"));
            JsonArray skills = new JsonArray();
            for (String skill : request.get("skill").split(",")) skills.add(skill.trim());
            buddy.getAsJsonObject("filters").add("skill", skills);
            JsonObject reply = Account.status("sukses", registered ? "Data Buddy tersimpan." : "Pendaftaran Buddy tersimpan dan menunggu verifikasi.");
            reply.addProperty("buddy_id", str(buddy, "buddy_id"));
            return reply;
        });

        // the buddy side: the buddy's own data for the buddy page
        backend.route("POST", "cb/registered/v1/buddy/find-buddies", request -> {
            backend.member(request);
            JsonObject buddy = backend.find("cb_buddies", "buddy_id", request.get("buddy_id"));
            if (buddy == null) throw new Backend.Reply(404, Backend.error("Buddy tidak ditemukan"));
            JsonObject reply = new JsonObject(), data = new JsonObject();
            for (String key : new String[]{"buddy_id", "work_experience", "interested_join", "approve"}) data.add(key, buddy.get(key));
            reply.add("buddy", data);
            for (String key : FILTERS) reply.add(key, buddy.getAsJsonObject("filters").get(key).deepCopy());
            return reply;
        });

        // the talents who asked a buddy (waiting), whom the buddy accompanies (approved), and the rest
        backend.route("GET", "cb/v1/buddy-talents/request-buddy", request -> talentsOfBuddy(backend, request, "0"));
        backend.route("GET", "cb/v1/buddy-talents/my-talents", request -> talentsOfBuddy(backend, request, "1"));
        backend.route("GET", "cb/v1/buddy-talents/get-history", request -> talentsOfBuddy(backend, request, "2"));

        // one request's talent, as the buddy sees it before answering
        backend.route("POST", "cb/registered/v1/talent/get-talent", request -> {
            backend.member(request);
            JsonObject pairing = backend.find("cb_buddy_talents", "id", request.get("buddy_talent_id"));
            if (pairing == null) throw new Backend.Reply(404, Backend.error("Permohonan tidak ditemukan"));
            JsonObject talent = backend.find("cb_talents", "talent_id", str(pairing, "talent_id")), row = talentCard(backend, pairing);
            JsonObject member = backend.find("members", "id", str(talent, "user_id"));
            row.addProperty("member_username", member == null ? "" : str(member, "name"));
            for (String key : new String[]{"expectations", "choose_topic"}) row.add(key, talent.get(key));
            String[] lists = {"skill", "position_minat", "industry", "major", "university"};
            for (int i = 0; i < lists.length; i++) {
                JsonArray names = new JsonArray();
                for (String name : str(talent, FILTERS[i] + "_detail").split(",")) {
                    if (!name.trim().isEmpty()) names.add(name.trim());
                }
                row.add(lists[i], names);
            }
            JsonArray reply = new JsonArray();
            reply.add(row);
            return reply;
        });

        // before a buddy accepts: the talent's member already has a buddy, or this talent is paired with another buddy
        backend.route("GET", "cb/v1/buddy-talents/check-limit", request -> {
            backend.member(request);
            boolean reached = false;
            for (JsonObject talent : talentsOf(backend, request.get("user_id_talents"))) reached |= approved(backend, str(talent, "talent_id"));
            return answer(reached);
        });
        backend.route("GET", "cb/v1/buddy-talents/check-approved", request -> {
            backend.member(request);
            return answer(approved(backend, request.get("talent_id")));
        });

        // the buddy's answer to a waiting request: 1 accepts, 2 declines
        backend.route("POST", "cb/v1/buddy-talents/updated", request -> {
            backend.member(request);
            JsonObject pairing = backend.find("cb_buddy_talents", "id", request.get("id"));
            if (pairing == null || !str(pairing, "approve").equals("0")) throw invalid("id", "Permohonan ini sudah tidak menunggu jawaban.");
            boolean accept = request.get("approve").equals("1");
            pairing.addProperty("approve", accept ? "1" : "2");
            if (accept) pairing.addProperty("approved_date", now());
            JsonObject reply = new JsonObject();
            reply.addProperty("message", accept ? "succes accepted" : "succes declined");
            return reply;
        });
    }

    static JsonArray talentsOfBuddy(Backend backend, Backend.Request request, String approve) throws Backend.Reply {
        backend.member(request);
        List<String> states = approve.equals("2") ? Arrays.asList("2", "3") : Arrays.asList(approve);
        List<JsonObject> pairings = requests(backend, r -> str(r, "buddy_id").equals(request.get("buddy_id")) && states.contains(str(r, "approve")));
        JsonArray rows = new JsonArray();
        int offset = num(request.get("offset")), limit = request.get("limit").isEmpty() ? 10 : num(request.get("limit"));
        for (int i = offset; i < Math.min(pairings.size(), offset + limit); i++) rows.add(talentCard(backend, pairings.get(i)));
        if (rows.size() == 0) {
            JsonObject none = new JsonObject();
            none.addProperty("message", "Belum ada talent");
            rows.add(none);
        }
        return rows;
    }

    /** A request's talent as the buddy's lists show it: name, photo, and the position and field aimed for. */
    static JsonObject talentCard(Backend backend, JsonObject pairing) {
        JsonObject talent = backend.find("cb_talents", "talent_id", str(pairing, "talent_id")), row = new JsonObject();
        JsonObject member = backend.find("members", "id", str(talent, "user_id"));
        boolean academic = str(talent, "development_type").equals("akademik");
        row.addProperty("buddy_talent_id", str(pairing, "id"));
        row.addProperty("conversation_id", str(pairing, "conversation_id"));
        row.addProperty("talent_id", str(talent, "talent_id"));
        row.addProperty("user_id_talents", str(talent, "user_id"));
        row.addProperty("talents", member == null ? "" : str(member, "name"));
        row.addProperty("photo", member == null ? "" : str(member, "photo"));
        row.addProperty("position", str(talent, academic ? "major_detail" : "position_detail"));
        row.addProperty("company", str(talent, academic ? "university_detail" : "industry_detail"));
        return row;
    }

    static boolean approved(Backend backend, String talentId) {
        return !requests(backend, r -> str(r, "talent_id").equals(talentId) && str(r, "approve").equals("1")).isEmpty();
    }

    static JsonObject answer(boolean yes) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", yes);
        return reply;
    }

    static Object myBuddies(Backend backend, Backend.Request request) throws Backend.Reply {
        backend.member(request);
        List<String> states = request.get("approve").equals("2") ? Arrays.asList("2", "3") : Arrays.asList(request.get("approve"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject talent : talentsOf(backend, request.get("user_id"))) {
            for (JsonObject pairing : requests(backend, r -> str(r, "talent_id").equals(str(talent, "talent_id")) && states.contains(str(r, "approve")))) {
                JsonObject buddy = backend.find("cb_buddies", "buddy_id", str(pairing, "buddy_id")), row = new JsonObject();
                for (String key : new String[]{"buddy_id", "name", "company", "position", "photo", "rate"}) row.add(key, buddy.get(key));
                row.addProperty("buddy_talent_id", str(pairing, "id"));
                row.addProperty("talent_id", str(pairing, "talent_id"));
                row.add("step", pairing.get("step"));
                rows.add(row);
            }
        }
        JsonArray data = new JsonArray();
        int offset = num(request.get("offset")), limit = request.get("limit").isEmpty() ? 15 : num(request.get("limit"));
        for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) data.add(rows.get(i));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** The talent's chip fields as sent (comma-joined lists); an empty one is stored as null. */
    static void saveTalent(JsonObject talent, Backend.Request request) throws Backend.Reply {
        String type = request.get("development_type");
        if (request.get("story").trim().isEmpty()) throw invalid("story", "Topik tidak boleh kosong.");
        if (request.get("hope").trim().isEmpty()) throw invalid("hope", "Harapan tidak boleh kosong.");
        for (String key : type.equals("akademik") ? new String[]{"major", "university"} : new String[]{"skill", "position", "industry"}) {
            if (request.get(key).trim().isEmpty()) throw invalid(key, key + " tidak boleh kosong.");
        }
        talent.addProperty("development_type", type);
        talent.addProperty("choose_topic", request.get("story"));
        talent.addProperty("expectations", request.get("hope"));
        for (String key : FILTERS) {
            if (request.get(key).trim().isEmpty()) talent.add(key + "_detail", JsonNull.INSTANCE);
            else talent.addProperty(key + "_detail", request.get(key));
        }
        talent.addProperty("modified_date", now());
        talent.addProperty("modified_id", request.get("user_id"));
        talent.addProperty("updated_date", now());
    }

    static JsonObject saved(JsonObject talent) {
        JsonObject reply = new JsonObject();
        reply.addProperty("talent_id", str(talent, "talent_id"));
        reply.addProperty("register_id", str(talent, "register_id"));
        return reply;
    }

    /** The filter key of a search request's tab, with the search text of the first page when it has one. */
    static String filter(Backend.Request request) {
        String filter = request.get("filter"), text = request.get("search").trim();
        String key = filter.contains(":") ? filter.substring(0, filter.indexOf(':')) : filter;
        if (text.isEmpty() && filter.contains(":")) text = filter.substring(filter.indexOf(':') + 1);
        return text.isEmpty() ? key : key + ":" + text;
    }

    /** Approved buddies, other than the talent's own member, that match the filter key and text. */
    static List<JsonObject> search(Backend backend, Backend.Request request, String filter) {
        JsonObject talent = backend.find("cb_talents", "talent_id", request.get("talent"));
        String key = filter.contains(":") ? filter.substring(0, filter.indexOf(':')) : filter;
        String text = filter.contains(":") ? lower(filter.substring(filter.indexOf(':') + 1)) : "";
        List<String> keys = key.equals("recommend") ? (talent != null && str(talent, "development_type").equals("akademik")
                ? Arrays.asList("major", "university") : Arrays.asList("skill", "position", "industry")) : Arrays.asList(key);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.list("cb_buddies")) {
            JsonObject buddy = e.getAsJsonObject();
            if (!str(buddy, "approve").equals("1") || (talent != null && str(buddy, "member_id").equals(str(talent, "user_id")))) continue;
            boolean matches = key.equals("all");
            for (String k : keys) {
                if (talent == null || !buddy.getAsJsonObject("filters").has(k)) continue;
                for (String wanted : values(talent, k + "_detail")) {
                    for (JsonElement has : buddy.getAsJsonObject("filters").getAsJsonArray(k)) matches |= lower(has.getAsString()).equals(wanted);
                }
            }
            String words = lower(str(buddy, "name") + " " + str(buddy, "company") + " " + str(buddy, "position") + " " + buddy.getAsJsonObject("filters"));
            if (matches && words.contains(text)) found.add(buddy);
        }
        return found;
    }

    /** A buddy as the lists show it, with the state of the talent's latest request to the buddy. */
    static JsonObject buddyRow(Backend backend, JsonObject buddy, String talentId) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"buddy_id", "name", "company", "position", "photo"}) row.add(key, buddy.get(key));
        row.addProperty("talents", talentCount(backend, buddy));
        row.addProperty("rate", str(buddy, "rate"));
        List<JsonObject> asked = requests(backend, r -> str(r, "talent_id").equals(talentId) && str(r, "buddy_id").equals(str(buddy, "buddy_id")));
        JsonObject last = asked.isEmpty() ? null : asked.get(asked.size() - 1);
        row.addProperty("choosen", last == null ? "no" : STATES[num(str(last, "approve"))]);
        row.addProperty("buddy_talent_id", last == null ? "" : str(last, "id"));
        return row;
    }

    /** The buddy's chip lists as the detail screens read them: each name under "filter_name". */
    static JsonObject filters(JsonObject buddy) {
        JsonObject filters = new JsonObject();
        for (String key : FILTERS) {
            JsonArray names = new JsonArray();
            for (JsonElement e : buddy.getAsJsonObject("filters").getAsJsonArray(key)) {
                JsonObject name = new JsonObject();
                name.addProperty("filter_name", e.getAsString());
                names.add(name);
            }
            filters.add(key, names);
        }
        return filters;
    }

    static String talentCount(Backend backend, JsonObject buddy) {
        return requests(backend, r -> str(r, "buddy_id").equals(str(buddy, "buddy_id")) && str(r, "approve").equals("1")).size() + " Talent";
    }

    static JsonObject items(Backend backend, Backend.Request request, String list) throws Backend.Reply {
        backend.member(request);
        JsonObject reply = new JsonObject();
        reply.add("items", backend.list(list));
        return reply;
    }

    static List<JsonObject> talentsOf(Backend backend, String userId) {
        List<JsonObject> talents = new ArrayList<>();
        for (JsonElement e : backend.list("cb_talents")) {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) talents.add(e.getAsJsonObject());
        }
        return talents;
    }

    static List<JsonObject> requests(Backend backend, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.list("cb_buddy_talents")) {
            if (match.test(e.getAsJsonObject())) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** A stored comma-joined list, each value trimmed and in lower case. */
    static List<String> values(JsonObject o, String key) {
        List<String> values = new ArrayList<>();
        for (String value : str(o, key).split(",")) {
            if (!value.trim().isEmpty()) values.add(lower(value.trim()));
        }
        return values;
    }

    /** A refused form: HTTP 422 with the list of field messages that the app reads. */
    static Backend.Reply invalid(String field, String message) {
        JsonArray errors = new JsonArray();
        JsonObject error = new JsonObject();
        error.addProperty("field", field);
        error.addProperty("message", message);
        errors.add(error);
        return new Backend.Reply(422, errors);
    }

    static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    /** The server's clock, as the rows store it. */
    static String now() {
        return LocalDateTime.now().format(Counseling.STAMP);
    }

    static int num(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
