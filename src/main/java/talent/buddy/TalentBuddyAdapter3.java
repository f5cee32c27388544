/*
 * Binds the talent's buddy list for one request tab into item_talent_find_buddy rows. Each row
 * shows the buddy's name, position, company and rating, hides the choose button and, only when the
 * row's listType is the second request tab title, shows which of three steps the request has
 * reached. A tap opens TalentFindBuddyDetailActivity with the buddy id, the row position and the
 * tab name. Photos load through Picasso, and a dummy image stands in when there is no photo.
 */
package talent.buddy;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.util.AppConstants;
import model.Talent;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.TalentFindBuddyDetailActivity;

/**
 * Lists the buddies of one of the talent's request tabs. A row shows the buddy, and for requests in
 * process the step reached; a tap opens the buddy's detail at the row's position in that tab.
 */
public class TalentBuddyAdapter3 extends RecyclerView.Adapter<TalentBuddyAdapter3.ViewHolder> {
    /**
     * Kept as the list it was given, so changes to it show once the adapter is notified.
     */
    private final List<Talent> talents;
    private final Activity activity;

    public TalentBuddyAdapter3(Activity activity, List<Talent> talents) {
        this.activity = activity;
        this.talents = talents;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, positionText, industryText;
        ImageView photoView;
        RelativeLayout itemLayout, chooseButton;
        RatingBar ratingBar;
        LinearLayout stepLayout;
        ImageView[] stepImages;

        public ViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.tv_name);
            positionText = v.findViewById(R.id.tv_position);
            industryText = v.findViewById(R.id.tv_industri);
            photoView = v.findViewById(R.id.im_people);
            itemLayout = v.findViewById(R.id.rl_view);
            chooseButton = v.findViewById(R.id.rl_choose);
            ratingBar = v.findViewById(R.id.rating);
            stepLayout = v.findViewById(R.id.ll_step);
            stepImages = new ImageView[]{v.findViewById(R.id.im_step_1), v.findViewById(R.id.im_step_2), v.findViewById(R.id.im_step_3)};
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talent_find_buddy, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Talent talent = talents.get(position);
        holder.nameText.setText(talent.name);
        holder.positionText.setText(talent.position);
        holder.industryText.setText(talent.company);
        // The rating arrives as text and must parse as a float, e.g. "4.5" gives four and a half
        // stars.
        holder.ratingBar.setRating(Float.parseFloat(talent.rating));
        // the rows only open the detail; asking and cancelling happen there
        holder.chooseButton.setVisibility(View.GONE);
        // requests in process show the step reached, 1 to 3
        boolean inProcess = talent.listType.equals(AppConstants.requestTabTitles[1]);
        // Rows in the other tabs hide the step strip altogether.
        holder.stepLayout.setVisibility(inProcess ? View.VISIBLE : View.GONE);
        int[][] icons = {{R.drawable.ic_step_1_unselect, R.drawable.ic_step_1_select},
                {R.drawable.ic_step_2_unselect, R.drawable.ic_step_2_select}, {R.drawable.ic_step_3_unselect, R.drawable.ic_step_3_select}};
        // Every icon is set again on each bind so a recycled row keeps no old state; only the icon
        // whose number equals talent.step is selected, e.g. step 2 lights the second, and a step
        // of 0 or above 3 lights none.
        for (int i = 0; i < 3; i++) holder.stepImages[i].setImageResource(icons[i][talent.step == i + 1 ? 1 : 0]);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the row's index within this tab's list, and "from" names
                // that tab, so the two go together.
                activity.startActivity(new Intent(activity, TalentFindBuddyDetailActivity.class)
                        .putExtra("id", talent.buddyId)
                        .putExtra("position", position)
                        .putExtra("from", talent.listType));
            }
        });

        // The photo path is relative to the web base, and spaces become %20, e.g. "img/a b.jpg"
        // loads base plus "img/a%20b.jpg".
        if (!talent.photoUrl.equals("")) {
            Picasso.get().load(AppConstants.webBaseUrlSlash + talent.photoUrl.replace(" ", "%20"))
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .into(holder.photoView);
        } else {
            // Cancelling matters for recycled rows: an earlier load still running for this view
            // would otherwise replace the dummy image.
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageResource(R.drawable.ic_img_people_dummy);
        }
    }

    @Override
    public int getItemCount() {
        return talents.size();
    }
}
