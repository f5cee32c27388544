/*
 * Shows the entry screen for becoming a talent, with a toolbar whose Up arrow acts as Back. The
 * shared AppConstants.isSyncing flag, read once when the screen is created, decides which of two
 * panels is shown. Two tappable rows open TermTalentActivity and MyBuddyActivity.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppConstants;

import swv.ecc.ugm2.R;

public class BecomeTalentActivity extends AppCompatActivity {

    /**
     * Up in onOptionsItemSelected is routed here, so Up and the system Back key both take this
     * path and close the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.becometalent_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Become a talent");
        }


        RelativeLayout rlStartTalent = (RelativeLayout) findViewById(R.id.rl_start_talent);
        RelativeLayout rlBecomeTalent = (RelativeLayout) findViewById(R.id.rl_become_talent);
        RelativeLayout rlLimitTalent = (RelativeLayout) findViewById(R.id.rl_limit_talent);

        // The flag is checked only in onCreate, so a change while the screen is open is not
        // reflected until the activity is recreated. Exactly one of the two panels is visible:
        // when syncing, the limit panel replaces the become-talent panel.
        if(AppConstants.isSyncing){
            rlBecomeTalent.setVisibility(View.GONE);
            rlLimitTalent.setVisibility(View.VISIBLE);
        }else{
            rlBecomeTalent.setVisibility(View.VISIBLE);
            rlLimitTalent.setVisibility(View.GONE);
        }
        // This listener is attached whatever the flag holds.
        rlStartTalent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),TermTalentActivity.class));
            }
        });

        RelativeLayout rl_buddy = (RelativeLayout) findViewById(R.id.rl_my_buddy);

        rl_buddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),MyBuddyActivity.class));
            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The careerbuddy_menu items are added to the toolbar.
        getMenuInflater().inflate(R.menu.careerbuddy_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the Up arrow enabled in onCreate.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:break;
        }

        return super.onOptionsItemSelected(item);
    }
}
