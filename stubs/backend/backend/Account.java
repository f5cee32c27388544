/*
 * Answers the account routes, each added by register as a handler that turns a request into a JSON
 * reply and reads or changes the lists Backend holds (members, mails, provinces, cities). Login by
 * username or email, by a stored android_id, or by a social email, which creates the member on
 * first use, all end in session. session signs the member in and returns the token, its first
 * eight characters, those eight in Base64, and header fields. Sign-up lists a taken username or
 * email in result and otherwise adds the member. forgotpassword stores a mail whose random code
 * resetpassword takes as token; setPassword collects every problem before changing anything, and
 * the mail is removed only on success.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * App version, zones, and signing in: with password, device id or social account. Registering,
 * changing a password, resetting a forgotten one by a mailed link, and the sample question list.
 */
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

        backend.route("POST", "v1/signup/create", request -> {
            JsonArray result = new JsonArray();
            for (String field : new String[]{"username", "email"}) {
                if (backend.find("members", field, request.get(field)) != null) {
                    JsonObject taken = new JsonObject();
                    taken.addProperty("field", field);
                    taken.addProperty("message", (field.equals("email") ? "Email" : "Username") + " \"" + request.get(field) + "\" sudah dipakai.");
                    result.add(taken);
                }
            }
            JsonObject reply = new JsonObject();
            if (result.size() > 0) {
                reply.add("result", result);
                return reply;
            }
            JsonObject member = new JsonObject();
            member.addProperty("id", backend.nextId("members"));
            for (String key : new String[]{"username", "email", "password", "name", "mobile_no"}) member.addProperty(key, request.get(key));
            member.addProperty("photo", "");
            member.addProperty("bio_id", member.get("id").getAsString());
            member.addProperty("old_group_id", "2");
            member.addProperty("android_id", "");
            backend.list("members").add(member);
            return reply;
        });

        backend.route("POST", "member/api/changepassword", request -> {
            JsonObject member = backend.member(request);
            return setPassword(member, request, member.get("password").getAsString().equals(request.get("currentPassword")) ? "" : "Sandi saat ini salah.");
        });

        // The reset link goes out by mail: the mail is stored, and the link carries its code after "cd=".
        backend.route("POST", "member/api/forgotpassword", request -> {
            JsonObject member = backend.find("members", "email", request.get("email"));
            if (member == null) return status("404", "Email " + request.get("email") + " tidak terdaftar.");
            String code = UUID.randomUUID().toString();
            JsonObject mail = new JsonObject();
            mail.addProperty("to", request.get("email"));
            mail.addProperty("code", code);
            mail.addProperty("link", "http://127.0.0.1:" + Backend.PORT + "/member/site/reset?cd=" + code);
            backend.list("mails").add(mail);
            return status("200", "Link untuk mengatur ulang kata sandi telah dikirim ke " + request.get("email") + ".");
        });

        backend.route("POST", "member/api/resetpassword", request -> {
            JsonObject mail = backend.find("mails", "code", request.get("token"));
            if (mail == null) return status("400", "Link atur ulang kata sandi tidak berlaku.");
            JsonObject reply = setPassword(backend.find("members", "email", mail.get("to").getAsString()), request, "");
            if (reply.get("status").getAsString().equals("200")) backend.list("mails").remove(mail);
            return reply;
        });
    }

    /** Sets the member's new password, or answers every problem found, joined by commas. */
    static JsonObject setPassword(JsonObject member, Backend.Request request, String problems) {
        if (request.get("password").isEmpty()) problems += ",Kata sandi baru harus diisi.";
        if (!request.get("password").equals(request.get("confirmPassword"))) problems += ",Konfirmasi sandi tidak sama.";
        if (!problems.isEmpty()) return status("400", problems.replaceFirst("^,", ""));
        member.addProperty("password", request.get("password"));
        return status("200", "Kata sandi telah diubah.");
    }

    static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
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
