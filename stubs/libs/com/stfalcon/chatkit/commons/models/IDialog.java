// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.commons.models.IDialog.
package com.stfalcon.chatkit.commons.models;

/** A conversation as DialogsListAdapter shows it: its name and its photo. */
public interface IDialog {
    String getDialogName();

    String getDialogPhoto();
}
