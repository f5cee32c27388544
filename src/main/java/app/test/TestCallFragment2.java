/*
 * Shows one test schedule of a job test call and lets the candidate act on it. The schedule is
 * picked by index from static data on TestCallDetailActivity. onCreateView fills the labels and
 * chooses a pass, rejection or administration message from isCalled, passStatus and selectionType.
 * When the candidate may confirm, the date decides whether the attend button works. That button
 * leads through showAttendConfirmDialog to submitAttendance, whose Retrofit callback recolours
 * confirmLayout through updateAttendView. A download click enqueues the attachment with
 * DownloadManager and registers a receiver, which onDestroy later unregisters; the fields shared
 * by the click, the receiver and the callbacks hold that state between calls.
 */
package app.test;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import swv.ecc.ugm2.vacancy.TestCallDetailActivity;
import swv.ecc.ugm2.vacancy.TestCallQrCodeActivity;

public class TestCallFragment2 extends Fragment {
    /**
     * Fetched from the system on the first download click; the receiver queries it, and the
     * receiver only exists after that click has assigned it.
     */
    private DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue; each click overwrites it, and the receiver's query
     * filters on this value.
     */
    private long downloadId;
    /**
     * Null until registerDownloadReceiver runs; it guards against registering twice and tells
     * onDestroy whether there is anything to unregister.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Shows the schedule's extra HTML text; mimeType and encoding below are the arguments passed
     * to its loadDataWithBaseURL call.
     */
    WebView extraWebView;
    /**
     * Rebuilt on every submission from the base URL, the attendance path and the current testId.
     */
    String requestUrl = "";
    /**
     * Holds the last error text, which is then shown in a toast.
     */
    String statusMessage = "";
    String mimeType = "text/html";
    String encoding = "utf-8";

    /**
     * Replaced by each submission; the callback is attached to whichever call was created last.
     */
    Call<JsonObject> pendingCall;
    /**
     * Created in onCreateView, so submitAttendance only works after the view has been built.
     */
    ProgressDialog progressDialog;
    TalentApi testCallApi;

    /**
     * Its background colour shows the attendance state: #27ac03 or green for attending, red for
     * not attending, grey once the test day has begun.
     */
    public RelativeLayout confirmLayout;
    RelativeLayout downloadBackground, downloadLayout;

    /**
     * Label inside confirmLayout that reads "Hadir" or "Tidak Hadir"; updateAttendView and
     * onCreateView both write it.
     */
    TextView attendText;



    /**
     * Listens for download completion and, on a successful status, starts an intent for the system
     * downloads list. It is registered once, and onDestroy unregisters it.
     */
    private void registerDownloadReceiver() {
        // A second click would otherwise register another receiver, and each registered receiver
        // would open the downloads list on completion.
        if (downloadReceiver != null) {
            return;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                    DownloadManager.Query query = new DownloadManager.Query();
                    // The query filters by the downloadId field recorded at enqueue time, not by
                    // the id carried in the broadcast, so only the most recently enqueued download
                    // is checked.
                    query.setFilterById(TestCallFragment2.this.downloadId);
                    Cursor c = downloadManager.query(query);

                    // An empty cursor, for example when the download entry no longer exists, makes
                    // the receiver do nothing.
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

                        // A failed or unfinished status shows nothing here; the user only sees
                        // DownloadManager's own notification.
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                            //buka daftar unduhan setelah file selesai diunduh
                            Intent open = new Intent();
                            // ACTION_VIEW_DOWNLOADS opens the system downloads list, not the
                            // downloaded file itself.
                            open.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);

                            TestCallFragment2.this.startActivity(open);
                        }
                    }
                }
            }
        };

        // Registered on the hosting activity, so onDestroy must unregister through the same
        // activity.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which this null check prevents when no download was clicked.
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }


    /**
     * "Ya" submits type 1 and "Tidak" type 2; closing the dialog without a button sends no
     * request.
     */
    private void showAttendConfirmDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("Apakah anda akan menghadiri test?")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitAttendance(1);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitAttendance(2);
                    }
                }).show();
    }


    /**
     * type is 1 for attending and 2 for not attending; the progress dialog stays up, not
     * cancelable, until one of the callbacks dismisses it.
     */
    private void submitAttendance(final int type) {
        progressDialog.setMessage("Proses data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The URL is built from the static testId of TestCallDetailActivity, which must be set
        // before a submission.
        requestUrl = AppConstants.apiBaseUrl + AppConstants.testAttendancePath + TestCallDetailActivity.testId;
        // Hashtable throws NullPointerException on a null value, so AppConstants.sessionCookie
        // must be set before submitting.
        Map<String, String> fields = new Hashtable<>();
        fields.put("token", AppConstants.sessionCookie);
        // Sent as the string "1" or "2".
        fields.put("type", "" + type);

        // A new Retrofit service with the factory's timeout settings is built for each submission.
        testCallApi = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        pendingCall = testCallApi.postFormFields(requestUrl, fields);
        // Retrofit on Android delivers these callbacks on the main thread, so they may touch views
        // and show toasts directly.
        pendingCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // getActivity() is null once the fragment is detached; returning here avoids
                // toasts and view updates without a context.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response tes", "bawah"+response.body().toString());
                        try {
                            // The Gson JsonObject is turned into text and parsed again with
                            // org.json to read the success field.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // getString throws JSONException when "success" is absent, which leads
                            // to the "JSON ERROR" toast; any other value than "OK" counts as
                            // failure.
                            String result = jsonObject.getString("success");
                            if (result.equals("OK")) {
                                Toast toast;

                                // The colour and label only change when the server answers "OK"; a
                                // failed update leaves the previous state visible.
                                if (type == 1) {
                                    updateAttendView(true);

                                } else if (type == 2) {
                                    updateAttendView(false);
                                }

                                toast = Toast.makeText(getActivity(), "Data berhasil diperbarui", Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                Toast toast = Toast.makeText(getActivity(), "Data gagal diperbarui", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            statusMessage = "JSON ERROR";
                            Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon Error",""+ response.errorBody());
                        }

                    } else {
                        // A successful HTTP status with an empty body gets the same code-based
                        // message as an error status.
                        statusMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error",""+ response.errorBody());
                    }
                } else {
                    statusMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error",""+ response.errorBody());
                }

                // Reached after every branch above, so the dialog closes whether the update worked
                // or not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a timeout or network error the view stays unchanged and a generic message is
                // shown.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                statusMessage = "Time out, check your connection";
                Toast.makeText(getActivity(), statusMessage, Toast.LENGTH_SHORT).show();
                Log.i("Response tes", " Error 2 "+t.toString());

            }
        });

    }

    /**
     * Uses plain Color.GREEN for attending, while onCreateView paints a stored attending state
     * with #27ac03.
     */
    private void updateAttendView(boolean isAttend) {
        if (isAttend) {
            confirmLayout.setBackgroundColor(Color.GREEN);
            attendText.setText("Hadir");

        } else {
            confirmLayout.setBackgroundColor(Color.RED);
            attendText.setText("Tidak Hadir");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root and attachToRoot false, the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_test_call_detail, null, false);
        // Index into testCallData.schedules; every schedule lookup below and in the listeners uses
        // this value, read once when the view is created.
        final int position = TestCallDetailActivity.currentTestIndex;

        progressDialog = new ProgressDialog(getActivity());
        TextView member= (TextView)v.findViewById(R.id.tv_member);
        downloadBackground = v.findViewById(R.id.rl_bg_download_file);
        downloadLayout = v.findViewById(R.id.rl_download_file);
        // The member label is shown only when AppConstants.defaultPage is 1.
        if (AppConstants.defaultPage == 1) {
            member.setVisibility(View.VISIBLE);
        } else {
            member.setVisibility(View.GONE);
        }
        Log.i("posisi item", position+"");

        final TextView introText = (TextView)v.findViewById(R.id.tv_intro);
        final TextView dateTestText = (TextView)v.findViewById(R.id.tv_date_test);
        final TextView timeTestText = (TextView)v.findViewById(R.id.tv_time_test);
        final TextView typeTestText = (TextView)v.findViewById(R.id.tv_type_test);
        final TextView roomText = (TextView)v.findViewById(R.id.tv_room);
        final TextView placeText = (TextView)v.findViewById(R.id.tv_place);
        final TextView addressText = (TextView)v.findViewById(R.id.tv_address);
        final TextView titleText = (TextView)v.findViewById(R.id.tvTitle);
        final TextView descText = (TextView)v.findViewById(R.id.tv_desc);
        attendText = (TextView)v.findViewById(R.id.tvAttend);
        final RelativeLayout locationPosition = (RelativeLayout)v.findViewById(R.id.rl_location);
        RelativeLayout attendBtn = (RelativeLayout)v.findViewById(R.id.rl_absen_test);
        final TextView status_call = (TextView)v.findViewById(R.id.tv_status_call);
        TextView extraTest = (TextView)v.findViewById(R.id.tv_extra_tes);

        extraWebView = (WebView)v.findViewById(R.id.web_extra_text);



        // When testArray holds more than one entry, the message gives testCount as the number of
        // batches.
        if (TestCallDetailActivity.testArray.length() > 1) {
            extraTest.setText("Peserta panggilan tes di bagi menjadi " + TestCallDetailActivity.testCount+" batch. Silakan cari nama Anda pada list peserta tes dan lihat jadwal tes di tab batch yang sesuai dengan batch Anda.");
        }

        extraTest.setVisibility(View.GONE);

        confirmLayout = v.findViewById(R.id.rl_confirm_test);

        RelativeLayout backgroundLocation = (RelativeLayout)v.findViewById(R.id.rl_background_location);
        RelativeLayout backgroundQrCode = (RelativeLayout)v.findViewById(R.id.rl_cetak_qr);
        RelativeLayout qrBackground = (RelativeLayout)v.findViewById(R.id.rl_bg_cetak_qr);
        qrBackground.setVisibility(View.GONE);


        // The {other_file} placeholder is removed from the extra text before it is wrapped in a
        // page whose body text is grey.
        String webText = "<html><head><style type=\"text/css\">" +
                "body{color: #494949;}" +
                "</style></head>" +
                "<body>" + TestCallDetailActivity.testCallData.extraText.replace("{other_file}", "") + "" +
                "</body></html>";

        // With a null base URL the page has no origin, so relative links in the extra text have
        // nothing to resolve against.
        extraWebView.loadDataWithBaseURL(null, webText, mimeType, encoding, null);

        // A location of "-" or an empty string hides the whole location row.
        if (TestCallDetailActivity.testCallData.schedules.get(position).location.equals("-") || TestCallDetailActivity.testCallData.schedules.get(position).location.equals("")) {
            backgroundLocation.setVisibility(View.GONE);
        } else {
            backgroundLocation.setVisibility(View.VISIBLE);

            // The location is expected as "latitude,longitude"; the click handler reads parts 0
            // and 1, so a value without a comma fails only when clicked.
            final String[] geoLocation = TestCallDetailActivity.testCallData.schedules.get(position).location.split(",");

            locationPosition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a location "-7.77,110.37" and place "Hall A" this builds
                    // "geo:-7.77,110.37?z=17&q=Hall A", a zoom-17 map with a search for the place.
                    String loc = "geo:" + geoLocation[0] + "," + geoLocation[1] + "?z=17&q="+TestCallDetailActivity.testCallData.schedules.get(position).place;
                    Uri gmmIntentUri = Uri.parse(loc);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Restricted to the Google Maps package; if it is not installed,
                    // resolveActivity returns null and the click does nothing.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });
        }
        // Spaces become %20 so the URL parses for DownloadManager; the same encoded form is split
        // below.
        final String fileUrl = TestCallDetailActivity.testCallData.schedules.get(position).fileUrl.replace(" ", "%20");

        String splitWord = "public/files/";
        // The URL must contain "public/files/", since words[1] is read next; without it the array
        // has one element and view creation throws.
        final String[] words = fileUrl.split(splitWord);
        Log.i("file download", fileUrl);

        // Only a file part longer than 21 characters shows the download row; for
        // ".../public/files/cv.pdf" the part "cv.pdf" has 6 characters, so the row is hidden.
        if (words[1].length() > 21) {
            downloadBackground.setVisibility(View.VISIBLE);
        } else {
            downloadBackground.setVisibility(View.GONE);
        }

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "File Lampiran di unduh.", Toast.LENGTH_LONG).show();

                // The last path segment becomes the saved file name and keeps any %20, so "my
                // file.pdf" is saved as "my%20file.pdf".
                final String[] parts = fileUrl.split("/");
                String fileName = parts[parts.length - 1];
                String url = fileName.replace("%20", "-");
                Log.i("Test Data Download", "_"+fileUrl);
                Log.i("Test Data Download", "_"+fileName);

                // Looked up on every click; the receiver reads this field when a download
                // finishes.
                downloadManager = (DownloadManager)getActivity().getSystemService( getActivity().DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));


                // The system notification stays visible during the download and after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


                // Saves into the app's own external files directory under its Downloads folder,
                // not into the shared Downloads directory.
                request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, fileName);

                // Each click starts a new download and replaces the remembered id, so the receiver
                // only checks the newest one.
                downloadId = downloadManager.enqueue(request);

                // The receiver is registered on the first click, after the enqueue that set
                // downloadId.
                registerDownloadReceiver();
            }
        });

        titleText.setVisibility(View.GONE);
        // Html.fromHtml renders the intro's HTML tags as styled text.
        introText.setText(Html.fromHtml(TestCallDetailActivity.testCallData.intro));
        // Shown as "day, date", for example "Senin, 12 Mei 2025"; the same date string is parsed
        // further down.
        dateTestText.setText(TestCallDetailActivity.testCallData.schedules.get(position).day +", "+TestCallDetailActivity.testCallData.schedules.get(position).date);
        timeTestText.setText(TestCallDetailActivity.testCallData.schedules.get(position).time);

        // Every type is followed by ", ", so ["TPA", "Interview"] shows "TPA, Interview, " with a
        // trailing separator.
        String skillAll = "";
        for (int i = 0; i < TestCallDetailActivity.testCallData.schedules.get(position).testTypes.length; i++) {
           skillAll += TestCallDetailActivity.testCallData.schedules.get(position).testTypes[i]+", ";
        }
        typeTestText.setText(skillAll);
        roomText.setText(TestCallDetailActivity.testCallData.schedules.get(position).room);

        // "Not Define" or an empty place hides the label and clears its text, so the QR screen
        // receives an empty place.
        if (TestCallDetailActivity.testCallData.schedules.get(position).place.equals("Not Define") || TestCallDetailActivity.testCallData.schedules.get(position).place.length() == 0) {
            placeText.setText("");
            placeText.setVisibility(View.GONE);
        } else {
            placeText.setText(TestCallDetailActivity.testCallData.schedules.get(position).place);
        }

        // Only the visibility depends on this check; the address text is still set below and still
        // goes to the QR screen.
        if (TestCallDetailActivity.testCallData.schedules.get(position).address.equals("Not Define") || TestCallDetailActivity.testCallData.schedules.get(position).address.length() == 0) {
            addressText.setVisibility(View.GONE);
        }


        addressText.setText(TestCallDetailActivity.testCallData.schedules.get(position).address);
        descText.setText(Html.fromHtml(TestCallDetailActivity.testCallData.schedules.get(position).description));
        String desc = descText.getText().toString();

        descText.setVisibility(View.GONE);

        //mengatur tampilan informasi tes
        LinearLayout linearText = (LinearLayout) v.findViewById(R.id.ll_content_test_data);


        TextView status_text = (TextView)v.findViewById(R.id.tv_status_call);
        // isCalled 1 with passStatus 0 shows the pass message but hides confirmation. In the
        // other branch, passStatus 0 shows a rejection or administration message.
        if (TestCallDetailActivity.testCallData.isCalled == 1) {
            // passStatus 0 and 1 show the same pass message, but only 1 reveals confirmLayout and
            // the date check.
            if (TestCallDetailActivity.testCallData.schedules.get(position).passStatus == 0) {
                linearText.setVisibility(View.VISIBLE);
                status_text.setText(Html.fromHtml("Selamat Anda <font color=\"#27ac03\"><b>LULUS</b></font> seleksi dan untuk tahap selanjutnya silakan mengikuti tes berikut ini."));
                confirmLayout.setVisibility(View.GONE);

            } else if (TestCallDetailActivity.testCallData.schedules.get(position).passStatus == 1) {
                //lulus seleksi dan bisa melakukan konfirmasi
                linearText.setVisibility(View.VISIBLE);
                status_text.setText(Html.fromHtml("Selamat Anda <font color=\"#27ac03\"><b>LULUS</b></font> seleksi dan untuk tahap selanjutnya silakan mengikuti tes berikut ini."));
                confirmLayout.setVisibility(View.VISIBLE);

                // Any attendStatus other than 1 or 2 leaves the layout's default colour and label,
                // meaning nothing has been confirmed yet.
                if (TestCallDetailActivity.testCallData.schedules.get(position).attendStatus == 1) {
                    confirmLayout.setBackgroundColor(Color.parseColor("#27ac03"));
                    attendText.setText("Hadir");

                } else if (TestCallDetailActivity.testCallData.schedules.get(position).attendStatus == 2) {

                    confirmLayout.setBackgroundColor(Color.RED);
                    attendText.setText("Tidak Hadir");
                }

                // The QR row is shown only when qrStatus is the string "1".
                if (TestCallDetailActivity.testCallData.qrStatus.equals("1")) {
                    qrBackground.setVisibility(View.VISIBLE);
                } else {
                    qrBackground.setVisibility(View.GONE);
                }

                // MMMM reads the English month names built below, whatever the device's locale.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                String dateTest = TestCallDetailActivity.testCallData.schedules.get(position).date;
                // The date must have three space-separated parts, day, Indonesian month name and
                // year; fewer parts throw when indexed.
                String[] testDate = dateTest.split(" ");
                // Stays empty when the month word matches none of the twelve names, which makes
                // the parse below fail.
                String monthName = "";

                //nama bulan diubah ke bahasa Inggris agar bisa di-parse
                if (testDate[1].equals("Januari")) {
                    monthName = "January";
                }
                if (testDate[1].equals("Februari")) {
                    monthName = "February";
                }
                if (testDate[1].equals("Maret")) {
                    monthName = "March";
                }
                if (testDate[1].equals("April")) {
                    monthName = "April";
                }
                if (testDate[1].equals("Mei")) {
                    monthName = "May";
                }
                if (testDate[1].equals("Juni")) {
                    monthName = "June";
                }
                if (testDate[1].equals("Juli")) {
                    monthName = "July";
                }
                if (testDate[1].equals("Agustus")) {
                    monthName = "August";
                }
                if (testDate[1].equals("September")) {
                    monthName = "September";
                }
                if (testDate[1].equals("Oktober")) {
                    monthName = "October";
                }
                if (testDate[1].equals("November")) {
                    monthName = "November";
                }
                if (testDate[1].equals("Desember")) {
                    monthName = "December";
                }

                // "12 Mei 2025" becomes "12 May 2025", which the English-locale formatter can
                // read.
                String textDate = testDate[0]+ " "+monthName+ " "+testDate[2];

                SimpleDateFormat dateFormatGMT = new SimpleDateFormat("yyyy-MM-dd");
                dateFormatGMT.setTimeZone(TimeZone.getDefault());

                // The current instant, including the time of day, is compared against the test
                // day's midnight.
                Date now = Calendar.getInstance().getTime();

                Date testingDate = null;
                // A parse failure is swallowed and leaves testingDate null, so the button's
                // enabled state is not touched at all.
                try {
                    testingDate = formatter.parse(textDate);
                    Log.i("Respon date", testingDate+"ini "+dateTest);
                } catch (ParseException e) {
                }

                if (testingDate != null) {
                    try {
                        // Formatting in the device's time zone and parsing back keeps the test
                        // date at local midnight of its day, which is compared with the current
                        // instant.
                        Date testDay = dateFormatGMT.parse(dateFormatGMT.format(testingDate));
                        // On the test day itself, midnight is already before now, so the button is
                        // disabled from the start of that day, not after it.
                        if (testDay.before(now)) {
                            // A disabled view does not deliver clicks, so the attendance dialog
                            // can no longer be opened; grey replaces any attendance colour.
                            attendBtn.setEnabled(false);
                            confirmLayout.setBackgroundColor(Color.GRAY);
                        } else {
                            attendBtn.setEnabled(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                //tidak bisa lihat detail dan melakukan absen test
                status_text.setText(Html.fromHtml("Mohon maaf untuk saat ini perusahaan masih melakukan proses seleksi administrasi. Prioritas panggilan tes saat ini hanya untuk peserta sesuai kualifikasi yang diharapkan perusahaan. Tetap semangat dan semoga sukses."));
                // Any passStatus other than 0 or 1 hides both the details and the confirmation and
                // shows the administration message.
                confirmLayout.setVisibility(View.GONE);
                linearText.setVisibility(View.GONE);
            }


        } else {
            //lulus seleksi = 0 maka kandidat tidak bisa melakukan konfirmasi atau melihat detail tes
            //lulus seleksi = 1 maka kandidat bisa melakukan konfirmasi dan melihat detail tes
            if (TestCallDetailActivity.testCallData.schedules.get(position).passStatus == 0) {
                String respon;

                //administrasi  == 2
                if (TestCallDetailActivity.testCallData.selectionType == 2) {
                    respon = "Mohon maaf untuk saat ini perusahaan masih melakukan proses seleksi administrasi. Prioritas panggilan tes saat ini hanya untuk peserta sesuai kualifikasi yang diharapkan perusahaan "+TestCallDetailActivity.testCallData.company+".<br>Tetap semangat dan semoga sukses.";
                } else {
                    respon = "<p>Dengan berat hati, kami sampaikan kamu <font color=\"red\"><b>TIDAK LULUS</b></font> seleksi ini, dikarenakan adanya kandidat lain yang lebih memenuhi kualifikasi yang kami harapkan.<br>" +
                            "Terima kasih sudah berpartisipasi dalam seleksi rekrutmen "+TestCallDetailActivity.testCallData.company+".<br>" +
                            "Semoga sukses selalu.</p>";
                }
                // Neither the confirmation nor the test details are shown to a candidate with
                // passStatus 0 in this branch.
                confirmLayout.setVisibility(View.GONE);
                linearText.setVisibility(View.GONE);
                status_text.setText(Html.fromHtml(respon));

            } else if (TestCallDetailActivity.testCallData.schedules.get(position).passStatus == 1) {
                //lulus seleksi dan bisa melakukan konfirmasi
                linearText.setVisibility(View.VISIBLE);
                // Same pass handling as when isCalled is 1: stored attendance colour, QR row and
                // the date check.
                status_text.setText(Html.fromHtml("Selamat Anda <font color=\"#27ac03\"><b>LULUS</b></font> seleksi dan untuk tahap selanjutnya silakan mengikuti tes berikut ini."));
                confirmLayout.setVisibility(View.VISIBLE);

                if (TestCallDetailActivity.testCallData.schedules.get(position).attendStatus == 1) {
                    confirmLayout.setBackgroundColor(Color.parseColor("#27ac03"));
                    attendText.setText("Hadir");

                } else if (TestCallDetailActivity.testCallData.schedules.get(position).attendStatus == 2) {

                    confirmLayout.setBackgroundColor(Color.RED);
                    attendText.setText("Tidak Hadir");
                }

                if (TestCallDetailActivity.testCallData.qrStatus.equals("1")) {
                    qrBackground.setVisibility(View.VISIBLE);
                } else {
                    qrBackground.setVisibility(View.GONE);
                }

                // Same conversion as above: the Indonesian month name is changed to English so the
                // English-locale pattern can parse it.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                String dateTest = TestCallDetailActivity.testCallData.schedules.get(position).date;
                String[] testDate = dateTest.split(" ");
                String monthName = "";

                //nama bulan diubah ke bahasa Inggris agar bisa di-parse
                if (testDate[1].equals("Januari")) {
                    monthName = "January";
                }
                if (testDate[1].equals("Februari")) {
                    monthName = "February";
                }
                if (testDate[1].equals("Maret")) {
                    monthName = "March";
                }
                if (testDate[1].equals("April")) {
                    monthName = "April";
                }
                if (testDate[1].equals("Mei")) {
                    monthName = "May";
                }
                if (testDate[1].equals("Juni")) {
                    monthName = "June";
                }
                if (testDate[1].equals("Juli")) {
                    monthName = "July";
                }
                if (testDate[1].equals("Agustus")) {
                    monthName = "August";
                }
                if (testDate[1].equals("September")) {
                    monthName = "September";
                }
                if (testDate[1].equals("Oktober")) {
                    monthName = "October";
                }
                if (testDate[1].equals("November")) {
                    monthName = "November";
                }
                if (testDate[1].equals("Desember")) {
                    monthName = "December";
                }

                String textDate = testDate[0]+ " "+monthName+ " "+testDate[2];

                SimpleDateFormat dateFormatGMT = new SimpleDateFormat("yyyy-MM-dd");
                dateFormatGMT.setTimeZone(TimeZone.getDefault());

                Date now = Calendar.getInstance().getTime();

                Date testingDate = null;
                try {
                    testingDate = formatter.parse(textDate);
                    Log.i("Respon date", testingDate+"ini "+dateTest);
                } catch (ParseException e) {
                }

                if (testingDate != null) {
                    try {
                        // Moves the test date to local midnight before comparing it with now, as
                        // in the first branch.
                        Date testDay = dateFormatGMT.parse(dateFormatGMT.format(testingDate));
                        if (testDay.before(now)) {
                            attendBtn.setEnabled(false);
                            confirmLayout.setBackgroundColor(Color.GRAY);
                        } else {
                            attendBtn.setEnabled(true);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                //tidak bisa lihat detail dan melakukan absen test
                status_text.setText(Html.fromHtml("Mohon maaf untuk saat ini perusahaan masih melakukan proses seleksi administrasi. Prioritas panggilan tes saat ini hanya untuk peserta sesuai kualifikasi yang diharapkan perusahaan. Tetap semangat dan semoga sukses."));
                // Same fallback as when isCalled is 1: details and confirmation hidden.
                confirmLayout.setVisibility(View.GONE);
                linearText.setVisibility(View.GONE);
            }
        }


        // Works only while attendBtn is enabled; the date check above may have disabled it.
        attendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttendConfirmDialog();
            }
        });

        backgroundQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the schedule id and the text currently shown in the labels, so any
                // cleared or hidden values reach the QR screen as shown.
                getActivity().startActivity(
                        new Intent(getActivity(), TestCallQrCodeActivity.class)
                        .putExtra("id", TestCallDetailActivity.testCallData.id)
                        .putExtra("date", dateTestText.getText().toString())
                        .putExtra("time", timeTestText.getText().toString())
                        .putExtra("room", roomText.getText().toString())
                        .putExtra("place", placeText.getText().toString())
                        .putExtra("address", addressText.getText().toString())
                        .putExtra("type", typeTestText.getText().toString())
                );
            }
        });

        // The view is returned with all listeners attached; position is not read again after this
        // point.
        return v;
    }
}
