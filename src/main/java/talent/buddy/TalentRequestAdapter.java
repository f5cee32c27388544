/*
 * Shows the pending talent requests in a RecyclerView, reusing TalentListAdapter's ViewHolder and
 * the item_my_talent row layout. Each bound row gets a click listener that starts
 * DetailTalentActivity with the whole list, the row's position and the marker "request". From
 * these the detail screen can pick the item and knows which list it came from. The list is kept by
 * reference, so changes the activity makes to it show once the adapter is notified.
 */
package talent.buddy;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.TalentRequestItem;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.buddy.MyTalentActivity;
import swv.ecc.ugm2.careerbuddy.talent.DetailTalentActivity;

/**
 * The talents who asked the buddy and wait for an answer. A tap opens the talent's detail, where
 * the buddy accepts or declines.
 */
public class TalentRequestAdapter extends RecyclerView.Adapter<TalentListAdapter.ViewHolder> {
    private final MyTalentActivity activity;
    private final ArrayList<TalentRequestItem> talents;

    public TalentRequestAdapter(MyTalentActivity activity, ArrayList<TalentRequestItem> talents, RecyclerView recyclerView) {
        this.activity = activity;
        this.talents = talents;
    }

    @Override
    public TalentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TalentListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_talent, parent, false));
    }

    @Override
    public void onBindViewHolder(TalentListAdapter.ViewHolder holder, final int position) {
        holder.bind(talents.get(position));
        // The position is the one captured at bind time. If rows are inserted or removed without a
        // rebind, a tap sends the old index with the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, DetailTalentActivity.class)
                        .putExtra("data", talents).putExtra("position", position).putExtra("from", "request"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return talents.size();
    }
}
