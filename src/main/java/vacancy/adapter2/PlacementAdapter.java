package vacancy.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import app.util.JobDatabaseHelper;
import app.util.PlacementItem;
import swv.ecc.ugm2.R;

/**
 * The placements of the search filter dialog; ticking a row stores it in the selected placements.
 * "Semua Penempatan" (id "0") and the single placements exclude each other.
 */
public class PlacementAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PlacementItem> items;
    private final JobDatabaseHelper helper;

    public PlacementAdapter(Context context, ArrayList<PlacementItem> items) {
        this.context = context;
        this.items = items;
        this.helper = new JobDatabaseHelper(context);
    }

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
        CheckBox row = (CheckBox) (view != null ? view : LayoutInflater.from(context).inflate(R.layout.item_filter_select, parent, false));
        final PlacementItem item = items.get(position);
        row.setText(item.name);
        row.setChecked(helper.countPlacementSelectsByIdPrefix(item.id) > 0);
        row.setOnClickListener(v -> {
            if (helper.countPlacementSelectsByIdPrefix(item.id) > 0) {
                helper.deletePlacementSelectsByIdPrefix(item.id);
            } else {
                if (item.id.equals("0")) helper.clearPlacementSelects();
                else helper.deletePlacementSelectsByIdPrefix("0");
                helper.insertPlacementSelect(item);
            }
            notifyDataSetChanged();
        });
        return row;
    }
}
