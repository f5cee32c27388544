/*
 * Lists companies in a RecyclerView, with a spinning progress row for each null entry, and opens
 * CompanyActivity with the Company that was tapped. The scroll listener asks the load-more
 * listener for another page once the last visible row nears the end. It then requests nothing more
 * until resetLoading is called.
 */
package vacancy.adapter2;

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

import app.util.OnLoadMoreListener;

import model.Company;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.vacancy.CompanyActivity;
import swv.ecc.ugm2.vacancy.SearchVacancyOtherResultActivity;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    SearchVacancyOtherResultActivity activity;
    ArrayList<Company> companies;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleThreshold = 5;
    private int firstVisible;
    private int lastVisible;

    /**
     * Keeps a reference to the caller's list; the RecyclerView must already use a
     * LinearLayoutManager for the cast below.
     */
    public SearchResultAdapter(SearchVacancyOtherResultActivity a, ArrayList<Company> x, RecyclerView recyclerView) {
        activity = a;
        companies = x;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // firstVisible receives the total item count, and lastVisible the index of the
                // last row on screen.
                firstVisible = linearLayoutManager.getItemCount();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading) {
                    // With 30 items and last visible index 25, 30 <= 25 + 5 holds and a page is
                    // requested; the loading flag then blocks repeats.
                    if (firstVisible <= lastVisible + visibleThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            }
        });

    }

    /**
     * Call after a page has been added, or no further pages are requested.
     */
    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class CompanyLoadMoreHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public CompanyLoadMoreHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.progres_small);
        }
    }

    @Override
    public int getItemCount() {
        return companies == null ? 0 : companies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the load-more row (type 1); every company is type 0.
        return companies.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CompanyHolder) {
            CompanyHolder companyHolder = (CompanyHolder) holder;
            ((CompanyHolder) companyHolder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, CompanyActivity.class);

                    Bundle b = new Bundle();
                    // The whole Company goes into the bundle under "company", which
                    // putSerializable allows only for a Serializable type.
                    b.putSerializable("company", companies.get(position));

                    intent.putExtras(b);
                    activity.startActivity(intent);
                }
            });

            companyHolder.nameView.setText(companies.get(position).name);
            companyHolder.totalVacView.setText(companies.get(position).totalVacancy);
            companyHolder.industryView.setText(companies.get(position).industry);
            companyHolder.timeView.setText(companies.get(position).time);

            // An event of "-" means none, so the field is hidden; otherwise it is made visible
            // again, because recycled rows may have hidden it.
            if (companies.get(position).event.equals("-")){
                companyHolder.eventView.setVisibility(View.GONE);
            }else{
                companyHolder.eventView.setVisibility(View.VISIBLE);
                companyHolder.eventView.setText(companies.get(position).event);
            }

            // An empty logoUrl skips loading. Otherwise Picasso shows the default company image
            // while loading and on error, and scales the logo to 150x150 with a centre crop.
            if (!companies.get(position).logoUrl.equals("")) {
                Picasso.get().load(companies.get(position).logoUrl).placeholder(R.drawable.im_default_company).error(R.drawable.im_default_company).resize(150, 150).centerCrop().into(companyHolder.avatarView);
            }

        } else if (holder instanceof CompanyLoadMoreHolder) {
            ((CompanyLoadMoreHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types match getItemViewType: 0 for a company row, 1 for the progress row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vacancy, parent, false);
            return new CompanyHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new CompanyLoadMoreHolder(view);
        }
        return null;
    }


    /**
     * Caches the views of an item_vacancy row so binding does no lookups.
     */
    public static class CompanyHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView industryView;
        TextView timeView;
        TextView totalVacView;
        TextView eventView;
        LinearLayout container;

        public CompanyHolder(View v) {
            super(v);

            container = (LinearLayout) v.findViewById(R.id.linContainer);
            avatarView = (CircleImageView) v.findViewById(R.id.imgProf);
            nameView = (TextView) v.findViewById(R.id.tvName);
            industryView = (TextView) v.findViewById(R.id.tvIndustri);
            timeView = (TextView) v.findViewById(R.id.tvTime);
            totalVacView = (TextView) v.findViewById(R.id.tvTotalVac);
            eventView = (TextView) v.findViewById(R.id.tvEvent);
        }
    }
}
