/*
 * Receives opened links, forwards each to the matching screen, then finishes itself so it never
 * stays on the back stack. handleIntent accepts only the fixed live host and
 * AppConstants.devServerHost, and picks a target from the path segments, with the first matching
 * rule winning. Links on any other host, and launches with no data, start nothing.
 */
package swv.ecc.ugm2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import app.util.AppConstants;

public class CheckURLActivity extends Activity {

     Uri uri;
     String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // Routes an opened link from one of the known hosts to the matching screen.
    private void handleIntent() {
        // Without link data, e.g. a plain launch, nothing is started and the activity just
        // finishes.
        if (getIntent().getData() != null) {
            uri = getIntent().getData();



            if(uri.getHost().equals("careers.example") || uri.getHost().equals(AppConstants.devServerHost) ) {


                List<String> segments = uri.getPathSegments();

                Log.i("Respon", "link url share" + segments.size());
                Log.i("Respon", "link url share" + segments.toString());

                Intent intent = null;

                // Checked first, so on either host any link whose third segment is "reset" goes to
                // PasswordResetActivity.
                if (segments.size() > 2 && segments.get(2).equals("reset")) {
                    url = "" + uri.toString();

                    // The reset code follows the "cd=" parameter.
                    String[] cds = url.split("cd=");

                    Log.i("Respon Reset", "atas "+ cds.length + "-" + cds.toString());
                    // The text between the first "cd=" and any later "cd=" is stored, e.g.
                    // ".../x/y/reset?cd=AB12" stores "AB12"; with no "cd=" an empty string is
                    // stored.
                    AppConstants.emptyPathPlaceholder = cds.length > 1 ? cds[1] : "";

                    intent = new Intent(getApplicationContext(), PasswordResetActivity.class);
                } else {

                    // Only the dev host has this two-segment login rule; the full link is passed
                    // as the "url" extra.
                    if (uri.getHost().equals(AppConstants.devServerHost) && segments.size() == 2 && segments.get(1).equals("login")) {
                        url = "" + uri.toString();
                        Log.i("Respon Verifi Email DC", url + " link url sharex - " + segments.size());

                        Intent notificationIntent = new Intent(this, VerifikasiEmailWebWiewActivity.class)
                                .putExtra("from", "verifikasi")
                                .putExtra("url", url);

                        intent = notificationIntent;
                    } else {


                        // The live host's single-segment login opens VerificationEmailActivity
                        // without passing the link.
                        if (uri.getHost().equals("careers.example") && segments.size() == 1 && segments.get(0).equals("login")) {

                            Log.i("Respon Veri E Live", "link url sharexxxx - " + segments.size());
                            intent = new Intent(this, VerificationEmailActivity.class);

                        } else {

                            // A three-segment path ending in "email" on the dev host does not
                            // match here and falls through to the catch-all web view.
                            if (uri.getHost().equals("careers.example") && segments.size() == 3 && segments.get(2).equals("email")) {
                                url = "" + uri.toString();
                                Log.i("Respon 3", "link url share verifikasi" + segments.size());


                                Intent notificationIntent = new Intent(this, VerifikasiEmailWebWiewActivity.class)
                                        .putExtra("from", "verifikasi")
                                        .putExtra("url", url);

                                intent = notificationIntent;

                            } else {

                                if (uri.getHost().equals("careers.example") && segments.size() == 1 && segments.get(0).equals("privacy-policy")) {
                                    url = "" + uri.toString();
                                    Log.i("Respon privacy", "link url share privacy " + segments.size());
                                    intent = new Intent(this, KebijakanPrivasiActivity.class);

                                } else {

                                    Log.i("Respon entah", "link url gagal" + segments.size());

                                    url = "" + uri.toString();
                                    // Any other path on an accepted host opens in
                                    // AllUrlWebWiewActivity with the full link as "to_url".
                                    intent = new Intent(this, AllUrlWebWiewActivity.class)
                                            .putExtra("to_url", url);

                                }
                            }
                        }
                    }
                }
                // Every branch above sets intent, so an accepted host always starts exactly one
                // activity.
                startActivity(intent);


            }else {
                Log.i("Respon akhir", "paling bawah");
            }

        }
        // Runs on every path, so this routing screen closes after handing off.
        finish();
    }
}
