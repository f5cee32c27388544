/*
 * Binds each VideoItem to a row with its title and a watched marker. The list is read live and
 * rows have no tap handling.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.VideoItem;
import swv.ecc.ugm2.R;

/** The videos of a training, each with its title and whether it has been watched. */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference; getItemCount and binding read it on every pass.
     */
    private final List<VideoItem> videos;

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, watched;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_title);
            watched = v.findViewById(R.id.tv_watched);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, and with attachToRoot
        // false so RecyclerView adds the row.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoItem video = videos.get(position);
        holder.title.setText(video.title);
        // watched is a string flag. Only exactly "1" shows the marker; "0", null or any other
        // value hides it, and calling equals on the literal means a null flag gives false. GONE
        // also frees the marker's space.
        holder.watched.setVisibility("1".equals(video.watched) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
