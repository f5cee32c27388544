package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import app.util.JobDatabaseHelper;
import app.util.MajorItem;
import swv.ecc.ugm2.R;

/** The majors of the search filter dialog; ticking a row stores it in the selected majors. */
public class MajorAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<MajorItem> items;
    private final JobDatabaseHelper helper;

    public MajorAdapter(Context context, ArrayList<MajorItem> items) {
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
        final MajorItem item = items.get(position);
        row.setText(item.name);
        row.setChecked(helper.countSelectMajorsById(item.id) > 0);
        row.setOnClickListener(v -> {
            if (helper.countSelectMajorsById(item.id) > 0) helper.deleteSelectMajor(item.id);
            else helper.insertSelectMajor(item);
        });
        return row;
    }
}
