/*
 * Ties each position category to the position-select table through the helper. A row is ticked
 * while a select with its id exists, and a tap adds or removes that select.
 */
package vacancy.adapter2;

import android.content.Context;

import java.util.ArrayList;

import app.util.PlacementItem;

/** The position categories of the search filter dialog; ticking a row stores it in the selected positions. */
public class CategoryAdapter extends FilterSelectAdapter<PlacementItem> {

    public CategoryAdapter(Context context, ArrayList<PlacementItem> items) {
        super(context, items);
    }

    @Override
    protected String label(PlacementItem item) {
        return item.name;
    }

    @Override
    protected boolean isSelected(PlacementItem item) {
        return helper.countPositionSelectsById(item.id) > 0;
    }

    @Override
    protected void toggle(PlacementItem item) {
        // No refresh follows, because a click on a CheckBox already flips its own tick.
        if (isSelected(item)) helper.deletePositionSelect(item.id);
        else helper.insertPositionSelect(item);
    }
}
