/*
 * Binds the buddy's TalentRequestItem list into item_my_talent cards through a static ViewHolder
 * whose bind fills the texts and the photo. A tap starts DetailTalentActivity. It passes the whole
 * list under "data", the tapped index under "position" and the fixed value "progress" under
 * "from".
 */
package talent.buddy;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.util.AppConstants;
import model.TalentRequestItem;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.DetailTalentActivity;

/**
 * The buddy's talents in progress, or in the history. A tap opens the talent's detail, which
 * offers the conversation with the talent.
 */
public class TalentListAdapter extends RecyclerView.Adapter<TalentListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<TalentRequestItem> talents;

    public TalentListAdapter(Context context, ArrayList<TalentRequestItem> talents, RecyclerView recyclerView) {
        this.context = context;
        // Kept as the list it was given, so later changes show once the adapter is notified.
        this.talents = talents;
    }

    /** A talent's card: photo, name, and the position and field the talent aims for. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name, position, company;

        public ViewHolder(View v) {
            super(v);
            photo = v.findViewById(R.id.im_people);
            name = v.findViewById(R.id.tv_name);
            position = v.findViewById(R.id.tv_position);
            company = v.findViewById(R.id.tv_industri);
        }

        void bind(TalentRequestItem talent) {
            // The card's name comes from the item's talents field.
            name.setText(talent.talents);
            position.setText(talent.position);
            company.setText(talent.company);
            if (!talent.photo.equals("")) {
                // The photo path is relative to the web base with spaces encoded as %20; the dummy
                // image shows while it loads and if it fails.
                Picasso.get().load(AppConstants.webBaseUrlSlash + talent.photo.replace(" ", "%20"))
                        .placeholder(R.drawable.ic_img_people_dummy)
                        .error(R.drawable.ic_img_people_dummy)
                        .into(photo);
            } else {
                // Cancelling stops an earlier load for this recycled view from replacing the dummy
                // image.
                Picasso.get().cancelRequest(photo);
                photo.setImageResource(R.drawable.ic_img_people_dummy);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_talent, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position is the index at bind time, and the click listener captures it for this row.
        holder.bind(talents.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "from" is always "progress", even when the list shown is the history.
                context.startActivity(new Intent(context, DetailTalentActivity.class)
                        .putExtra("data", talents).putExtra("position", position).putExtra("from", "progress"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return talents.size();
    }
}
