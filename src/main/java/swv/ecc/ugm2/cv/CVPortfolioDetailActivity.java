/*
 * Edits one CV portfolio entry in place. onCreate copies the static selectedItem's name,
 * description and link into three fields. save sends all three as text/plain parts to the entry's
 * own address through the talent Retrofit client. Only on success are the edited values written
 * back into that same object, so anything still holding it sees the change, and then the screen
 * closes. A failed reply or a timeout leaves both the object and the screen as they were.
 */
package swv.ecc.ugm2.cv;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.util.AppConstants;
import app.util.ErrorMessages;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import model.PortfolioItem;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import swv.ecc.ugm2.R;

/**
 * Edits one portfolio entry of the CV: its name, description and link. The entry comes in the
 * static selectedItem, which CvPortfolioAdapter sets before starting this screen ("status"
 * "update"); saving sends the three fields as multipart text parts to the entry's address.
 */
public class CVPortfolioDetailActivity extends AppCompatActivity {

    /**
     * Must be set before this screen starts, because onCreate reads it at once; it is also the
     * object that save changes.
     */
    public static PortfolioItem selectedItem;
    EditText nameInput, descriptionInput, urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_portfolio_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameInput = findViewById(R.id.ed_name);
        descriptionInput = findViewById(R.id.ed_desc);
        urlInput = findViewById(R.id.ed_url);
        nameInput.setText(selectedItem.name);
        descriptionInput.setText(selectedItem.description);
        urlInput.setText(selectedItem.url);
        findViewById(R.id.rl_save).setOnClickListener(view -> save());
    }

    private void save() {
        Map<String, RequestBody> parts = new HashMap<>();
        // All three parts are always sent, changed or not and even when empty; nothing here checks
        // the input.
        parts.put("portfolio_name", RequestBody.create(MediaType.get("text/plain"), nameInput.getText().toString()));
        parts.put("portfolio_desc", RequestBody.create(MediaType.get("text/plain"), descriptionInput.getText().toString()));
        parts.put("portfolio_url", RequestBody.create(MediaType.get("text/plain"), urlInput.getText().toString()));
        // The entry's id is appended directly to the portfolio path, so the path must end ready to
        // take it.
        String url = AppConstants.webBaseUrlSlash + AppConstants.cvPortfolioItemPath + selectedItem.id;
        // Unlike the other screens here, this uses createTalentRetrofit rather than the default
        // client.
        TalentApi api = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);
        api.uploadMultipartPart(url, parts).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // The fields are read again when the reply arrives, and they are copied back
                    // only after a success, so a failed save leaves the entry untouched.
                    selectedItem.name = nameInput.getText().toString();
                    selectedItem.description = descriptionInput.getText().toString();
                    selectedItem.url = urlInput.getText().toString();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), ErrorMessages.errorMessage(response.code()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_error_time_out), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without saving.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
