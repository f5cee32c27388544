/*
 * Base activity for a list of chat dialogs: a long click on a DialogItem shows a short toast with
 * its title, and onCreate builds an ImageLoader that loads each URL into its ImageView with
 * Picasso. The short-click handler is left to subclasses, and dialogsList is not assigned here.
 */
package app.webview;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

import com.stfalcon.chatkit.commons.ImageLoader;

import model.DialogItem;

public abstract class DialogActivity extends AppCompatActivity implements DialogsListAdapter.OnDialogClickListener<DialogItem>, DialogsListAdapter.OnDialogLongClickListener<DialogItem> {
    protected DialogsListAdapter<DialogItem> dialogsList;
    protected ImageLoader imageLoader;

    @Override
    public void onDialogLongClick(DialogItem dialog) {
        Toast.makeText(this, dialog.getTitle(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageLoader is null until this onCreate runs, so subclasses must call super.onCreate
        // before using it.
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Picasso.get().load(url).into(imageView);
            }
        };
    }
}
