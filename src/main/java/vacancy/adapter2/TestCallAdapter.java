/*
 * Shows a paged list of test-call entries in a RecyclerView, with a spinner row standing in for
 * null entries while more data loads. The constructor attaches a scroll listener. Near the end of
 * the list, that listener calls the registered OnLoadMoreListener once and sets a loading flag,
 * and the caller must call resetLoading after its fetch before another request can fire.
 * getItemViewType maps null entries to type 1 and the rest to type 0, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills either the entry row or the spinner row. Tapping
 * an entry opens TestCallDetailActivity with its id, company and date.
 */
package vacancy.adapter2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import model.TestCallItem;

import app.util.OnLoadMoreListener;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.vacancy.TestCallDetailActivity;

public class TestCallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter keeps the caller's list by reference, so the caller adds entries or null
     * placeholders to that same list and then notifies the adapter.
     */
    List<TestCallItem> items;
    /**
     * How close, in rows, the last visible row may come to the end before a load is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed on every scroll; firstVisibleItem is given the layout manager's total item count,
     * not a position.
     */
    private int lastVisibleItem, firstVisibleItem;

    /**
     * True from the moment a load is requested until resetLoading runs, which stops repeated
     * requests while scrolling continues.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public TestCallAdapter(Context context, List<TestCallItem> comments, RecyclerView recyclerView) {
        items = comments;

        // The RecyclerView must already have its layout manager set, and that manager must be a
        // LinearLayoutManager or this cast throws.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // With 20 items and row 15 the last visible, 20 <= 15 + 5 holds and a load fires;
                // with row 14 last visible, 20 <= 19 fails and nothing happens.
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Ask for more items once the end of the list comes within the threshold
                if (!loading && firstVisibleItem <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    // Set even when no listener is registered, so a listener added later gets no
                    // call until resetLoading runs.
                    loading = true;
                }
            }
        });
    }

    /**
     * Call once the requested items have been handled; until then the scroll listener never
     * requests again.
     */
    public void resetLoading(){
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    // A null entry stands for the load-more row
    @Override
    public int getItemViewType(int position) {
        // Only types 0 and 1 are produced, and onCreateViewHolder builds one holder class for
        // each.
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof TestCallViewHolder) {

            final TestCallItem item = items.get(position);
            TestCallViewHolder holder = (TestCallViewHolder) viewHolder;

            holder.title.setText(item.title);
            holder.date.setText(item.date);
            holder.company.setText(item.company);
            holder.job.setText(item.applyPosition);
            holder.month.setText(item.month);

            // The icon shows only when isCalled is 1; attendance 1 and 2 pick the green and red
            // stars, and 0 or any other value picks the plain star.
            if(item.isCalled == 1){
                switch (item.attendance) {
                    case 0:
                        holder.callIcon.setImageResource(R.drawable.ic_star);

                        break;
                    case 1:
                        holder.callIcon.setImageResource(R.drawable.ic_star_green);

                        break;
                    case 2:
                        holder.callIcon.setImageResource(R.drawable.ic_star_red);

                        break;
                    default:
                        holder.callIcon.setImageResource(R.drawable.ic_star);

                }

                holder.callIcon.setVisibility(View.VISIBLE);
            }else{
                // Visibility is set on both branches because holders are recycled, so a row can't
                // keep the icon from an earlier called entry.
                holder.callIcon.setVisibility(View.GONE);
            }

            // Logos load only for non-empty URLs, scaled and cropped to 150x150, with the default
            // company image shown while loading and on error.
            if (!item.logoUrl.equals(""))
                Picasso.get().load(item.logoUrl)
                        .placeholder(R.drawable.im_default_company)
                        .error(R.drawable.im_default_company)
                        .resize(150, 150).centerCrop().into(holder.thumbnail);

            // The listener captures this row's item, so a tap opens the entry bound here; the date
            // extra joins date and month with a space.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    final Intent intent = new Intent(context, TestCallDetailActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("company", item.company);
                    intent.putExtra("date", item.date+" "+item.month);
                    context.startActivity(intent);
                    Log.i("Respon Test", "Data id " + item.id);
                }
            });


        } else if (viewHolder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
            // The spinner row only needs its progress bar set to indeterminate.
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type from getItemViewType picks the layout: 0 is a test-call row and 1 is the
        // shared load_more spinner.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_test_call, viewGroup, false);
            return new TestCallViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more, viewGroup, false);
            return new LoadMoreViewHolder(view);
        }
        return null;
    }


    /**
     * Looks up each child view once per inflated row, so binding only has to set values.
     */
    public class TestCallViewHolder extends RecyclerView.ViewHolder {

        public final View container;
        CircleImageView thumbnail;
        public TextView title, date, month, company, job;
        public ImageView callIcon;


        public TestCallViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);
            month = itemView.findViewById(R.id.tv_month);
            callIcon = itemView.findViewById(R.id.img_isCall);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            company = itemView.findViewById(R.id.tv_company);
            job = itemView.findViewById(R.id.tv_job);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progres_small);

        }
    }
}
