/*
 * Shows vacancy search results in a RecyclerView, with the same paging scheme as the application
 * list. A null entry in the list is a loading row (type 1), and any other entry is a vacancy row
 * (type 0). The scroll listener calls the load-more listener and sets a loading flag, and it will
 * not fire again until resetLoading clears that flag. Tapping a vacancy row puts the list in a
 * static field of the detail activity and starts that activity with the id, the source tag
 * "search" and the position.
 */
package vacancy.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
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

import model.Vacancy;

import app.util.OnLoadMoreListener;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.vacancy.VacancyDetailRevActivity;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private OnLoadMoreListener loadMoreListener;
    /**
     * Set true when a load-more is triggered, and cleared only by resetLoading.
     */
    private boolean loading;
    private int visibleThreshold=5;
    private int lastVisible, firstVisible;

    /**
     * The caller must invoke this once a page has loaded, or paging stops after the first trigger.
     */
    public void resetLoading(){
        this.loading=false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    Context context;
    /**
     * Read directly by getItemCount, getItemViewType and onBindViewHolder. A null list shows as
     * empty.
     */
    ArrayList<Vacancy> items;

    public SearchListAdapter(Context context, ArrayList<Vacancy> items, RecyclerView recyclerView) {
        this.context=context;
        this.items=items;

        // The RecyclerView must use a LinearLayoutManager, or this cast fails.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // firstVisible holds the total item count, not a position.
                firstVisible=linearLayoutManager.getItemCount();
                lastVisible=linearLayoutManager.findLastVisibleItemPosition();


                // Example: 30 items with the last visible position at 25 gives 30 <= 30, so a
                // load-more fires. At 24 it does not. The flag is set whether or not a listener
                // exists.
                if (!loading && firstVisible <= lastVisible + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 1, the loading row, and anything else gives type 0.
        // onCreateViewHolder relies on these values.
        return items.get(position)==null?1:0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof SearchListAdapter.SearchViewHolder) {
            SearchViewHolder searchViewHolder=(SearchViewHolder) holder;
            final Vacancy vacancy= items.get(position);


            searchViewHolder.vacancyTitle.setText(vacancy.positionName);
            searchViewHolder.companyName.setText(vacancy.companyName);
            searchViewHolder.majorText.setText(vacancy.major);
            // The company description is treated as HTML, so its markup is rendered as styled
            // text.
            Spanned prof = Html.fromHtml(vacancy.companyDesc);
            searchViewHolder.profileText.setText(prof);
            searchViewHolder.openDate.setText(vacancy.startDate);
            searchViewHolder.closeDate.setText(vacancy.closeDate);
            // lastUpdate is shown with a fixed suffix appended.
            searchViewHolder.lastUpdate.setText(vacancy.lastUpdate+" hari yang lalu");
            searchViewHolder.totalVacancies.setText(vacancy.totalApply);

            // A placement equal to the literal string "null" hides the placement row. The text is
            // set below either way.
            if(vacancy.placement.equals("null")){
                searchViewHolder.placementLayout.setVisibility(View.GONE);
            }else{
                searchViewHolder.placementLayout.setVisibility(View.VISIBLE);
            }
            searchViewHolder.placementText.setText(vacancy.placement);
            //Set Image URL

            if(!vacancy.companyLogo.equals("")) {
                // Loads the logo only for a non-empty URL. It is resized to 150x150 with a centre
                // crop, and the default company image is used while loading and on error.
                Picasso.get()
                        .load(vacancy.companyLogo)
                        .placeholder(R.drawable.im_default_company)
                        .error(R.drawable.im_default_company)
                        .resize(150, 150)
                        .centerCrop()
                        .into(searchViewHolder.profileImage);
            }

            //Set Action

            searchViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The detail activity takes the list from this static field. The intent passes
                    // the id, "search" as the source and the bound position.
                    VacancyDetailRevActivity.vacancyList=items;

                    context.startActivity(new Intent(context, VacancyDetailRevActivity.class)
                            .putExtra("id",items.get(position).id).putExtra("from","search")
                            .putExtra("position",position));

                }
            });

        }else if(holder instanceof SearchLoadingViewHolder){

            SearchLoadingViewHolder searchLoadingViewHolder = (SearchLoadingViewHolder) holder;
            // Loading rows only switch their progress bar to indeterminate mode.
            searchLoadingViewHolder.progressBar.setIndeterminate(true);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        // Any view type other than 0 or 1 returns null. getItemViewType produces only those two.
        if(viewType==0) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vacancy_search, parent, false);
            vh=new SearchViewHolder(v);

        }else if(viewType==1){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            vh=new SearchLoadingViewHolder(v);

        }

        return vh;
    }

    /**
     * Holds the views of one vacancy row, looked up once from item_vacancy_search.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        CircleImageView profileImage;
        TextView vacancyTitle;
        TextView companyName;
        TextView majorText;
        TextView profileText;
        TextView openDate;
        TextView closeDate;
        TextView lastUpdate;
        TextView totalVacancies;
        TextView placementText;
        LinearLayout placementLayout;

        public SearchViewHolder(View itemView) {
            super(itemView);

            container= itemView.findViewById(R.id.linContainer);
            profileImage= itemView.findViewById(R.id.imgProf);
            vacancyTitle= itemView.findViewById(R.id.tv_vacancy);
            companyName= itemView.findViewById(R.id.tv_name_company);
            majorText= itemView.findViewById(R.id.tv_major);
            profileText= itemView.findViewById(R.id.tv_profile);
            openDate=  itemView.findViewById(R.id.tv_date_open);
            closeDate= itemView.findViewById(R.id.tv_date_close);
            lastUpdate= itemView.findViewById(R.id.tv_last_update);
            placementText= itemView.findViewById(R.id.tv_penempatan);
            placementLayout= itemView.findViewById(R.id.ll_penempatan);
            totalVacancies= itemView.findViewById(R.id.tvTotalVac);


        }
    }

    /**
     * Row for a null list entry, shown while the next page of results loads.
     */
    public class SearchLoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public SearchLoadingViewHolder(View itemView) {
            super(itemView);

            progressBar =  itemView.findViewById(R.id.progres_small);

        }
    }


}
