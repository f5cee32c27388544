// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.messages.MessagesListAdapter (no registry serves
// ChatKit): only the members the app calls, written from its callers.
package com.stfalcon.chatkit.messages;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds a conversation's messages, newest first, and draws each as a bubble: messages of the sender
 * id on the right without avatar, others on the left with their author's avatar. A long press selects
 * a message once selection mode is on; showing the oldest message asks the load-more listener for more.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Holder> {

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private final Set<MESSAGE> selected = new HashSet<>();
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private SelectionListener selectionListener;
    private OnLoadMoreListener loadMoreListener;
    private int pagesAsked;
    private RecyclerView list;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    /** Adds a message as the newest, optionally scrolling the list to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        // No date header is added; the library inserts one when the day changes.
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && list != null) list.scrollToPosition(0);
    }

    public void enableSelectionMode(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Calls the listener when the view of that id inside a message is tapped. */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        list = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Builds the row in code with no date or status; the library inflates its own incoming and
        // outgoing layouts.
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MESSAGE message = items.get(position);
        boolean outgoing = message.getUser().getId().equals(senderId);
        holder.row.setGravity(outgoing ? Gravity.END : Gravity.START);
        holder.text.setText(message.getText());
        holder.text.setBackgroundColor(outgoing ? Color.parseColor("#1565C0") : Color.parseColor("#E0E0E0"));
        holder.text.setTextColor(outgoing ? Color.WHITE : Color.BLACK);
        holder.avatar.setVisibility(outgoing || imageLoader == null ? View.GONE : View.VISIBLE);
        if (!outgoing && imageLoader != null) imageLoader.loadImage(holder.avatar, message.getUser().getAvatar());
        holder.row.setBackgroundColor(selected.contains(message) ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
        // Only long presses toggle; the library, once a message is selected, also toggles messages
        // on a tap.
        holder.row.setOnLongClickListener(selectionListener == null ? null : v -> {
            if (!selected.remove(message)) selected.add(message);
            notifyItemChanged(holder.getAdapterPosition());
            selectionListener.onSelectionChanged(selected.size());
            return true;
        });
        for (int i = 0; i < viewClickListeners.size(); i++) {
            View view = holder.row.findViewById(viewClickListeners.keyAt(i));
            OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            if (view != null) view.setOnClickListener(v -> listener.onMessageViewClick(v, message));
        }
        // Asks for more whenever the oldest message is bound, and counts pages itself; the library
        // asks from a scroll listener on the list.
        if (position == items.size() - 1 && loadMoreListener != null) loadMoreListener.onLoadMore(++pagesAsked, items.size());
    }

    /** One message: the avatar (id messageUserAvatar) and the text bubble in a row. */
    public static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final ImageView avatar;
        final TextView text;

        Holder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            avatar = new ImageView(parent.getContext());
            avatar.setId(parent.getResources().getIdentifier("messageUserAvatar", "id", parent.getContext().getPackageName()));
            row.addView(avatar, new LinearLayout.LayoutParams(pad * 5, pad * 5));
            text = new TextView(parent.getContext());
            text.setPadding(pad, pad, pad, pad);
            row.addView(text);
        }
    }
}
