/*
 * Binds a list of test-call entries to a RecyclerView as rows that open a detail screen, and asks
 * for more data as the user nears the end of the list. A null entry in the list is shown as a
 * spinner row instead of a data row. The constructor attaches a scroll listener that calls the
 * load-more listener once, then stays quiet until resetLoading is called. The adapter and that
 * listener share the isLoading flag.
 */
package vacancy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.TestCallItem;

import app.util.AppConstants;
import app.util.OnLoadMoreListener;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.vacancy.TestCallDetailActivity;

public class TestCallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so entries the caller adds to the same list are the ones shown once the
     * adapter is notified; a null entry selects the spinner row type.
     */
    ArrayList<TestCallItem> items;

    /**
     * Blocks repeated load-more requests while one is in flight; only resetLoading clears it.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener loadMoreListener;

    public void resetLoading() {
        this.isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public TestCallAdapter(Context context, ArrayList<TestCallItem> items, RecyclerView rvModel) {
        this.items = items;

        // The RecyclerView must already have a LinearLayoutManager attached; the reference is
        // captured once here and used on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) rvModel.getLayoutManager();
        rvModel.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // request the next page once the end of the list is within the threshold
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 20 rows, a last visible position of 15 gives 20 <= 20 and triggers a load;
                // a last visible position of 14 gives 20 <= 19 and does not.
                if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later gets no
                    // call until resetLoading runs.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() { return (items!=null? this.items.size() : 0); }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the spinner row for a null entry; type 0 is a normal test-call row.
        return (items.get(position) == null ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TestCallViewHolder) {
            final TestCallViewHolder h = (TestCallViewHolder) holder;
            h.nameText.setText(items.get(position).title);
            h.testDateText.setText(items.get(position).testDate);
            h.writeDateText.setText(items.get(position).postDate);
            h.categoryText.setText(items.get(position).testType);

            h.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // The detail screen receives the row's id, plus the global user id under the
                    // "company" key.
                    context.startActivity(new Intent(context, TestCallDetailActivity.class)
                            .putExtra("id", items.get(position).id)
                            .putExtra("company", AppConstants.userId));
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_call_by_company, parent, false);
            return new TestCallViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
        // getItemViewType only yields 0 or 1, so this line is not reached in practice.
        return null;
    }

    public static class TestCallViewHolder extends RecyclerView.ViewHolder {
        View rootView ;
        TextView nameText, testDateText, writeDateText, categoryText;

        public TestCallViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            writeDateText = (TextView) itemView.findViewById(R.id.tv_write_date);
            testDateText = (TextView) itemView.findViewById(R.id.tv_test_date);
            categoryText = (TextView) itemView.findViewById(R.id.tv_category_test);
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
