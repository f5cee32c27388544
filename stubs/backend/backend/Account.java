package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** App version, zones, and signing in: with password, device id or social account. */
class Account {

    static void register(Backend backend) {
        backend.route("GET", "android/api/newversion", request -> backend.store.getAsJsonObject("version"));

        backend.route("GET", "vacancy/api/getzone", request -> {
            JsonObject zones = new JsonObject();
            zones.add("province", backend.list("provinces"));
            zones.add("city", backend.list("cities"));
            return zones;
        });

        backend.route("POST", "member/api/login", request -> {
            String name = request.get("username");
            JsonObject member = backend.find("members", "username", name);
            if (member == null) member = backend.find("members", "email", name);
            if (member == null || !member.get("password").getAsString().equals(request.get("password"))) {
                JsonObject reply = Backend.error("Username atau kata sandi salah");
                JsonArray messages = new JsonArray();
                messages.add("password");
                messages.add("Username atau kata sandi salah");
                reply.add("err_msg", messages);
                return reply;
            }
            return session(backend, member);
        });

        backend.route("POST", "member/api/loginfinger", request -> {
            JsonObject member = backend.find("members", "username", request.get("username"));
            if (member == null || !member.has("android_id") || !member.get("android_id").getAsString().equals(request.get("android_id"))) {
                return Backend.error("Perangkat belum terdaftar");
            }
            return session(backend, member);
        });

        backend.route("POST", "member/api/signupsosmed", request -> {
            String email = request.get("email");
            if (email.isEmpty() || email.equals("-")) return Backend.error("Email akun media sosial tidak ada");
            JsonObject member = backend.find("members", "email", email);
            if (member == null) {
                member = new JsonObject();
                member.addProperty("id", backend.nextId("members"));
                member.addProperty("username", email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
                member.addProperty("email", email);
                member.addProperty("password", "");
                member.addProperty("name", request.get("name"));
                member.addProperty("photo", "");
                member.addProperty("bio_id", member.get("id").getAsString());
                member.addProperty("old_group_id", "2");
                backend.list("members").add(member);
            }
            member.addProperty("social_media", request.get("social_media"));
            member.addProperty("social_media_id", request.get("id"));
            return session(backend, member);
        });
    }

    /** The login reply: a new session for the member and the member's header data. */
    static JsonObject session(Backend backend, JsonObject member) {
        String token = backend.signIn(member);
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        reply.addProperty("message", "Login berhasil");
        reply.addProperty("token", token);
        reply.addProperty("old_user_token", token.substring(0, 8));
        reply.addProperty("old_user_token_encrypt", Base64.getEncoder().encodeToString(token.substring(0, 8).getBytes(StandardCharsets.UTF_8)));
        for (String key : new String[]{"id", "old_group_id", "name", "photo", "bio_id", "username"}) {
            reply.add(key, member.get(key));
        }
        return reply;
    }
}
