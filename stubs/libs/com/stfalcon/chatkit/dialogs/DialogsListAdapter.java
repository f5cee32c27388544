// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.dialogs.DialogsListAdapter (no registry serves
// ChatKit): only the members that the dialogs screen and its host use, written from their callers.
package com.stfalcon.chatkit.dialogs;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.ArrayList;
import java.util.List;

/** Shows conversations, each with its photo and name; a tap or a long press goes to its listener. */
public class DialogsListAdapter<DIALOG extends IDialog> extends RecyclerView.Adapter<DialogsListAdapter.Holder> {

    public interface OnDialogClickListener<DIALOG extends IDialog> {
        void onDialogClick(DIALOG dialog);
    }

    public interface OnDialogLongClickListener<DIALOG extends IDialog> {
        void onDialogLongClick(DIALOG dialog);
    }

    private final ImageLoader imageLoader;
    private final List<DIALOG> items = new ArrayList<>();
    private OnDialogClickListener<DIALOG> clickListener;
    private OnDialogLongClickListener<DIALOG> longClickListener;

    public DialogsListAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setItems(List<DIALOG> dialogs) {
        items.clear();
        items.addAll(dialogs);
        notifyDataSetChanged();
    }

    public void setOnDialogClickListener(OnDialogClickListener<DIALOG> listener) {
        clickListener = listener;
    }

    public void setOnDialogLongClickListener(OnDialogLongClickListener<DIALOG> listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DIALOG dialog = items.get(position);
        holder.name.setText(dialog.getDialogName());
        if (imageLoader != null) imageLoader.loadImage(holder.photo, dialog.getDialogPhoto());
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onDialogClick(dialog);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) longClickListener.onDialogLongClick(dialog);
            return longClickListener != null;
        });
    }

    /** One conversation: its photo and its name in a row. */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;

        Holder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            photo = new ImageView(parent.getContext());
            row.addView(photo, new LinearLayout.LayoutParams(pad * 6, pad * 6));
            name = new TextView(parent.getContext());
            name.setPadding(pad, 0, 0, 0);
            row.addView(name);
        }
    }
}
