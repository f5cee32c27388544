/*
 * Binds a company's vacancy list to a RecyclerView, showing each row's position, degree, major,
 * category and a closing-time status, and asks for more data near the end of the list. A null
 * entry is shown as a spinner row. Both the row and its "Rekap" button open the same recap screen
 * for the vacancy's id. Paging works through a scroll listener that fires the load-more listener
 * once per cycle and stays quiet until resetLoading is called.
 */
package vacancy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.Vacancy;

import app.util.OnLoadMoreListener;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.company.MyCompanyRekapLowonganWebWiewActivity;

public class VacancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; a null entry selects the spinner row type.
     */
    ArrayList<Vacancy> items;
    /**
     * Overwritten on every data-row bind, so it refers only to the most recently bound holder, not
     * to any particular position.
     */
    VacancyViewHolder lastHolder;

    /**
     * Blocks repeated load-more requests until resetLoading clears it.
     */
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Used by the Rekap button's click handler; the row click uses the clicked view's own context
     * instead.
     */
    Context context;

    public void resetLoading() {
        this.isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public VacancyAdapter(Context context, ArrayList<Vacancy> items, RecyclerView rvModel) {
        this.context = context;
        this.items = items;

        // A LinearLayoutManager must already be attached; it is captured once here for all later
        // scroll events.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rvModel.getLayoutManager();
        rvModel.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // request the next page once the end of the list is within the threshold
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // For example, 30 rows with last visible position 25 gives 30 <= 30 and requests
                // the next page.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set whether or not a listener exists, so the next request waits for
                    // resetLoading.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() { return (items!=null? this.items.size() : 0); }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the spinner row for a null entry; type 0 is a vacancy row.
        return (items.get(position) == null ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VacancyViewHolder) {
            lastHolder = (VacancyViewHolder) holder;
            lastHolder.nameText.setText(items.get(position).positionName);
            lastHolder.degreeText.setText(items.get(position).degree);
            lastHolder.majorText.setText(items.get(position).major);
            lastHolder.positionText.setText(items.get(position).category);
            // Every data row gets the same label and background; neither depends on the item.
            lastHolder.applyText.setText("Rekap");

            lastHolder.applyLayout.setBackgroundResource(R.drawable.bg_btn_login);

            // closeRemain must hold an integer string, or parsing throws NumberFormatException
            // while binding.
            int dateActive = Integer.parseInt(items.get(position).closeRemain);
            // Restores the color saved at holder creation, because a recycled holder may still be
            // red from an earlier closed vacancy.
            lastHolder.activeText.setTextColor(lastHolder.activeDefaultColors);
            if (dateActive > 0) {
                lastHolder.activeText.setText(items.get(position).closeRemain + " hari lagi"); // upcoming
            } else if (dateActive != 0) {
                lastHolder.activeText.setText("Tutup"); // past
                lastHolder.activeText.setTextColor(Color.RED); // past
            } else {
                lastHolder.activeText.setText("Aktif hari terakhir"); // today
            }
            lastHolder.applyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the adapter's constructor context, unlike the row click below; both
                    // pass only the vacancy id.
                    context.startActivity(new Intent(context, MyCompanyRekapLowonganWebWiewActivity.class)
                            .putExtra("id", items.get(position).id));
                }
            });
            lastHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    context.startActivity(new Intent(context, MyCompanyRekapLowonganWebWiewActivity.class)
                            .putExtra("id", items.get(position).id));
                }
            });
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder h = (LoadMoreViewHolder) holder;
            h.progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vacancy_by_company, parent, false);
            return new VacancyViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
        // Only view types 0 and 1 are produced, so this line is not reached in practice.
        return null;
    }

    public static class VacancyViewHolder extends RecyclerView.ViewHolder {
        public final View rootView ;
        TextView nameText, degreeText, majorText, positionText, activeText, applyText;
        ColorStateList activeDefaultColors;
        RelativeLayout applyLayout ;

        public VacancyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tvName);
            degreeText = (TextView) itemView.findViewById(R.id.tvDegree);
            majorText = (TextView) itemView.findViewById(R.id.tvMajor);
            positionText = (TextView) itemView.findViewById(R.id.tvPosition);
            activeText = (TextView) itemView.findViewById(R.id.tvActive);
            // Saved before any binding changes the color, so it always holds the layout's original
            // text color for later resets.
            activeDefaultColors = activeText.getTextColors();
            applyLayout = (RelativeLayout) itemView.findViewById(R.id.rlApply);
            applyText = (TextView) itemView.findViewById(R.id.tv_apply);
            rootView = itemView;
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar ;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progres_small);
        }
    }
}
