/*
 * Stores a sent android_id on the member when user_id names that same member.
 */
package backend;

import com.google.gson.JsonObject;

/**
 * The home menus: turning on fingerprint login. The device key that the profile menu sends becomes
 * the member's android_id, which the fingerprint login (Account) checks. The menus' other loads
 * are Profile's header and Company's get-own-company.
 */
class Menu {

    static void register(Backend backend) {
        backend.route("POST", "member/api/setfinger", request -> {
            JsonObject member = backend.member(request);
            if (!request.get("user_id").equals(member.get("id").getAsString()) || request.get("android_id").isEmpty()) {
                return Account.status("0", "Aktivasi sidik jari gagal: data perangkat tidak sesuai.");
            }
            member.addProperty("android_id", request.get("android_id"));
            return Account.status("1", "Aktivasi sidik jari berhasil.");
        });
    }
}
