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

/** The position categories of the search filter dialog; ticking a row stores it in the selected positions. */
public class CategoryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PlacementItem> items;
    private final JobDatabaseHelper helper;

    public CategoryAdapter(Context context, ArrayList<PlacementItem> items) {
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
        row.setChecked(helper.countPositionSelectsById(item.id) > 0);
        row.setOnClickListener(v -> {
            if (helper.countPositionSelectsById(item.id) > 0) helper.deletePositionSelect(item.id);
            else helper.insertPositionSelect(item);
        });
        return row;
    }
}
