/*
 * Gives chat screens a Picasso-backed avatar loader and empty handlers for message selection and
 * paging, while the subclass builds and owns the messages adapter.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import model.Message;

/**
 * Base of the chat screen: the avatar loader (built in onCreate) and the messages adapter that the
 * subclass builds, with the adapter's selection and load-more listeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener {
    /**
     * Null until the subclass builds it; nothing in this class reads it.
     */
    protected MessagesListAdapter<Message> adapter;
    /**
     * Null until onCreate runs, so a subclass must call super.onCreate before it passes the loader
     * to an adapter.
     */
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each request loads the url into the given view through Picasso's shared instance, with
        // no resizing or placeholder applied.
        imageLoader = (imageView, url) -> Picasso.get().load(url).into(imageView);
    }

    /** The chat offers no actions on selected messages. */
    @Override
    public void onSelectionChanged(int count) {
    }

    /** The chat keeps its messages on this device only: there are no older ones to load. */
    @Override
    public void onLoadMore(int page, int totalItemsCount) {
    }
}
