/*
 * Gives FilterSelectAdapter a major's name and its ticked state. That state lives in the helper's
 * selected-majors store, not in the item, so ticks last beyond this adapter.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

import app.util.MajorItem;
import vacancy.adapter2.FilterSelectAdapter;

/** The majors of the search filter dialog; ticking a row stores it in the selected majors. */
public class MajorAdapter extends FilterSelectAdapter<MajorItem> {

    public MajorAdapter(Context context, ArrayList<MajorItem> items) {
        super(context, items);
    }

    @Override
    protected String label(MajorItem item) {
        return item.name;
    }

    @Override
    protected boolean isSelected(MajorItem item) {
        // A row counts as ticked when the store holds at least one entry with the row's id.
        return helper.countSelectMajorsById(item.id) > 0;
    }

    @Override
    protected void toggle(MajorItem item) {
        // The store is read before each change, so a second tap on the same row undoes the first.
        if (isSelected(item)) helper.deleteSelectMajor(item.id);
        else helper.insertSelectMajor(item);
    }
}
