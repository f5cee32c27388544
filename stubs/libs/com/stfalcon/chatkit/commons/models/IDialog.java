// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.commons.models.IDialog.
package com.stfalcon.chatkit.commons.models;

/** A conversation of DialogsListAdapter; the dialogs screen calls none of its members. */
public interface IDialog {
}
