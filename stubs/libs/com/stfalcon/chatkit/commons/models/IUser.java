// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.commons.models.IUser.
package com.stfalcon.chatkit.commons.models;

/** A message's author: its id tells outgoing from incoming messages; the avatar shows beside incoming ones. */
public interface IUser {
    /**
     * The library's IUser also declares getName.
     */
    String getId();

    String getAvatar();
}
