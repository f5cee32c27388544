/*
 * Binds one category's events into rows showing a cover image, a title and a short first date, and
 * turns a tap into an EventDetailActivity launch. The adapter keeps the tab's own list rather than
 * a copy and never adds or removes entries itself. The tab fills or changes that list and then
 * calls refresh so every row is bound again.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.util.DateUtils;
import model.Event;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.event.EventDetailActivity;

/**
 * The rows of one event category tab. A tap opens EventDetailActivity with the row's position and
 * the event's category, which together pick the event from that tab's static list.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {
    /**
     * Used only to start the detail screen from a tap; rows are inflated with the parent's context
     * instead.
     */
    final Context context;
    /**
     * The tab's list itself: getItemCount and onBindViewHolder read it live, so any change to it
     * must be followed by refresh before the next layout pass.
     */
    final ArrayList<Event> events;

    /** The list's RecyclerView is passed as to the app's other list adapters; a category loads whole. */
    public EventAdapter(Context context, ArrayList<Event> events, RecyclerView recyclerView) {
        this.context = context;
        this.events = events;
    }

    /** Shows the events that the tab added to the list. */
    public void refresh() {
        // Rebinds every visible row at once rather than reporting single inserts, so no change
        // animations run.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; true would add it to
        // the parent twice.
        return new EventHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        Event event = events.get(position);
        holder.title.setText(event.title);
        holder.date.setText(DateUtils.shortDate(event.firstDate));
        // Picasso loads the cover off the main thread; the same dummy drawable fills the slot
        // while loading and when the load fails, so a row never shows a blank cover.
        Picasso.get().load(event.coverUrl).placeholder(R.drawable.im_event_dummy).error(R.drawable.im_event_dummy).into(holder.cover);
        // The index is read through getAdapterPosition when the tap happens, not taken from the
        // bound position, so it reflects the row's current place in the list.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, EventDetailActivity.class)
                .putExtra("position", holder.getAdapterPosition())
                .putExtra("cat_id", event.categoryId)));
    }

    static class EventHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title, date;

        EventHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.im_cover);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);
        }
    }
}
