package model;

import com.stfalcon.chatkit.commons.models.IDialog;

/** A conversation in the dialogs list: its title and photo URL. */
public class DialogItem implements IDialog {
    public final String title;
    public final String photo;

    public DialogItem(String title, String photo) {
        this.title = title;
        this.photo = photo;
    }

    public String getTitle() {
        return title;
    }
}
