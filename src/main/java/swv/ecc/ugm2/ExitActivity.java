/*
 * Closes itself at once: onCreate calls onBackPressed, which finishes the activity and moves the
 * whole task to the background.
 */
package swv.ecc.ugm2;

import android.os.Bundle;

public class ExitActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackPressed();
    }
}
