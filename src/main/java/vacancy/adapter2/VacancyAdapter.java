/*
 * Shows a paged list of companies in a RecyclerView, using a load-more scheme. A scroll listener
 * asks the OnLoadMoreListener for more once the end is within five rows, then stays quiet until
 * resetLoading is called. Null entries in the list become spinner rows (type 1) and all other
 * entries become company rows (type 0). Binding fills the name, vacancy total, industry, time,
 * optional event and logo. A tap opens CompanyRevActivity with the whole Company object in the
 * extras.
 */
package vacancy.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import model.Company;

import app.util.OnLoadMoreListener;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.vacancy.CompanyRevActivity;

public class VacancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to start CompanyRevActivity on tap, instead of the tapped view's own context.
     */
    Context context;
    /**
     * Held by reference; the caller appends companies or a null placeholder to this list and then
     * notifies the adapter.
     */
    ArrayList<Company> companies;
    private int visibleThreshold = 5;
    private int lastVisibleItem, firstVisibleItem;

    /**
     * Set when a load is requested; only resetLoading clears it.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;

    public VacancyAdapter(Context mContext, ArrayList<Company> companies, RecyclerView recyclerView) {
        context = mContext;
        this.companies = companies;

        // recyclerView must already have a LinearLayoutManager attached, or this cast throws.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // firstVisibleItem takes the total item count. With 30 items, the check 30 <= 29
                // fails when row 24 is the last visible, and 30 <= 30 triggers a single request
                // when row 25 is.
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Ask for more items once the end of the list comes within the threshold
                if (!loading && firstVisibleItem <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    // Set whether or not a listener exists, so no further request happens until
                    // resetLoading runs.
                    loading = true;
                }
            }
        });
    }

    /**
     * The caller must call this after each fetch finishes, or scrolling never triggers another
     * load.
     */
    public void resetLoading(){
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty.
        return companies == null ? 0 : companies.size();
    }

    // A null entry stands for the load-more row
    @Override
    public int getItemViewType(int position) {
        return companies.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CompanyViewHolder) {

            CompanyViewHolder holder = (CompanyViewHolder) viewHolder;

            // When tapped, the listener reads the company at the bound position from the list and
            // sends it as a Serializable under the key company.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CompanyRevActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("company", companies.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.name.setText(companies.get(position).name);
            holder.totalVacancy.setText(companies.get(position).totalVacancy);
            holder.industry.setText(companies.get(position).industry);
            holder.time.setText(companies.get(position).time);

            // An event of exactly "-" hides the event line and any other value is shown;
            // visibility is set both ways so a recycled row doesn't keep the previous state.
            if(companies.get(position).event.equals("-")){
                holder.event.setVisibility(View.GONE);
            }else {
                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(companies.get(position).event);
            }

            // Only non-empty logo URLs are loaded, cropped to 150x150, with the default company
            // image as both placeholder and error image.
            if (!companies.get(position).logoUrl.equals(""))
                Picasso.get().load(companies.get(position).logoUrl)
                        .placeholder(R.drawable.im_default_company)
                        .error(R.drawable.im_default_company)
                        .resize(150, 150).centerCrop().into(holder.profileImage);

        } else if (viewHolder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 inflates item_vacancy and type 1 inflates the load_more spinner layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vacancy, viewGroup, false);
            return new CompanyViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more, viewGroup, false);
            return new LoadMoreViewHolder(view);
        }
        return null;
    }


    /**
     * Static, so it holds no reference to the adapter; it only caches the row's child views for
     * binding.
     */
    public static class CompanyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        CircleImageView profileImage;
        TextView name, industry, time, totalVacancy, event;

        public CompanyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.linContainer);
            profileImage = view.findViewById(R.id.imgProf);
            name = view.findViewById(R.id.tvName);
            industry = view.findViewById(R.id.tvIndustri);
            time = view.findViewById(R.id.tvTime);
            totalVacancy = view.findViewById(R.id.tvTotalVac);
            event = view.findViewById(R.id.tvEvent);

        }
    }

    /**
     * Wraps the spinner from load_more, which onBindViewHolder sets to indeterminate.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progres_small);

        }
    }
}
