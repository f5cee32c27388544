/*
 * An immutable value for one chat event: all three fields are final and set once by the
 * constructor.
 */
package util;

/** An event that the chat posts on the app's EventBus: a tag, the message text and its type. */
public class EventMessage {
    public final String tag;
    public final String message;
    public final int type;

    public EventMessage(String tag, String message, int type) {
        this.tag = tag;
        this.message = message;
        this.type = type;
    }
}
