/*
 * Turns each Member into a row showing its title. A tap starts the Activity class the item
 * carries, with no extras, so each row's target is decided entirely by the list's contents.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.Member;

import swv.ecc.ugm2.R;

/**
 * Lists the CV sections by title. Tapping a row opens that section's screen, with no extras.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {

    final Context context;
    /**
     * The caller's list, read live; the item's activityClass must name an Activity declared in the
     * app for startActivity to succeed.
     */
    final List<Member> items;

    public MemberAdapter(Context context, List<Member> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;

        MemberViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
        }
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cv_list, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final Member item = items.get(position);
        holder.titleText.setText(item.title);
        // A new listener is set on every bind, so a recycled row always opens the class of the
        // item it now shows.
        holder.itemView.setOnClickListener(view -> context.startActivity(new Intent(context, item.activityClass)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
