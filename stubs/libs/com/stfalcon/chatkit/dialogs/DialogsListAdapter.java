// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.dialogs.DialogsListAdapter (no registry serves
// ChatKit): only the type and the two listener interfaces that the dialogs screen uses.
package com.stfalcon.chatkit.dialogs;

import com.stfalcon.chatkit.commons.models.IDialog;

/**
 * Not an adapter here; the library's extends RecyclerView.Adapter.
 */
public class DialogsListAdapter<DIALOG extends IDialog> {

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }
}
