/*
 * Immutable chat message for ChatKit. The constructor fixes the id, author and text, and getText
 * and getUser hand them back unchanged for display.
 */
package model;

import com.stfalcon.chatkit.commons.models.IMessage;

/** A chat message: its id, its author and its text. */
public class Message implements IMessage {
    public final String id;
    public final User user;
    public final String text;

    public Message(String id, User user, String text) {
        this.id = id;
        this.user = user;
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public User getUser() {
        return user;
    }
}
