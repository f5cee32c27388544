/*
 * A paged list of the member's online questions. The screen appends a null entry as the loading
 * row, and getItemViewType gives that entry its own layout. The scroll listener calls the
 * load-more listener once the last visible row comes within visibleThreshold of the end. It then
 * sets isLoading and asks for nothing more until the screen calls setLoaded. The screen must call
 * setLoaded after every page, whether or not the load succeeded, or paging stops.
 */
package app.schedule;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.OnLoadMoreListener;
import model.CounselingItem;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.counseling.CounselingOnlineDetailActivity;

/**
 * The member's online questions: subject, question and posted date; a null entry is the
 * load-more row. Scrolling near the end asks the listener for the next page once, until the
 * screen calls setLoaded. A tap opens the question's thread in CounselingOnlineDetailActivity.
 */
public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: a real question, or the null entry shown as the loading row.
     */
    static final int QUESTION = 0, LOADING = 1;
    final Context context;
    final List<CounselingItem> items;
    /**
     * Two rows from the end count as near the end. With 20 items, a last visible position of 17
     * gives 20 <= 19, which is false; a last visible position of 18 gives 20 <= 20, which is true,
     * so the next page is requested.
     */
    final int visibleThreshold = 2;
    /**
     * Latch that makes sure one request is in flight at a time; set in onScrolled and cleared by
     * setLoaded.
     */
    boolean isLoading;
    OnLoadMoreListener loadMoreListener;

    /** The RecyclerView must already have its LinearLayoutManager. */
    public QuestionAdapter(Context context, List<CounselingItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        // Read once here: a RecyclerView with no layout manager yet, or with one that is not a
        // LinearLayoutManager, fails here or on the first scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // a list reloaded with a new adapter leaves this listener behind: only the shown adapter asks
                if (recyclerView.getAdapter() == QuestionAdapter.this && !isLoading && loadMoreListener != null
                        && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + visibleThreshold) {
                    // The latch is set before the callback runs, so scroll events fired during
                    // onLoadMore cannot request the same page twice.
                    isLoading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * With no listener set, scrolling to the end requests nothing.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** A page has arrived: the next scroll to the end may ask for another. */
    public void setLoaded() {
        // Reopens the latch; the next scroll near the end may request another page.
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row; every other entry is a question.
        return items.get(position) == null ? LOADING : QUESTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the loading layout;
            // nothing is ever bound to it.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_question_load_more, parent, false)) {
            };
        }
        return new QuestionHolder(inflater.inflate(R.layout.item_question_counseling, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have no data, so binding stops here before reading the null entry.
        if (!(holder instanceof QuestionHolder)) return;
        final CounselingItem item = items.get(position);
        QuestionHolder row = (QuestionHolder) holder;
        row.subject.setText(item.subject);
        row.question.setText(item.question);
        row.posted.setText(item.postedDate);
        // Sends the question's id and header values as extras, so the thread screen gets them
        // without access to this list.
        row.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, CounselingOnlineDetailActivity.class)
                .putExtra("consultation_id", item.counselingId)
                .putExtra("title", item.subject)
                .putExtra("date", item.postedDate)
                .putExtra("question", item.question)
                .putExtra("status", item.isOnline)));
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView subject, question, posted;

        QuestionHolder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.tv_subject);
            question = itemView.findViewById(R.id.tv_question);
            posted = itemView.findViewById(R.id.tv_posted);
        }
    }
}
