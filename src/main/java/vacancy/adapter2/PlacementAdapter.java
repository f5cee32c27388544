/*
 * Ticks and unticks placements through the helper's id-prefix queries. Before storing a new
 * choice, it clears the choice that excludes it.
 */
package vacancy.adapter2;

import android.content.Context;

import java.util.ArrayList;

import app.util.PlacementItem;

/**
 * The placements of the search filter dialog; ticking a row stores it in the selected placements.
 * "Semua Penempatan" (id "0") and the single placements exclude each other.
 */
public class PlacementAdapter extends FilterSelectAdapter<PlacementItem> {

    public PlacementAdapter(Context context, ArrayList<PlacementItem> items) {
        super(context, items);
    }

    @Override
    protected String label(PlacementItem item) {
        return item.name;
    }

    @Override
    protected boolean isSelected(PlacementItem item) {
        return helper.countPlacementSelectsByIdPrefix(item.id) > 0;
    }

    @Override
    protected void toggle(PlacementItem item) {
        if (isSelected(item)) {
            helper.deletePlacementSelectsByIdPrefix(item.id);
        } else {
            // Example: with "3" and "5" stored, ticking "0" clears both and stores only "0". With
            // "0" stored, ticking "3" removes "0" first and then stores "3".
            if (item.id.equals("0")) helper.clearPlacementSelects();
            else helper.deletePlacementSelectsByIdPrefix("0");
            helper.insertPlacementSelect(item);
        }
        // Ticking one row can untick others, so every row is redrawn from the database.
        notifyDataSetChanged();
    }
}
