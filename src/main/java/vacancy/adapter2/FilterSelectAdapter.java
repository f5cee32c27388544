/*
 * Base for the filter dialog's tick lists. Subclasses say how an item is labelled, whether it is
 * stored as selected and how a tap changes that. This class turns each item into a CheckBox row.
 * The tick is read back from the database on every getView, so the stored selection, not the view,
 * decides what shows.
 */
package vacancy.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import app.util.JobDatabaseHelper;
import swv.ecc.ugm2.R;

/** A ticked list of the search filter dialog: a row is ticked while its item is stored as selected. */
public abstract class FilterSelectAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final ArrayList<T> items;
    protected final JobDatabaseHelper helper;

    protected FilterSelectAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
        // Each adapter opens its own JobDatabaseHelper on the given context and shares it with its
        // subclasses through this field.
        this.helper = new JobDatabaseHelper(context);
    }

    protected abstract String label(T item);

    protected abstract boolean isSelected(T item);

    /** Stores the item as selected, or removes it when it already is. */
    protected abstract void toggle(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is, so the root of item_filter_select must be a CheckBox for
        // this cast to hold.
        CheckBox row = (CheckBox) (view != null ? view : LayoutInflater.from(context).inflate(R.layout.item_filter_select, parent, false));
        final T item = items.get(position);
        row.setText(label(item));
        row.setChecked(isSelected(item));
        // The listener is set again on every bind, so a recycled row toggles the item it now
        // shows, not the one it first held.
        row.setOnClickListener(v -> toggle(item));
        return row;
    }
}
