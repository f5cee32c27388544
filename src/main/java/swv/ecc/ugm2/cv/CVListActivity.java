/*
 * Builds a fixed menu of CV sections, one list row per entry in the AppConstants title array. Each
 * row is a Member holding the resolved title string and the matching activity class, and the rows
 * are shown through MemberAdapter in a vertical list with dividers. The parallel AppConstants
 * arrays are read at the same index, so their lengths must agree. The up arrow and the back button
 * both close the screen.
 */
package swv.ecc.ugm2.cv;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.adapter.MemberAdapter;

import java.util.ArrayList;
import java.util.List;

import model.Member;

import app.util.AppConstants;

import swv.ecc.ugm2.R;

public class CVListActivity extends AppCompatActivity  {

    RecyclerView recyclerView;
    MemberAdapter adapter;
    List<Member> items = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_list_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
       getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // kita buat layoutnya dalam bentuk linear layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // set layoutnya ke resyclreview
        recyclerView.setLayoutManager(layoutManager);
        // Draws the line_divider drawable between rows of the vertical list.
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
        recyclerView.addItemDecoration(itemDecor);

        items  = new ArrayList<>();
        // Index i is used in every parallel array, so each must have at least as many entries as
        // cvTitleResIds, or indexing throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < AppConstants.cvTitleResIds.length; i++) {
            Member item = new Member();
            item.title =   getResources().getString(AppConstants.cvTitleResIds[i]);
            int iconResId = AppConstants.cvIconResIds[i];
            int code = AppConstants.cvCodes[i];
            item.activityClass = AppConstants.cvActivityClasses[i];
            items.add(item);
        }
//         kirim data ke adapter
        adapter = new MemberAdapter(this, items);
//      set adapter ke recyclerview
        recyclerView.setAdapter(adapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is handled like the back button; any other item goes to the default
        // handling.
        int id = item.getItemId();
        switch (id) {
//            action bar button back
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
