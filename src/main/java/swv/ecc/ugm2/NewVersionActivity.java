/*
 * Shows the version named in the "version" extra inside a string resource message, and sends the
 * update button to the store.
 */
package swv.ecc.ugm2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Tells the member that the version given by SplashActivity is out, and opens its store page. */
public class NewVersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_version);

        TextView versionText = findViewById(R.id.tv_new_version);
        versionText.setText(getString(R.string.new_version_message, getIntent().getStringExtra("version")));

        Button updateButton = findViewById(R.id.btn_update);
        // getPackageName gives this app's own id, so the market: link opens the store page of this
        // app.
        updateButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()))));
    }
}
