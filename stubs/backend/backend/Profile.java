package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * The member profile: the header of a member by username (photo, cover, current position and
 * company), the signed-in member's profile data drawn from the CV (last education and job,
 * address, short biography, skills), the CV and e-mail checks, the self-assessment status, and the
 * photo upload. Uploaded and seeded images are kept in "profile_files" (base64) and served at
 * their paths.
 */
class Profile {

    static void register(Backend backend) {
        backend.route("GET", "member/api/profilemenu", request -> {
            backend.member(request);
            JsonObject member = backend.find("members", "username", request.get("username"));
            if (member == null) throw new Backend.Reply(404, Backend.error("Not Found"));
            String id = str(member, "id");
            JsonObject job = last(backend, "cv_experience", id, "started_date");
            JsonObject header = Cv.pair("photo", str(member, "photo"), "headerPhoto", str(profile(backend, id), "header_photo"));
            header.addProperty("position", job == null ? "-" : str(job, "position_name"));
            header.addProperty("company", job == null ? "-" : str(job, "company_name"));
            JsonArray data = new JsonArray();
            data.add(header);
            JsonObject reply = new JsonObject();
            reply.add("dataProfile", data);
            return reply;
        });

        backend.route("GET", "member/api/profile", request -> {
            JsonObject member = backend.member(request);
            String id = str(member, "id");
            JsonObject job = last(backend, "cv_experience", id, "started_date");
            JsonObject edu = last(backend, "cv_education", id, "started_date");
            JsonObject bio = backend.find("cv_biodata", "user_id", id);
            JsonObject data = Cv.pair("member_id", id, "last_job", job == null ? "-" : str(job, "position_name") + " - " + str(job, "company_name"));
            data.addProperty("last_job_company_id", job == null ? "0" : str(job, "company_id"));
            data.addProperty("last_edu", edu == null ? "-" : str(edu, "major_name") + " - " + str(edu, "university_name"));
            data.addProperty("last_edu_company_id", edu == null ? "0" : str(edu, "university_id"));
            String city = bio == null ? "" : Cv.name(backend, "cities", "id", str(bio, "bio_city_id"), "name");
            data.addProperty("address", bio == null ? "-" : str(bio, "bio_address") + (city.isEmpty() ? "" : ", " + city));
            if (bio == null || str(bio, "short_biography").isEmpty()) data.add("short_biography", null);
            else data.addProperty("short_biography", str(bio, "short_biography"));
            data.addProperty("video_biography", str(bio, "video_biography"));
            data.addProperty("birth_date", str(bio, "birth_date"));
            data.add("softskill", Cv2.memberSkills(backend, id, "soft"));
            data.add("hardskill", Cv2.memberSkills(backend, id, "hard"));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "data ditemukan");
            reply.add("data", data);
            return reply;
        });

        // the CV counts as complete with personal data, an education, a work experience and skills
        backend.route("GET", "member/api/uncompletetask", request -> {
            backend.member(request);
            String id = request.get("user_id");
            boolean complete = backend.find("cv_biodata", "user_id", id) != null && backend.find("cv_education", "user_id", id) != null
                    && backend.find("cv_experience", "user_id", id) != null && backend.find("cv_user_skills", "user_id", id) != null;
            return Cv.pair("isCvCompleted", complete ? "1" : "0", "isEmailVerified", str(profile(backend, id), "email_verified").equals("1") ? "1" : "0");
        });

        backend.route("POST", "assessment/api/status", request -> {
            JsonObject member = Vacancy.member(backend, request);
            JsonObject reply = new JsonObject();
            reply.addProperty("status_int", str(profile(backend, str(member, "id")), "assessment_status").equals("1") ? "1" : "0");
            return reply;
        });

        // the photo: the "file" part is stored under a new path, which becomes the member's photo
        backend.route("POST", "member/api/savephoto", request -> {
            JsonObject member = backend.member(request);
            Map.Entry<String, byte[]> file = request.files.get("file");
            if (file == null || file.getValue().length == 0 || !request.get("member_id").equals(str(member, "id"))) {
                throw new Backend.Reply(422, Backend.error("Data Validation Failed"));
            }
            String name = file.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "uploads/photo/" + backend.list("profile_files").size() + "-" + name;
            backend.list("profile_files").add(Cv.pair("path", path, "data", Base64.getEncoder().encodeToString(file.getValue())));
            member.addProperty("photo", path);
            JsonObject reply = new JsonObject();
            reply.addProperty("image", path);
            return reply;
        });

        backend.route("GET", "uploads/*", request -> {
            JsonObject file = backend.find("profile_files", "path", request.path);
            if (file == null) throw new Backend.Reply(404, Backend.error("Not Found"));
            return Base64.getDecoder().decode(str(file, "data"));
        });
    }

    /** The member's profile settings (cover, e-mail and assessment state), or null. */
    static JsonObject profile(Backend backend, String memberId) {
        return backend.find("profiles", "user_id", memberId);
    }

    /** The member's item of a CV list with the latest value of dateKey, or null. */
    static JsonObject last(Backend backend, String list, String memberId, String dateKey) {
        JsonObject last = null;
        for (JsonElement e : backend.list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "user_id").equals(memberId) && (last == null || str(item, dateKey).compareTo(str(last, dateKey)) > 0)) last = item;
        }
        return last;
    }
}
