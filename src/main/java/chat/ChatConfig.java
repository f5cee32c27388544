package chat;

/** The chat's settings: the chat screen creates one at start and reads nothing from it. */
public class ChatConfig {
}
