/*
 * Binds each CounselingItem of a consultation thread into a row, with the question above and the
 * counsellor's answer below. The thread arrives whole, so there is no paging, and setLoaded exists
 * only so that callers can treat this adapter like the paged ones.
 */
package app.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.CounselingItem;
import swv.ecc.ugm2.R;

/**
 * The thread of an online consultation: each question with the counsellor's answer below it; an
 * answer not yet given leaves its line out.
 */
public class QaDetailAdapter extends RecyclerView.Adapter<QaDetailAdapter.QaHolder> {
    /**
     * The caller's list by reference, read on every bind.
     */
    final List<CounselingItem> items;

    /** Takes the context and RecyclerView as the app's other list adapters do; the thread loads whole. */
    public QaDetailAdapter(Context context, List<CounselingItem> items, RecyclerView recyclerView) {
        this.items = items;
    }

    /** Called after each loaded page, as on the paged lists; the thread has no further page to ask for. */
    public void setLoaded() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public QaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qa_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QaHolder holder, int position) {
        CounselingItem item = items.get(position);
        holder.question.setText(item.question);
        holder.answer.setText(item.answer);
        // setText runs on every bind before the visibility check, so a recycled row never keeps an
        // earlier answer. A null or empty answer is hidden with GONE, and the row then shrinks to
        // the question alone.
        holder.answer.setVisibility(item.answer == null || item.answer.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Static nested holder; it keeps only the two text views.
     */
    static class QaHolder extends RecyclerView.ViewHolder {
        final TextView question, answer;

        QaHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tv_question);
            answer = itemView.findViewById(R.id.tv_answer);
        }
    }
}
