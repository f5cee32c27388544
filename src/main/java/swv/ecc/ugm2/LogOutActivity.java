/*
 * Runs once and closes itself: it wipes the saved preferences and resets the shared session fields
 * in AppConstants. It then starts the login screen on a fresh task.
 */
package swv.ecc.ugm2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppConstants;

/**
 * Ends the session, when the member logs out or the server says the session has ended: the saved
 * login is cleared and the login screen opens as the only screen.
 */
public class LogOutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit writes synchronously, so the saved login is gone before the login screen starts,
        // and a restart cannot restore it.
        getSharedPreferences(AppConstants.prefsName, Activity.MODE_PRIVATE).edit().clear().commit();
        AppConstants.bearerToken = "-";
        AppConstants.memberTypeId = "-";
        AppConstants.defaultPage = 0;

        // NEW_TASK with CLEAR_TASK removes every earlier screen, so Back cannot return into the
        // ended session.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
