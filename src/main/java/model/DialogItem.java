/*
 * Wraps an immutable title for ChatKit's dialog list. getTitle returns it exactly as the
 * constructor received it.
 */
package model;

import com.stfalcon.chatkit.commons.models.IDialog;

/** A conversation in the dialogs list, shown by its title. */
public class DialogItem implements IDialog {
    public final String title;

    public DialogItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
