/*
 * Binds the member's bookings into rows of cover, title, booking status, batch date and batch
 * time. A tap opens MyEventDetailActivity. The adapter reads the screen's own list live and never
 * changes it; the screen calls refresh after filling it.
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
import swv.ecc.ugm2.event.MyEventDetailActivity;

/**
 * The member's event bookings: event, booking status and batch schedule. A tap opens
 * MyEventDetailActivity with the event, the order and the batch's date and time.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.BookingHolder> {
    final Context context;
    /**
     * The screen's list by reference: its size and entries are read on every bind, so changes need
     * refresh afterwards.
     */
    final ArrayList<Event> events;

    /** The list's RecyclerView is passed as to the app's other list adapters; the bookings load whole. */
    public EventListAdapter(Context context, ArrayList<Event> events, RecyclerView recyclerView) {
        this.context = context;
        this.events = events;
    }

    /** Shows the bookings that the screen added to the list. */
    public void refresh() {
        // Rebinds all rows in one step, with no per-item change events.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @NonNull
    @Override
    public BookingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the booking layout item_my_event, which has status and time fields that the
        // category rows lack.
        return new BookingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookingHolder holder, int position) {
        Event event = events.get(position);
        holder.title.setText(event.title);
        holder.status.setText(event.status);
        // Shows the booked batch's date, not the event's first date as the category list does,
        // because a booking belongs to one batch.
        holder.date.setText(DateUtils.shortDate(event.batchDate));
        holder.time.setText(event.batchTime);
        // The dummy drawable covers both the loading time and a failed load.
        Picasso.get().load(event.coverUrl).placeholder(R.drawable.im_event_dummy).error(R.drawable.im_event_dummy).into(holder.cover);
        // Unlike EventAdapter, the tap sends ids and batch values rather than a list position, so
        // the detail screen does not rely on this list's order.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, MyEventDetailActivity.class)
                .putExtra("event_id", event.eventId)
                .putExtra("order_id", event.orderId)
                .putExtra("time", event.batchTime)
                .putExtra("date", event.batchDate)));
    }

    static class BookingHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title, status, date, time;

        BookingHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.im_cover);
            title = itemView.findViewById(R.id.tv_title);
            status = itemView.findViewById(R.id.tv_status);
            date = itemView.findViewById(R.id.tv_date);
            time = itemView.findViewById(R.id.tv_time);
        }
    }
}
