/*
 * Builds and sends the buddy registration form. onCreate wires the views and the TalentApi client,
 * then starts loadSkills, which turns each entry of the fetched skill array into a SkillItem plus
 * a CheckBox whose listener keeps the item's selected flag in step with the box. save reads only
 * that skills list, never the boxes themselves, and joins the picked names. It then checks the
 * three inputs and posts them as form fields. A reply whose status is "sukses" stores the returned
 * buddy id and replaces this screen with BuddyPageActivity; any other reply leaves the form open
 * for another try.
 */
package swv.ecc.ugm2.careerbuddy.buddy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppConstants;
import app.util.ErrorMessages;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import model.SkillItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import swv.ecc.ugm2.R;

/**
 * The buddy registration form, reached after the buddy training videos: work experience, why the
 * member wants to join, and the skills the member offers, picked from the skill list. Saving makes
 * the member a buddy.
 */
public class FormBuddyActivity extends AppCompatActivity {

    EditText experienceInput, reasonInput;
    LinearLayout skillsLayout;
    RelativeLayout progressLayout;
    /**
     * Filled by loadSkills in the server's order and read by save, so it is the only record of
     * which skills are ticked; it stays empty if the load fails, and then save always stops at the
     * skill check.
     */
    List<SkillItem> skills = new ArrayList<>();
    TalentApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_buddy_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Form Buddy");

        experienceInput = findViewById(R.id.ed_experience);
        reasonInput = findViewById(R.id.ed_reason);
        skillsLayout = findViewById(R.id.ll_skills);
        // Covers the screen while a request runs: hidden once the skill list answers, either way,
        // and shown again for the length of the save call.
        progressLayout = findViewById(R.id.rl_progres_bar);
        findViewById(R.id.rl_save).setOnClickListener(v -> save());

        // One client serves both calls, but the skill path is passed as it is while the register
        // path is prefixed with webBaseUrlSlash.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        loadSkills();
    }

    /** Every skill of the list, each as a box to tick. */
    private void loadSkills() {
        apiService.fetchResource(AppConstants.talentSearchSkillPath).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Hidden before the success check so that an error reply does not leave the
                // overlay up.
                progressLayout.setVisibility(View.GONE);
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), ErrorMessages.errorMessage(response.code()), Toast.LENGTH_SHORT).show();
                    return;
                }
                for (int i = 0; i < response.body().size(); i++) {
                    final SkillItem skill = new SkillItem();
                    // The number is the 1-based position in the reply, e.g. the third entry gets
                    // 3.
                    skill.setNumber(i + 1);
                    skill.setName(response.body().get(i).getAsJsonObject().get("label").getAsString());
                    skill.setSelected(false);
                    skills.add(skill);
                    CheckBox box = new CheckBox(FormBuddyActivity.this);
                    box.setText(skill.getName());
                    // Each listener captures its own final SkillItem, so ticking or unticking a
                    // box changes only that skill.
                    box.setOnCheckedChangeListener((button, checked) -> skill.setSelected(checked));
                    skillsLayout.addView(box);
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void save() {
        StringBuilder picked = new StringBuilder();
        for (SkillItem skill : skills) {
            // The comma goes in only once something is already written, e.g. ticking A and C gives
            // "A,C" with no leading comma.
            if (skill.isSelected()) picked.append(picked.length() > 0 ? "," : "").append(skill.getName());
        }
        // The checks run in this order and the first that fails shows its toast and sends nothing;
        // only an empty string is refused, so spaces alone pass.
        if (experienceInput.getText().toString().isEmpty()) {
            Toast.makeText(this, "Pengalaman kerja masih kosong.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (reasonInput.getText().toString().isEmpty()) {
            Toast.makeText(this, "Alasan bergabung masih kosong.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (picked.length() == 0) {
            Toast.makeText(this, "Pilih minimal satu skill.", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("user_id", AppConstants.memberTypeId);
        fields.put("work_experience", experienceInput.getText().toString());
        fields.put("interested_join", reasonInput.getText().toString());
        fields.put("skill", picked.toString());
        // Stays visible until one of the two callbacks hides it.
        progressLayout.setVisibility(View.VISIBLE);
        apiService.postFormFields(AppConstants.webBaseUrlSlash + AppConstants.buddyRegisterPath, fields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressLayout.setVisibility(View.GONE);
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), ErrorMessages.errorMessage(response.code()), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonObject reply = response.body();
                // The server's message is shown whatever the status; only "sukses" moves on.
                Toast.makeText(getApplicationContext(), reply.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                if (reply.get("status").getAsString().equals("sukses")) {
                    // the member's buddy id, for the buddy's own screens
                    AppConstants.buddyIdKey = reply.get("buddy_id").getAsString();
                    startActivity(new Intent(getApplicationContext(), BuddyPageActivity.class));
                    // Finishing means Back from BuddyPageActivity does not return to a form that
                    // has already been sent.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the Back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
