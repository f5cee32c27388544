/*
 * Immutable chat participant for ChatKit. The constructor sets all four fields once, and getId and
 * getAvatar return them exactly as given. online is fixed at construction, so a change of state
 * needs a new User.
 */
package model;

import com.stfalcon.chatkit.commons.models.IUser;

/** A chat user: its id (the sender id "0" is this device), name, avatar URL and online state. */
public class User implements IUser {
    public final String id;
    public final String name;
    public final String avatar;
    public final boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
