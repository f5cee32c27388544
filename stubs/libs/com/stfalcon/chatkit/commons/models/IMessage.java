// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.commons.models.IMessage.
package com.stfalcon.chatkit.commons.models;

/** A message as MessagesListAdapter shows it: its text and its author. */
public interface IMessage {
    /**
     * Only text and user; the library's IMessage also declares getId and getCreatedAt.
     */
    String getText();

    IUser getUser();
}
