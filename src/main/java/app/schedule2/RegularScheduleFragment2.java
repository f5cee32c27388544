/*
 * Shows a grid of consultation slots, five weekdays by seven hours, for up to five weeks fetched
 * from the server, and books the slot the user taps. Loading runs as a fixed chain.
 * resetLoadingState empties the shared lists. loadSubjects fills the topic lists and then calls
 * loadSchedule, which stores each week's slots, pads each of the five stored weeks to 35 entries
 * with buildDaySlots, reads the holidays and calls setupSpinners. showSlotAvailability points
 * currentSlots and currentStatuses at the chosen week, and markHolidaySlots marks holiday hours
 * and paints each row, icon and button from those statuses. A tap passes through onSlotClicked,
 * compareSlotWithNow and a confirmation dialog to bookSlot, and network failures switch to an
 * error panel whose click either reloads or opens the logout screen.
 */
package app.schedule2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.LoadListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.AllPaymentActivity;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.ConsultationRequest;
import career.request.RetrofitFactory;

/**
 * Keeps all screen state in fields: the view references of the 35-cell grid, the per-week slot and
 * status lists, and the topic and holiday lists. Grid index n stands for day n / 7 (Monday 0 to
 * Friday 4) and hour position n % 7, in the order 9, 10, 11, 13, 14, 15, 16. The click listeners,
 * the row and icon painting and the lists built by buildDaySlots all use this same numbering.
 */
public class RegularScheduleFragment2 extends Fragment implements LoadListener {

    /**
     * Day-of-month headers for the five columns. showSlotAvailability fills them from the selected
     * week's label, not from the slot strings.
     */
    TextView mondayDate,
            tuesdayDate,
            wednesdayDate,
            thursdayDate,
            fridayDate;

    /**
     * Tap targets of the 35 cells. markHolidaySlots disables all of them and then enables only the
     * cells whose status is neither "booked" nor "libur", so only those can reach onSlotClicked by
     * a tap.
     */
    RelativeLayout mondayAt9Button,
            tuesdayAt9Button,
            wednesdayAt9Button,
            thursdayAt9Button,
            fridayAt9Button,
            mondayAt10Button,
            tuesdayAt10Button,
            wednesdayAt10Button,
            thursdayAt10Button,
            fridayAt10Button,
            mondayAt11Button,
            tuesdayAt11Button,
            wednesdayAt11Button,
            thursdayAt11Button,
            fridayAt11Button,
            mondayAt13Button,
            tuesdayAt13Button,
            wednesdayAt13Button,
            thursdayAt13Button,
            fridayAt13Button,
            mondayAt14Button,
            tuesdayAt14Button,
            wednesdayAt14Button,
            thursdayAt14Button,
            fridayAt14Button,
            mondayAt15Button,
            tuesdayAt15Button,
            wednesdayAt15Button,
            thursdayAt15Button,
            fridayAt15Button,
            mondayAt16Button,
            tuesdayAt16Button,
            wednesdayAt16Button,
            thursdayAt16Button,
            fridayAt16Button;

    /**
     * Cell backgrounds. markHolidaySlots paints each one from the matching status: the available
     * colour, white for "libur", or the booked colour for anything else.
     */
    LinearLayout mondayAt9Row,
            tuesdayAt9Row,
            wednesdayAt9Row,
            thursdayAt9Row,
            fridayAt9Row,
            mondayAt10Row,
            tuesdayAt10Row,
            wednesdayAt10Row,
            thursdayAt10Row,
            fridayAt10Row,
            mondayAt11Row,
            tuesdayAt11Row,
            wednesdayAt11Row,
            thursdayAt11Row,
            fridayAt11Row,
            mondayAt13Row,
            tuesdayAt13Row,
            wednesdayAt13Row,
            thursdayAt13Row,
            fridayAt13Row,
            mondayAt14Row,
            tuesdayAt14Row,
            wednesdayAt14Row,
            thursdayAt14Row,
            fridayAt14Row,
            mondayAt15Row,
            tuesdayAt15Row,
            wednesdayAt15Row,
            thursdayAt15Row,
            fridayAt15Row,
            mondayAt16Row,
            tuesdayAt16Row,
            wednesdayAt16Row,
            thursdayAt16Row,
            fridayAt16Row;

    /**
     * scheduleSpinner picks the week, and its position goes to selectedScheduleIndex. topicSpinner
     * picks the consultation topic, and its position goes to selectedTopicIndex.
     */
    Spinner scheduleSpinner, topicSpinner;

    /**
     * Status icons of the 35 cells, one per grid index. markHolidaySlots sets each to the booked,
     * unavailable or available drawable.
     */
    ImageView mondayAt9Icon;
    ImageView tuesdayAt9Icon;
    ImageView wednesdayAt9Icon;
    ImageView thursdayAt9Icon;
    ImageView fridayAt9Icon;

    ImageView mondayAt10Icon;
    ImageView tuesdayAt10Icon;
    ImageView wednesdayAt10Icon;
    ImageView thursdayAt10Icon;
    ImageView fridayAt10Icon;

    ImageView mondayAt11Icon;
    ImageView tuesdayAt11Icon;
    ImageView wednesdayAt11Icon;
    ImageView thursdayAt11Icon;
    ImageView fridayAt11Icon;


    ImageView mondayAt13Icon;
    ImageView tuesdayAt13Icon;
    ImageView wednesdayAt13Icon;
    ImageView thursdayAt13Icon;
    ImageView fridayAt13Icon;


    ImageView mondayAt14Icon;
    ImageView tuesdayAt14Icon;
    ImageView wednesdayAt14Icon;
    ImageView thursdayAt14Icon;
    ImageView fridayAt14Icon;


    ImageView mondayAt15Icon;
    ImageView tuesdayAt15Icon;
    ImageView wednesdayAt15Icon;
    ImageView thursdayAt15Icon;
    ImageView fridayAt15Icon;


    ImageView mondayAt16Icon;
    ImageView tuesdayAt16Icon;
    ImageView wednesdayAt16Icon;
    ImageView thursdayAt16Icon;
    ImageView fridayAt16Icon;

    /**
     * The last request that was enqueued. loadSubjects, loadSchedule and bookSlot each overwrite
     * it, so it refers only to the latest call.
     */
    Call<JsonObject> call;
    /**
     * API proxy. It is rebuilt from RetrofitFactory before every request rather than kept between
     * them.
     */
    TalentApi apiService;
    /**
     * Together with contentLayout these form a three-state screen: resetLoadingState shows only
     * the progress panel, showConnectionError shows the error panel, and setupSpinners shows only
     * the content.
     */
    RelativeLayout progressLayout,connectionLayout;
    LinearLayout contentLayout;
    TextView errorText;
    /**
     * Blocking dialog shown while a booking request runs. bookSlot creates it and its callbacks
     * dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Each request overwrites requestUrl. errorMessage holds the text of the last failure, and the
     * error panel's click handler also reads it to choose between logout and reload.
     */
    String requestUrl = "", errorMessage;

    /**
     * Adapter of scheduleSpinner. setupSpinners recreates it over scheduleLabels after every load.
     */
    ArrayAdapter<String> scheduleAdapter = null;
    /**
     * One label per week, in the server's order, so label i describes slotsDay i and statusDay i
     * for i from 0 to 4. showSlotAvailability parses the selected label for the column dates,
     * which ties it to the five-token format built in loadSchedule.
     */
    ArrayList<String> scheduleLabels = new ArrayList<>();
    /**
     * Week 0's slot strings ("yyyy-MM-dd HH:mm:ss") and statuses, aligned by index. loadSchedule
     * first appends the raw server entries, and buildDaySlots then replaces both lists with
     * 35-entry lists in grid order. Weeks 1 to 4 below work the same way.
     */
    ArrayList<String> slotsDay0 = new ArrayList<>();
    ArrayList<String> statusDay0 = new ArrayList<>();
    ArrayList<String> slotsDay1 = new ArrayList<>();
    ArrayList<String> statusDay1 = new ArrayList<>();
    ArrayList<String> slotsDay2 = new ArrayList<>();
    ArrayList<String> statusDay2 = new ArrayList<>();
    /**
     * Position of scheduleSpinner. It decides which stored week showSlotAvailability and
     * markSlotBooked work on.
     */
    int selectedScheduleIndex = 0;
    /**
     * Stays true until the week spinner reports its first selection. resetLoadingState sets it
     * back to true before each reload, so the skip happens again after every setupSpinners.
     */
    Boolean firstSelection = true;

    /**
     * Adapter of topicSpinner, created by setupSpinners over subjectNames.
     */
    ArrayAdapter<String> topicAdapter = null;

    /**
     * Position of topicSpinner. It indexes subjectNames for the "no topic chosen" check and
     * subjectIds for the booking request.
     */
    int selectedTopicIndex = 0;

    /**
     * Lists of the week on screen, with 35 entries each once loaded. onSlotClicked,
     * compareSlotWithNow, showBookingConfirmation and bookSlot all read them by grid index.
     */
    ArrayList<String> currentSlots = new ArrayList<>();
    ArrayList<String> currentStatuses = new ArrayList<>();

    /**
     * Parallel topic lists filled together in loadSubjects, so index i of one belongs to index i
     * of the other.
     */
    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();

    /**
     * Parallel holiday lists. Each entry holds a date in the same form as the date part of a slot
     * string, a type ("day" or an hour-specific type), and a comma-separated list of hours.
     * loadSchedule fills them only when the schedule response's status message is "ada holiday".
     */
    ArrayList<String> holidayDates = new ArrayList<>();
    ArrayList<String> holidayTypes = new ArrayList<>();
    ArrayList<String> holidayTimes = new ArrayList<>();

    /**
     * Week 3 lists, handled like week 0.
     */
    ArrayList<String> slotsDay3 = new ArrayList<>();
    ArrayList<String> statusDay3 = new ArrayList<>();

    /**
     * Week 4 lists, the last week stored. A server week after this one still gets a label, but its
     * slots are not kept.
     */
    ArrayList<String> slotsDay4 = new ArrayList<>();
    ArrayList<String> statusDay4 = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the grid layout. Its ids use one prefix per kind of view plus a day code and an
        // hour, so there is one set of ids per cell.
        View view = inflater.inflate(R.layout.fragment_live_schedule_reguler, container, false);

        // Column date headers, written later by showSlotAvailability.
        mondayDate = view.findViewById(R.id.tv_mo_date);
        tuesdayDate = view.findViewById(R.id.tv_tu_date);
        wednesdayDate = view.findViewById(R.id.tv_we_date);
        thursdayDate = view.findViewById(R.id.tv_th_date);
        fridayDate = view.findViewById(R.id.tv_fr_date);

        TextView mondayAt9 = view.findViewById(R.id.tv_mo_9);
        TextView tuesdayAt9 = view.findViewById(R.id.tv_tu_9);
        TextView wednesdayAt9 = view.findViewById(R.id.tv_we_9);
        TextView thursdayAt9 = view.findViewById(R.id.tv_th_9);
        TextView fridayAt9 = view.findViewById(R.id.tv_fr_9);

        TextView mondayAt10 = view.findViewById(R.id.tv_mo_10);
        TextView tuesdayAt10 = view.findViewById(R.id.tv_tu_10);
        TextView wednesdayAt10 = view.findViewById(R.id.tv_we_10);
        TextView thursdayAt10 = view.findViewById(R.id.tv_th_10);
        TextView fridayAt10 = view.findViewById(R.id.tv_fr_10);

        TextView mondayAt11 = view.findViewById(R.id.tv_mo_11);
        TextView tuesdayAt11 = view.findViewById(R.id.tv_tu_11);
        TextView wednesdayAt11 = view.findViewById(R.id.tv_we_11);
        TextView thursdayAt11 = view.findViewById(R.id.tv_th_11);
        TextView fridayAt11 = view.findViewById(R.id.tv_fr_11);

        TextView mondayAt13 = view.findViewById(R.id.tv_mo_13);
        TextView tuesdayAt13 = view.findViewById(R.id.tv_tu_13);
        TextView wednesdayAt13 = view.findViewById(R.id.tv_we_13);
        TextView thursdayAt13 = view.findViewById(R.id.tv_th_13);
        TextView fridayAt13 = view.findViewById(R.id.tv_fr_13);

        TextView mondayAt14 = view.findViewById(R.id.tv_mo_14);
        TextView tuesdayAt14 = view.findViewById(R.id.tv_tu_14);
        TextView wednesdayAt14 = view.findViewById(R.id.tv_we_14);
        TextView thursdayAt14 = view.findViewById(R.id.tv_th_14);
        TextView fridayAt14 = view.findViewById(R.id.tv_fr_14);

        TextView mondayAt15 = view.findViewById(R.id.tv_mo_15);
        TextView tuesdayAt15 = view.findViewById(R.id.tv_tu_15);
        TextView wednesdayAt15 = view.findViewById(R.id.tv_we_15);
        TextView thursdayAt15 = view.findViewById(R.id.tv_th_15);
        TextView fridayAt15 = view.findViewById(R.id.tv_fr_15);

        TextView mondayAt16 = view.findViewById(R.id.tv_mo_16);
        TextView tuesdayAt16 = view.findViewById(R.id.tv_tu_16);
        TextView wednesdayAt16 = view.findViewById(R.id.tv_we_16);
        TextView thursdayAt16 = view.findViewById(R.id.tv_th_16);
        TextView fridayAt16 = view.findViewById(R.id.tv_fr_16);

        // Tap targets of each cell. setupClickListeners gives each one its fixed grid index.
        mondayAt9Button = view.findViewById(R.id.rl_mo_9);
        tuesdayAt9Button = view.findViewById(R.id.rl_tu_9);
        wednesdayAt9Button = view.findViewById(R.id.rl_we_9);
        thursdayAt9Button = view.findViewById(R.id.rl_th_9);
        fridayAt9Button = view.findViewById(R.id.rl_fr_9);

        mondayAt10Button = view.findViewById(R.id.rl_mo_10);
        tuesdayAt10Button = view.findViewById(R.id.rl_tu_10);
        wednesdayAt10Button = view.findViewById(R.id.rl_we_10);
        thursdayAt10Button = view.findViewById(R.id.rl_th_10);
        fridayAt10Button = view.findViewById(R.id.rl_fr_10);

        mondayAt11Button = view.findViewById(R.id.rl_mo_11);
        tuesdayAt11Button = view.findViewById(R.id.rl_tu_11);
        wednesdayAt11Button = view.findViewById(R.id.rl_we_11);
        thursdayAt11Button = view.findViewById(R.id.rl_th_11);
        fridayAt11Button = view.findViewById(R.id.rl_fr_11);

        mondayAt13Button = view.findViewById(R.id.rl_mo_13);
        tuesdayAt13Button = view.findViewById(R.id.rl_tu_13);
        wednesdayAt13Button = view.findViewById(R.id.rl_we_13);
        thursdayAt13Button = view.findViewById(R.id.rl_th_13);
        fridayAt13Button = view.findViewById(R.id.rl_fr_13);

        mondayAt14Button = view.findViewById(R.id.rl_mo_14);
        tuesdayAt14Button = view.findViewById(R.id.rl_tu_14);
        wednesdayAt14Button = view.findViewById(R.id.rl_we_14);
        thursdayAt14Button = view.findViewById(R.id.rl_th_14);
        fridayAt14Button = view.findViewById(R.id.rl_fr_14);

        mondayAt15Button = view.findViewById(R.id.rl_mo_15);
        tuesdayAt15Button = view.findViewById(R.id.rl_tu_15);
        wednesdayAt15Button = view.findViewById(R.id.rl_we_15);
        thursdayAt15Button = view.findViewById(R.id.rl_th_15);
        fridayAt15Button = view.findViewById(R.id.rl_fr_15);

        mondayAt16Button = view.findViewById(R.id.rl_mo_16);
        tuesdayAt16Button = view.findViewById(R.id.rl_tu_16);
        wednesdayAt16Button = view.findViewById(R.id.rl_we_16);
        thursdayAt16Button = view.findViewById(R.id.rl_th_16);
        fridayAt16Button = view.findViewById(R.id.rl_fr_16);

        // Cell backgrounds, painted per status in markHolidaySlots.
        mondayAt9Row = view.findViewById(R.id.ll_mo_9);
        tuesdayAt9Row = view.findViewById(R.id.ll_tu_9);
        wednesdayAt9Row = view.findViewById(R.id.ll_we_9);
        thursdayAt9Row = view.findViewById(R.id.ll_th_9);
        fridayAt9Row = view.findViewById(R.id.ll_fr_9);

        mondayAt10Row = view.findViewById(R.id.ll_mo_10);
        tuesdayAt10Row = view.findViewById(R.id.ll_tu_10);
        wednesdayAt10Row = view.findViewById(R.id.ll_we_10);
        thursdayAt10Row = view.findViewById(R.id.ll_th_10);
        fridayAt10Row = view.findViewById(R.id.ll_fr_10);

        mondayAt11Row = view.findViewById(R.id.ll_mo_11);
        tuesdayAt11Row = view.findViewById(R.id.ll_tu_11);
        wednesdayAt11Row = view.findViewById(R.id.ll_we_11);
        thursdayAt11Row = view.findViewById(R.id.ll_th_11);
        fridayAt11Row = view.findViewById(R.id.ll_fr_11);

        mondayAt13Row = view.findViewById(R.id.ll_mo_13);
        tuesdayAt13Row = view.findViewById(R.id.ll_tu_13);
        wednesdayAt13Row = view.findViewById(R.id.ll_we_13);
        thursdayAt13Row = view.findViewById(R.id.ll_th_13);
        fridayAt13Row = view.findViewById(R.id.ll_fr_13);

        mondayAt14Row = view.findViewById(R.id.ll_mo_14);
        tuesdayAt14Row = view.findViewById(R.id.ll_tu_14);
        wednesdayAt14Row = view.findViewById(R.id.ll_we_14);
        thursdayAt14Row = view.findViewById(R.id.ll_th_14);
        fridayAt14Row = view.findViewById(R.id.ll_fr_14);

        mondayAt15Row = view.findViewById(R.id.ll_mo_15);
        tuesdayAt15Row = view.findViewById(R.id.ll_tu_15);
        wednesdayAt15Row = view.findViewById(R.id.ll_we_15);
        thursdayAt15Row = view.findViewById(R.id.ll_th_15);
        fridayAt15Row = view.findViewById(R.id.ll_fr_15);

        mondayAt16Row = view.findViewById(R.id.ll_mo_16);
        tuesdayAt16Row = view.findViewById(R.id.ll_tu_16);
        wednesdayAt16Row = view.findViewById(R.id.ll_we_16);
        thursdayAt16Row = view.findViewById(R.id.ll_th_16);
        fridayAt16Row = view.findViewById(R.id.ll_fr_16);

        // Week and topic pickers. Their adapters and listeners are attached only after the data
        // has loaded, in setupSpinners.
        scheduleSpinner = view.findViewById(R.id.spinJadwal);
        topicSpinner = view.findViewById(R.id.spinTopic);

        // Cell icons, switched between the booked, unavailable and available drawables in
        // markHolidaySlots.
        mondayAt9Icon = view.findViewById(R.id.im_mo_9);
        tuesdayAt9Icon = view.findViewById(R.id.im_tu_9);
        wednesdayAt9Icon = view.findViewById(R.id.im_we_9);
        thursdayAt9Icon = view.findViewById(R.id.im_th_9);
        fridayAt9Icon = view.findViewById(R.id.im_fr_9);

        mondayAt10Icon = view.findViewById(R.id.im_mo_10);
        tuesdayAt10Icon = view.findViewById(R.id.im_tu_10);
        wednesdayAt10Icon = view.findViewById(R.id.im_we_10);
        thursdayAt10Icon = view.findViewById(R.id.im_th_10);
        fridayAt10Icon = view.findViewById(R.id.im_fr_10);

        mondayAt11Icon = view.findViewById(R.id.im_mo_11);
        tuesdayAt11Icon = view.findViewById(R.id.im_tu_11);
        wednesdayAt11Icon = view.findViewById(R.id.im_we_11);
        thursdayAt11Icon = view.findViewById(R.id.im_th_11);
        fridayAt11Icon = view.findViewById(R.id.im_fr_11);

        mondayAt13Icon = view.findViewById(R.id.im_mo_13);
        tuesdayAt13Icon = view.findViewById(R.id.im_tu_13);
        wednesdayAt13Icon = view.findViewById(R.id.im_we_13);
        thursdayAt13Icon = view.findViewById(R.id.im_th_13);
        fridayAt13Icon = view.findViewById(R.id.im_fr_13);

        mondayAt14Icon = view.findViewById(R.id.im_mo_14);
        tuesdayAt14Icon = view.findViewById(R.id.im_tu_14);
        wednesdayAt14Icon = view.findViewById(R.id.im_we_14);
        thursdayAt14Icon = view.findViewById(R.id.im_th_14);
        fridayAt14Icon = view.findViewById(R.id.im_fr_14);

        mondayAt15Icon = view.findViewById(R.id.im_mo_15);
        tuesdayAt15Icon = view.findViewById(R.id.im_tu_15);
        wednesdayAt15Icon = view.findViewById(R.id.im_we_15);
        thursdayAt15Icon = view.findViewById(R.id.im_th_15);
        fridayAt15Icon = view.findViewById(R.id.im_fr_15);

        mondayAt16Icon = view.findViewById(R.id.im_mo_16);
        tuesdayAt16Icon = view.findViewById(R.id.im_tu_16);
        wednesdayAt16Icon = view.findViewById(R.id.im_we_16);
        thursdayAt16Icon = view.findViewById(R.id.im_th_16);
        fridayAt16Icon = view.findViewById(R.id.im_fr_16);

        // Panels for the loading, error and loaded states, plus the text view that shows the error
        // message.
        progressLayout = view.findViewById(R.id.rl_progres_bar);
        connectionLayout = view.findViewById(R.id.rl_connection);
        contentLayout = view.findViewById(R.id.ll_content);
        errorText = view.findViewById(R.id.tv_error);

        // No listener or data is set here. onActivityCreated does that after the views exist.
        return view;

    }

    /**
     * Empty LoadListener callback. Loading is driven by onActivityCreated and by the retry panel
     * instead.
     */
    @Override
    public void onDeselected() {

    }

    /**
     * Empty, like onDeselected.
     */
    @Override
    public void onSelected() {

    }

    /**
     * Listeners are attached first, and every view used here was bound in onCreateView. resetLoadingState
     * must run before loadSubjects, because the network callbacks append into the lists it creates
     * and it switches the screen to the progress view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupClickListeners();
        resetLoadingState();
        loadSubjects();

    }

    /**
     * Attaches one listener per cell, each passing its grid index: Monday's seven hours first,
     * then Tuesday's, and so on to Friday's. These numbers must stay in step with the row and icon
     * order in markHolidaySlots and with the 35-entry order from buildDaySlots. Otherwise a tap
     * would check and book a different slot from the one drawn under the finger.
     */
    private void setupClickListeners() {
        // A cell's index is day times 7 plus its hour position, so Monday 9 is 0 and Monday 16 is
        // 6.
        mondayAt9Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(0);
            }
        });
        mondayAt10Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(1);
            }
        });
        mondayAt11Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(2);
            }
        });
        mondayAt13Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(3);
            }
        });
        mondayAt14Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(4);
            }
        });
        mondayAt15Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(5);
            }
        });
        mondayAt16Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(6);
            }
        });
        // Tuesday starts at 7, so Tuesday 13 is 7 + 3 = 10.
        tuesdayAt9Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(7);
            }
        });
        tuesdayAt10Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(8);
            }
        });
        tuesdayAt11Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(9);
            }
        });
        tuesdayAt13Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(10);
            }
        });
        tuesdayAt14Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(11);
            }
        });
        tuesdayAt15Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(12);
            }
        });
        tuesdayAt16Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(13);
            }
        });
        wednesdayAt9Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(14);
            }
        });
        wednesdayAt10Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(15);
            }
        });
        wednesdayAt11Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(16);
            }
        });
        wednesdayAt13Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(17);
            }
        });
        wednesdayAt14Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(18);
            }
        });
        wednesdayAt15Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(19);
            }
        });
        wednesdayAt16Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(20);
            }
        });
        thursdayAt9Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(21);
            }
        });
        thursdayAt10Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(22);
            }
        });
        thursdayAt11Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(23);
            }
        });
        thursdayAt13Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(24);
            }
        });
        thursdayAt14Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(25);
            }
        });
        thursdayAt15Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(26);
            }
        });
        thursdayAt16Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(27);
            }
        });
        // Friday starts at 4 × 7 = 28, so Friday 16 is 34, the last index.
        fridayAt9Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(28);
            }
        });
        fridayAt10Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(29);
            }
        });
        fridayAt11Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(30);
            }
        });
        fridayAt13Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(31);
            }
        });
        fridayAt14Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(32);
            }
        });
        fridayAt15Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(33);
            }
        });
        fridayAt16Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSlotClicked(34);
            }
        });
    }

    /**
     * Replaces every data list with a new empty one, so a reload appends into fresh lists instead
     * of adding to earlier entries, and shows only the progress panel. selectedScheduleIndex and
     * selectedTopicIndex are not changed here. setupSpinners later draws whatever week
     * selectedScheduleIndex holds.
     */
    private void resetLoadingState() {

        // New list objects are created rather than clearing the old ones, so an adapter built
        // earlier keeps its old list until setupSpinners builds new adapters.
        scheduleLabels = new ArrayList<>();

        subjectIds = new ArrayList<>();
        subjectNames = new ArrayList<>();

        holidayDates = new ArrayList<>();
        holidayTypes = new ArrayList<>();
        holidayTimes = new ArrayList<>();

        slotsDay0 = new ArrayList<>();
        statusDay0 = new ArrayList<>();
        slotsDay1 = new ArrayList<>();
        statusDay1 = new ArrayList<>();
        slotsDay2 = new ArrayList<>();
        statusDay2 = new ArrayList<>();
        // Re-arms the skip of the week spinner's first selection callback for the next
        // setupSpinners.
        firstSelection=true;

        slotsDay3 = new ArrayList<>();
        statusDay3 = new ArrayList<>();

        slotsDay4 = new ArrayList<>();
        statusDay4 = new ArrayList<>();

        // The on-screen week lists are emptied too. They are filled again only when setupSpinners
        // reaches showSlotAvailability.
        currentSlots = new ArrayList<>();
        currentStatuses = new ArrayList<>();

        // Only the progress panel is visible while loading.
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Switches from the progress panel to the error panel and makes the panel itself the retry
     * button. The caller must set errorMessage first, because it becomes the panel text.
     */
    private void showConnectionError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        // The stored message is shown with a retry prompt on a second line.
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        // Setting the listener again on each failure replaces the previous one, so a single
        // handler reacts to the click.
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An exact match on this message text sends the user to LogOutActivity and
                // finishes the host activity. Any other message leads to a reload.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent logOut1 = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(logOut1);
                    getActivity().finish();
                } else {
                    // A reload restarts the whole chain from the subjects, because loadSchedule is
                    // started only from the subjects callback.
                    connectionLayout.setVisibility(View.GONE);
                    resetLoadingState();
                    loadSubjects();
                }
            }
        });
    }

    /**
     * Draws the week at selectedScheduleIndex. It fills the five date headers from that week's
     * label, points currentSlots and currentStatuses at the week's lists, and leaves the holiday
     * marks and all painting to markHolidaySlots. It needs a label at that index, and tokens 0 and
     * 3 of the label must be integers.
     */
    private void showSlotAvailability() {
        // The label tokens are start day, start month, "-", end day and end month, as built in
        // loadSchedule.
        String[] arrBulan = scheduleLabels.get(selectedScheduleIndex).split(" ");

        // Monday's number is token 0 passed through normalizeDay, which leaves any value up to 28
        // unchanged.
        int monday = Integer.parseInt(arrBulan[0]);
        mondayDate.setText(normalizeDay(monday, arrBulan[0]) + "");

        // Tuesday to Thursday add 1, 2 and 3 to Monday's number, and normalizeDay turns an
        // overflow into a day of the next month. Example: Monday 30 with month "Apr" gives 31, 32
        // and 33, shown as 1, 2 and 3.
        int tuesday = Integer.parseInt(arrBulan[0]) + 1;
        int wednesday = Integer.parseInt(arrBulan[0]) + 2;
        int thursday = Integer.parseInt(arrBulan[0]) + 3;
        // Friday's number is token 3, the end day of the range, rather than Monday plus four.
        int friday = Integer.parseInt(arrBulan[3]);

        tuesdayDate.setText(normalizeDay(tuesday, arrBulan[1]) + "");
        wednesdayDate.setText(normalizeDay(wednesday, arrBulan[1]) + "");
        thursdayDate.setText(normalizeDay(thursday, arrBulan[1]) + "");

        // Token 3 is passed as the month argument. It is a number, so no month name matches and
        // Friday's day is shown as parsed.
        fridayDate.setText(normalizeDay(friday, arrBulan[3]) + "");


        // Fresh lists are made first, so the default branch below appends into new lists and not
        // into a stored week.
        currentSlots = new ArrayList<>();
        currentStatuses = new ArrayList<>();
        // Only five weeks are held; an index above 4 shows every slot as unavailable. The assignments
        // alias the stored lists rather than copying them, so later writes through currentStatuses
        // change the stored week.
        switch (selectedScheduleIndex) {
            case 0:

                currentSlots = slotsDay0;
                currentStatuses = statusDay0;

                break;
            case 1:
                currentSlots = slotsDay1;
                currentStatuses = statusDay1;

                break;
            case 2:

                currentSlots = slotsDay2;
                currentStatuses = statusDay2;

                break;
            case 3:

                currentSlots = slotsDay3;
                currentStatuses = statusDay3;

                break;

            case 4:

                currentSlots = slotsDay4;
                currentStatuses = statusDay4;

                break;
            default:
                // Builds 35 entries with empty slot strings and status "libur", matching the grid
                // size that markHolidaySlots reads.
                for (int k = 0; k < 35; k++) {
                    currentSlots.add("");
                    currentStatuses.add("libur");
                }
                break;
        }
        // markHolidaySlots does both the holiday marks and the painting, so the date headers above
        // are the only part drawn in this method.
        markHolidaySlots();
    }

    /**
     * Applies the three holiday lists to currentStatuses, then paints all 35 rows, icons and
     * buttons from the result. It reads indexes 0 to 34, so it needs a 35-entry week. Because
     * currentStatuses is the stored week list, the "libur" marks stay after later redraws.
     * markSlotBooked also calls this method to repaint after a booking.
     */
    private void markHolidaySlots() {
        // each day holds seven slots in the order 9, 10, 11, 13, 14, 15, 16
        for (int h = 0; h < holidayDates.size(); h++) {

            // For each holiday, the scan looks for the first slot on that date. In the grid order
            // from buildDaySlots, that slot is the day's 9 o'clock entry, which is why the hours
            // below are offsets s to s + 6.
            for (int s = 0; s < currentSlots.size(); s++) {
                // Slot strings are a date and a time separated by a space. Token 0 is the date,
                // which is compared with the holiday date.
                String[] slotDate = currentSlots.get(s).split(" ");
                if (slotDate[0].equals(holidayDates.get(h))) {

                    // Hours are split on commas only, so each token must be exactly "9", "10",
                    // "11", "13", "14", "15" or "16". A token with a space or a leading zero, such
                    // as "09", matches no hour.
                    String[] holidayArray = holidayTimes.get(h).split(",");

                    // Type "day" marks all seven hours of that date. Any other type is read as a
                    // list of hours.
                    if (holidayTypes.get(h).equals("day")) {
                        currentStatuses.set(s, "libur");
                        currentStatuses.set(s + 1, "libur");
                        currentStatuses.set(s + 2, "libur");
                        currentStatuses.set(s + 3, "libur");
                        currentStatuses.set(s + 4, "libur");
                        currentStatuses.set(s + 5, "libur");
                        currentStatuses.set(s + 6, "libur");
                    } else {
                        // one or more specific hours
                        switch (holidayArray.length) {
                            // The number of tokens decides how many are tested, from one to six.
                            // With more than six tokens no case matches and no hour is marked.
                            case 1:
                                // Example: time "14" gives one token, and offset s + 4 becomes
                                // "libur".
                                if (holidayArray[0].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[0].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[0].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[0].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[0].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[0].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[0].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }
                                break;
                            // Example: time "9,13" gives two tokens. The first marks s and the
                            // second marks s + 3.
                            case 2:
                                if (holidayArray[0].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[0].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[0].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[0].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[0].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[0].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[0].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[1].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[1].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[1].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[1].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[1].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[1].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[1].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }
                                break;
                            // Three tokens, each tested against the seven hours in the same way as
                            // in the cases above.
                            case 3:
                                if (holidayArray[0].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[0].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[0].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[0].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[0].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[0].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[0].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[1].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[1].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[1].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[1].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[1].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[1].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[1].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[2].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[2].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[2].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[2].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[2].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[2].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[2].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }
                                break;

                            // Four tokens, each tested the same way.
                            case 4:
                                if (holidayArray[0].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[0].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[0].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[0].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[0].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[0].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[0].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[1].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[1].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[1].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[1].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[1].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[1].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[1].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[2].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[2].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[2].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[2].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[2].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[2].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[2].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[3].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[3].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[3].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[3].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[3].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[3].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[3].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                break;
                            // Five tokens, each tested the same way.
                            case 5:
                                if (holidayArray[0].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[0].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[0].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[0].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[0].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[0].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[0].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[1].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[1].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[1].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[1].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[1].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[1].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[1].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[2].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[2].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[2].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[2].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[2].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[2].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[2].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[3].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[3].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[3].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[3].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[3].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[3].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[3].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[4].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[4].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[4].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[4].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[4].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[4].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[4].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                break;
                            // Six tokens is the longest list handled. Closing all seven hours
                            // needs type "day".
                            case 6:
                                if (holidayArray[0].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[0].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[0].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[0].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[0].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[0].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[0].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[1].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[1].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[1].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[1].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[1].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[1].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[1].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[2].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[2].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[2].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[2].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[2].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[2].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[2].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[3].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[3].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[3].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[3].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[3].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[3].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[3].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[4].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[4].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[4].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[4].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[4].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[4].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[4].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                if (holidayArray[5].equals("9")) {
                                    currentStatuses.set(s, "libur");
                                }
                                if (holidayArray[5].equals("10")) {
                                    currentStatuses.set(s + 1, "libur");
                                }
                                if (holidayArray[5].equals("11")) {
                                    currentStatuses.set(s + 2, "libur");
                                }
                                if (holidayArray[5].equals("13")) {
                                    currentStatuses.set(s + 3, "libur");
                                }
                                if (holidayArray[5].equals("14")) {
                                    currentStatuses.set(s + 4, "libur");
                                }
                                if (holidayArray[5].equals("15")) {
                                    currentStatuses.set(s + 5, "libur");
                                }
                                if (holidayArray[5].equals("16")) {
                                    currentStatuses.set(s + 6, "libur");
                                }

                                break;
                        }
                    }

                    // Setting s to the list size ends the scan after the first matching slot, so
                    // each holiday marks one day at most.
                    s = currentSlots.size();
                }

            }
        }

        // One colour per status, in grid order.
        List<Integer> alRowColor = new ArrayList<>();
        for (int i = 0; i < currentStatuses.size(); i++) {
            // Only "available" gets the available colour. "libur" gets white, and every other
            // status, "booked" included, gets the booked colour.
            if (currentStatuses.get(i).equals("available")) {
                alRowColor.add(getResources().getColor(R.color.colorAvailable));
            } else if (currentStatuses.get(i).equals("libur")) {
                alRowColor.add(getResources().getColor(R.color.colorWhite));
            } else {
                alRowColor.add(getResources().getColor(R.color.colorBooked));
            }
        }

        // Row i is painted with colour i, so this order must match the click indexes in
        // setupClickListeners.
        mondayAt9Row.setBackgroundColor(alRowColor.get(0));
        mondayAt10Row.setBackgroundColor(alRowColor.get(1));
        mondayAt11Row.setBackgroundColor(alRowColor.get(2));
        mondayAt13Row.setBackgroundColor(alRowColor.get(3));
        mondayAt14Row.setBackgroundColor(alRowColor.get(4));
        mondayAt15Row.setBackgroundColor(alRowColor.get(5));
        mondayAt16Row.setBackgroundColor(alRowColor.get(6));
        tuesdayAt9Row.setBackgroundColor(alRowColor.get(7));
        tuesdayAt10Row.setBackgroundColor(alRowColor.get(8));
        tuesdayAt11Row.setBackgroundColor(alRowColor.get(9));
        tuesdayAt13Row.setBackgroundColor(alRowColor.get(10));
        tuesdayAt14Row.setBackgroundColor(alRowColor.get(11));
        tuesdayAt15Row.setBackgroundColor(alRowColor.get(12));
        tuesdayAt16Row.setBackgroundColor(alRowColor.get(13));
        wednesdayAt9Row.setBackgroundColor(alRowColor.get(14));
        wednesdayAt10Row.setBackgroundColor(alRowColor.get(15));
        wednesdayAt11Row.setBackgroundColor(alRowColor.get(16));
        wednesdayAt13Row.setBackgroundColor(alRowColor.get(17));
        wednesdayAt14Row.setBackgroundColor(alRowColor.get(18));
        wednesdayAt15Row.setBackgroundColor(alRowColor.get(19));
        wednesdayAt16Row.setBackgroundColor(alRowColor.get(20));
        thursdayAt9Row.setBackgroundColor(alRowColor.get(21));
        thursdayAt10Row.setBackgroundColor(alRowColor.get(22));
        thursdayAt11Row.setBackgroundColor(alRowColor.get(23));
        thursdayAt13Row.setBackgroundColor(alRowColor.get(24));
        thursdayAt14Row.setBackgroundColor(alRowColor.get(25));
        thursdayAt15Row.setBackgroundColor(alRowColor.get(26));
        thursdayAt16Row.setBackgroundColor(alRowColor.get(27));
        fridayAt9Row.setBackgroundColor(alRowColor.get(28));
        fridayAt10Row.setBackgroundColor(alRowColor.get(29));
        fridayAt11Row.setBackgroundColor(alRowColor.get(30));
        fridayAt13Row.setBackgroundColor(alRowColor.get(31));
        fridayAt14Row.setBackgroundColor(alRowColor.get(32));
        fridayAt15Row.setBackgroundColor(alRowColor.get(33));
        fridayAt16Row.setBackgroundColor(alRowColor.get(34));

        // Every button starts disabled, so a cell enabled in an earlier render does not stay
        // tappable after its status changes.
        mondayAt9Button.setEnabled(false);
        mondayAt10Button.setEnabled(false);
        mondayAt11Button.setEnabled(false);
        mondayAt13Button.setEnabled(false);
        mondayAt14Button.setEnabled(false);
        mondayAt15Button.setEnabled(false);
        mondayAt16Button.setEnabled(false);

        tuesdayAt9Button.setEnabled(false);
        tuesdayAt10Button.setEnabled(false);
        tuesdayAt11Button.setEnabled(false);
        tuesdayAt13Button.setEnabled(false);
        tuesdayAt14Button.setEnabled(false);
        tuesdayAt15Button.setEnabled(false);
        tuesdayAt16Button.setEnabled(false);

        wednesdayAt9Button.setEnabled(false);
        wednesdayAt10Button.setEnabled(false);
        wednesdayAt11Button.setEnabled(false);
        wednesdayAt13Button.setEnabled(false);
        wednesdayAt14Button.setEnabled(false);
        wednesdayAt15Button.setEnabled(false);
        wednesdayAt16Button.setEnabled(false);

        thursdayAt9Button.setEnabled(false);
        thursdayAt10Button.setEnabled(false);
        thursdayAt11Button.setEnabled(false);
        thursdayAt13Button.setEnabled(false);
        thursdayAt14Button.setEnabled(false);
        thursdayAt15Button.setEnabled(false);
        thursdayAt16Button.setEnabled(false);

        fridayAt9Button.setEnabled(false);
        fridayAt10Button.setEnabled(false);
        fridayAt11Button.setEnabled(false);
        fridayAt13Button.setEnabled(false);
        fridayAt14Button.setEnabled(false);
        fridayAt15Button.setEnabled(false);
        fridayAt16Button.setEnabled(false);

        // This rule repeats for all 35 cells. "booked" shows the booked icon, "libur" shows the
        // unavailable icon, and any other status, not only "available", shows the available icon
        // and enables the button.
        if (currentStatuses.get(0).equals("booked")) {
            mondayAt9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(0).equals("libur")) {
            mondayAt9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            mondayAt9Icon.setImageResource(R.drawable.ic_tersedia);
            // This is the only branch that enables a cell and so makes it reachable by
            // onSlotClicked.
            mondayAt9Button.setEnabled(true);
        }

        if (currentStatuses.get(1).equals("booked")) {
            mondayAt10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(1).equals("libur")) {
            mondayAt10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            mondayAt10Icon.setImageResource(R.drawable.ic_tersedia);
            mondayAt10Button.setEnabled(true);
        }

        if (currentStatuses.get(2).equals("booked")) {
            mondayAt11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(2).equals("libur")) {
            mondayAt11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            mondayAt11Icon.setImageResource(R.drawable.ic_tersedia);
            mondayAt11Button.setEnabled(true);
        }

        if (currentStatuses.get(3).equals("booked")) {
            mondayAt13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(3).equals("libur")) {
            mondayAt13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            mondayAt13Icon.setImageResource(R.drawable.ic_tersedia);
            mondayAt13Button.setEnabled(true);
        }

        if (currentStatuses.get(4).equals("booked")) {
            mondayAt14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(4).equals("libur")) {
            mondayAt14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            mondayAt14Icon.setImageResource(R.drawable.ic_tersedia);
            mondayAt14Button.setEnabled(true);
        }

        if (currentStatuses.get(5).equals("booked")) {
            mondayAt15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(5).equals("libur")) {
            mondayAt15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            mondayAt15Icon.setImageResource(R.drawable.ic_tersedia);
            mondayAt15Button.setEnabled(true);
        }

        if (currentStatuses.get(6).equals("booked")) {
            mondayAt16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(6).equals("libur")) {
            mondayAt16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            mondayAt16Icon.setImageResource(R.drawable.ic_tersedia);
            mondayAt16Button.setEnabled(true);
        }

        if (currentStatuses.get(7).equals("booked")) {
            tuesdayAt9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(7).equals("libur")) {
            tuesdayAt9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesdayAt9Icon.setImageResource(R.drawable.ic_tersedia);
            tuesdayAt9Button.setEnabled(true);
        }

        if (currentStatuses.get(8).equals("booked")) {
            tuesdayAt10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(8).equals("libur")) {
            tuesdayAt10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesdayAt10Icon.setImageResource(R.drawable.ic_tersedia);
            tuesdayAt10Button.setEnabled(true);
        }

        if (currentStatuses.get(9).equals("booked")) {
            tuesdayAt11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(9).equals("libur")) {
            tuesdayAt11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesdayAt11Icon.setImageResource(R.drawable.ic_tersedia);
            tuesdayAt11Button.setEnabled(true);
        }

        if (currentStatuses.get(10).equals("booked")) {
            tuesdayAt13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(10).equals("libur")) {
            tuesdayAt13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesdayAt13Icon.setImageResource(R.drawable.ic_tersedia);
            tuesdayAt13Button.setEnabled(true);
        }

        if (currentStatuses.get(11).equals("booked")) {
            tuesdayAt14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(11).equals("libur")) {
            tuesdayAt14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesdayAt14Icon.setImageResource(R.drawable.ic_tersedia);
            tuesdayAt14Button.setEnabled(true);
        }

        if (currentStatuses.get(12).equals("booked")) {
            tuesdayAt15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(12).equals("libur")) {
            tuesdayAt15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesdayAt15Icon.setImageResource(R.drawable.ic_tersedia);
            tuesdayAt15Button.setEnabled(true);
        }

        if (currentStatuses.get(13).equals("booked")) {
            tuesdayAt16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(13).equals("libur")) {
            tuesdayAt16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesdayAt16Icon.setImageResource(R.drawable.ic_tersedia);
            tuesdayAt16Button.setEnabled(true);
        }

        if (currentStatuses.get(14).equals("booked")) {
            wednesdayAt9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(14).equals("libur")) {
            wednesdayAt9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesdayAt9Icon.setImageResource(R.drawable.ic_tersedia);
            wednesdayAt9Button.setEnabled(true);
        }

        if (currentStatuses.get(15).equals("booked")) {
            wednesdayAt10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(15).equals("libur")) {
            wednesdayAt10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesdayAt10Icon.setImageResource(R.drawable.ic_tersedia);
            wednesdayAt10Button.setEnabled(true);
        }

        if (currentStatuses.get(16).equals("booked")) {
            wednesdayAt11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(16).equals("libur")) {
            wednesdayAt11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesdayAt11Icon.setImageResource(R.drawable.ic_tersedia);
            wednesdayAt11Button.setEnabled(true);
        }

        if (currentStatuses.get(17).equals("booked")) {
            wednesdayAt13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(17).equals("libur")) {
            wednesdayAt13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesdayAt13Icon.setImageResource(R.drawable.ic_tersedia);
            wednesdayAt13Button.setEnabled(true);
        }

        if (currentStatuses.get(18).equals("booked")) {
            wednesdayAt14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(18).equals("libur")) {
            wednesdayAt14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesdayAt14Icon.setImageResource(R.drawable.ic_tersedia);
            wednesdayAt14Button.setEnabled(true);
        }

        if (currentStatuses.get(19).equals("booked")) {
            wednesdayAt15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(19).equals("libur")) {
            wednesdayAt15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesdayAt15Icon.setImageResource(R.drawable.ic_tersedia);
            wednesdayAt15Button.setEnabled(true);
        }

        if (currentStatuses.get(20).equals("booked")) {
            wednesdayAt16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(20).equals("libur")) {
            wednesdayAt16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesdayAt16Icon.setImageResource(R.drawable.ic_tersedia);
            wednesdayAt16Button.setEnabled(true);
        }

        if (currentStatuses.get(21).equals("booked")) {
            thursdayAt9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(21).equals("libur")) {
            thursdayAt9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursdayAt9Icon.setImageResource(R.drawable.ic_tersedia);
            thursdayAt9Button.setEnabled(true);
        }

        if (currentStatuses.get(22).equals("booked")) {
            thursdayAt10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(22).equals("libur")) {
            thursdayAt10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursdayAt10Icon.setImageResource(R.drawable.ic_tersedia);
            thursdayAt10Button.setEnabled(true);
        }

        if (currentStatuses.get(23).equals("booked")) {
            thursdayAt11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(23).equals("libur")) {
            thursdayAt11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursdayAt11Icon.setImageResource(R.drawable.ic_tersedia);
            thursdayAt11Button.setEnabled(true);
        }

        if (currentStatuses.get(24).equals("booked")) {
            thursdayAt13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(24).equals("libur")) {
            thursdayAt13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursdayAt13Icon.setImageResource(R.drawable.ic_tersedia);
            thursdayAt13Button.setEnabled(true);
        }

        if (currentStatuses.get(25).equals("booked")) {
            thursdayAt14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(25).equals("libur")) {
            thursdayAt14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursdayAt14Icon.setImageResource(R.drawable.ic_tersedia);
            thursdayAt14Button.setEnabled(true);
        }

        if (currentStatuses.get(26).equals("booked")) {
            thursdayAt15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(26).equals("libur")) {
            thursdayAt15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursdayAt15Icon.setImageResource(R.drawable.ic_tersedia);
            thursdayAt15Button.setEnabled(true);
        }

        if (currentStatuses.get(27).equals("booked")) {
            thursdayAt16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(27).equals("libur")) {
            thursdayAt16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursdayAt16Icon.setImageResource(R.drawable.ic_tersedia);
            thursdayAt16Button.setEnabled(true);
        }

        if (currentStatuses.get(28).equals("booked")) {
            fridayAt9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(28).equals("libur")) {
            fridayAt9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            fridayAt9Icon.setImageResource(R.drawable.ic_tersedia);
            fridayAt9Button.setEnabled(true);
        }

        if (currentStatuses.get(29).equals("booked")) {
            fridayAt10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(29).equals("libur")) {
            fridayAt10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            fridayAt10Icon.setImageResource(R.drawable.ic_tersedia);
            fridayAt10Button.setEnabled(true);
        }

        if (currentStatuses.get(30).equals("booked")) {
            fridayAt11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(30).equals("libur")) {
            fridayAt11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            fridayAt11Icon.setImageResource(R.drawable.ic_tersedia);
            fridayAt11Button.setEnabled(true);
        }

        if (currentStatuses.get(31).equals("booked")) {
            fridayAt13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(31).equals("libur")) {
            fridayAt13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            fridayAt13Icon.setImageResource(R.drawable.ic_tersedia);
            fridayAt13Button.setEnabled(true);
        }

        if (currentStatuses.get(32).equals("booked")) {
            fridayAt14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(32).equals("libur")) {
            fridayAt14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            fridayAt14Icon.setImageResource(R.drawable.ic_tersedia);
            fridayAt14Button.setEnabled(true);
        }

        if (currentStatuses.get(33).equals("booked")) {
            fridayAt15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(33).equals("libur")) {
            fridayAt15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            fridayAt15Icon.setImageResource(R.drawable.ic_tersedia);
            fridayAt15Button.setEnabled(true);
        }

        // Index 34 is Friday 16, the last cell.
        if (currentStatuses.get(34).equals("booked")) {
            fridayAt16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(34).equals("libur")) {
            fridayAt16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            fridayAt16Icon.setImageResource(R.drawable.ic_tersedia);
            fridayAt16Button.setEnabled(true);
        }

    }

    /**
     * Returns "before" when the slot starts earlier than the current time moved forward, and
     * "after" otherwise. onSlotClicked refuses "before" slots. Both instants are built in the
     * device's default time zone with seconds and milliseconds set to zero, so only the date, hour
     * and minute count.
     */
    private String compareSlotWithNow(int slotIndex) {
        // The current time is formatted and then split back into numbers, so its layout must stay
        // "yyyy-MM-dd HH:mm:ss".
        String now = currentDateTime();

        String[] nowTime = now.split(" ");
        String[] nowDate = nowTime[0].split("-");
        String[] nowdt = nowTime[1].split(":");

        Calendar cal = Calendar.getInstance();

        // The date parts are read by position: day from token 2, month from token 1, year from
        // token 0.
        int nowDay = Integer.parseInt(nowDate[2]);
        int nowMonth = Integer.parseInt(nowDate[1]);
        int nowYear = Integer.parseInt(nowDate[0]);

        // slots must be at least two hours ahead, capped at 23:00
        int nowHour = Integer.parseInt(nowdt[0]) > 21 ? 23 : (Integer.parseInt(nowdt[0]) + 2);
        // Example: at 14:30 the limit is 16:30, so a 16:00 slot that day is "before". From 14:01
        // on, the limit is later than 16:00, so every slot of the current day is refused.
        int nowMinute = Integer.parseInt(nowdt[1]);


        // One Calendar is reused. It is set here to the shifted current time and read out, then
        // set again for the slot.
        cal.set(Calendar.YEAR, nowYear);
        // Calendar months count from 0, so the month is reduced by one.
        cal.set(Calendar.MONTH, nowMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, nowDay);
        cal.set(Calendar.HOUR_OF_DAY, nowHour);
        cal.set(Calendar.MINUTE, nowMinute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.getTime();
        long nowInMilis = cal.getTimeInMillis();


        // The slot string comes from currentSlots at the tapped index and must hold a full
        // "yyyy-MM-dd" date. Filler entries from buildDaySlots and from the default branch of
        // showSlotAvailability carry the status "libur", so their cells are disabled and a tap
        // does not bring them here.
        String[] bookingTime = currentSlots.get(slotIndex).split(" ");
        String[] bookingDate = bookingTime[0].split("-");
        String[] bookingdt = bookingTime[1].split(":");

        int bookingDay = Integer.parseInt(bookingDate[2]);
        int bookingMonth = Integer.parseInt(bookingDate[1]);
        int bookingYear = Integer.parseInt(bookingDate[0]);

        int bookingHour = Integer.parseInt(bookingdt[0]);
        // The slot's minute is fixed at 0, so only the hour of the slot string is used.
        int bookingMinute = 0;


        cal.set(Calendar.YEAR, bookingYear);
        cal.set(Calendar.MONTH, bookingMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, bookingDay);
        cal.set(Calendar.HOUR_OF_DAY, bookingHour);
        cal.set(Calendar.MINUTE, bookingMinute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.getTime();
        long bookingInMilis = cal.getTimeInMillis();

        String result = "";
        // An exactly equal instant counts as "after". Example: a 16:00 slot tapped at 14:00 meets
        // a 16:00 limit and can be booked.
        if (bookingInMilis < nowInMilis) {
            result = "before";
        } else {
            result = "after";
        }

        return result;
    }

    /**
     * Handles a tap on grid cell slotIndex. The checks run in a fixed order: already booked, topic
     * chosen, far enough ahead. The confirmation dialog opens only when all three pass.
     */
    private void onSlotClicked(int slotIndex) {

        // A slot whose status is "booked" gets only a message and no dialog.
        if (currentStatuses.get(slotIndex).equals("booked")) {
            Toast.makeText(getActivity(), "Maaf jadwal ini telah di pesan.", Toast.LENGTH_LONG).show();
        } else {

            // The placeholder topic is recognised by its display text, which loadSubjects sets
            // when the server's subject_name is the text "null".
            String idTopik = subjectNames.get(selectedTopicIndex);

            if (idTopik.equals("Pilih Salah Satu")) {
                Toast.makeText(getActivity(), "Topik belum di pilih.", Toast.LENGTH_LONG).show();
                // Focus moves to the topic picker, and the tap ends without a dialog.
                topicSpinner.requestFocus();
                return;
            }
            // The time check comes after the topic check, so a missing topic is reported even for
            // a slot that is too soon.
            String stat = compareSlotWithNow(slotIndex);

            if (stat.equals("before")) {
                Toast.makeText(getActivity(), "Maaf jadwal tersebut tidak dapat di pesan.", Toast.LENGTH_LONG).show();
            } else {
                // The dialog is the last step before the request; bookSlot runs only if the user
                // confirms.
                showBookingConfirmation(slotIndex);
            }
        }
    }

    /**
     * Returns the current device time as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     * compareSlotWithNow depends on this exact layout.
     */
    private String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * Runs once the schedule has been parsed. It shows the content panel, binds both spinners to
     * the loaded lists and draws the current week directly, without waiting for a spinner
     * callback.
     */
    private void setupSpinners() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // The adapter wraps scheduleLabels itself, so its items are exactly the labels built in
        // loadSchedule, including any weeks beyond the five stored.
        scheduleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, scheduleLabels);
        scheduleSpinner.setAdapter(scheduleAdapter);
        scheduleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scheduleSpinner.getSelectedItemPosition();
        scheduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The index is stored before the check, so the first callback updates it even
                // though that callback does not redraw.
                selectedScheduleIndex = position;
                if (firstSelection) {
                    // the initial selection is already shown by setupSpinners
                    firstSelection = false;
                } else {
                    showSlotAvailability();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // With nothing selected the week falls back to 0, but nothing is redrawn.
                selectedScheduleIndex = 0;
            }
        });

        // The topic adapter wraps subjectNames, so position i here is also index i of subjectIds.
        topicAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectNames);
        topicSpinner.setAdapter(topicAdapter);
        topicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        topicSpinner.getSelectedItemPosition();
        topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only records the choice. The topic is read when a cell is tapped and again when
                // the booking is sent.
                selectedTopicIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                selectedTopicIndex = 0;
            }
        });

        // Draws the grid for selectedScheduleIndex immediately, which is why the first spinner
        // callback is skipped.
        showSlotAvailability();

    }


    /**
     * Rolls a computed day number over into the next month, using the month token of the week
     * label. February rolls over after 28. Jan, Mar, Mei, Jul, Agu, Okt and Des roll over after
     * 31, and Apr, Jun, Sep and Nov after 30. An unknown month string returns the day unchanged,
     * and any overflow past the third extra day still gives 3.
     */
    public Integer normalizeDay(int day, String monthString) {
        // a day number past the end of the month rolls over to 1, 2 or 3
        if (day > 28 && monthString.equals("Feb")) {
            // Example: with month "Feb", 29 gives 1, 30 gives 2 and 31 gives 3.
            if (day == 29) {
                day = 1;
            } else if (day == 30) {
                day = 2;
            } else {
                day = 3;
            }
        } else if (day > 31 && (monthString.equals("Jan") || monthString.equals("Mar") || monthString.equals("Mei")
                || monthString.equals("Jul") || monthString.equals("Agu") || monthString.equals("Okt")
                || monthString.equals("Des"))) {
            // Example: with month "Jan", 32 gives 1, 33 gives 2 and anything higher gives 3.
            if (day == 32) {
                day = 1;
            } else if (day == 33) {
                day = 2;
            } else {
                day = 3;
            }
        } else if (day > 30 && (monthString.equals("Feb") || monthString.equals("Apr") || monthString.equals("Jun")
                || monthString.equals("Sep") || monthString.equals("Nov"))) {
            // Example: with month "Apr", 31 gives 1, 32 gives 2 and 33 gives 3.
            if (day == 31) {
                day = 1;
            } else if (day == 32) {
                day = 2;
            } else {
                day = 3;
            }
        }
        // Values within the month's length come back as they were.
        return day;
    }

    // Expands one week's slots into five days of seven fixed hours, filling gaps with "libur"
    private void buildDaySlots(int ii, ArrayList<String> slotsPrev, ArrayList<String> statusPrev) {

        // Working lists for this call only. The output lists replace the stored week at the end.
        ArrayList<String> alSlots = new ArrayList<>();
        ArrayList<String> alStatuses = new ArrayList<>();
        ArrayList<String> alSlots1 = new ArrayList<>();
        ArrayList<String> alSlots2 = new ArrayList<>();
        ArrayList<String> alSlots3 = new ArrayList<>();
        ArrayList<String> alSlots4 = new ArrayList<>();
        ArrayList<String> alSlots5 = new ArrayList<>();

        // The result in grid order: seven entries per day for five days, 35 in all, whatever the
        // size of the input.
        ArrayList<String> alSlots1Output = new ArrayList<>();

        ArrayList<String> alStatus1 = new ArrayList<>();
        ArrayList<String> alStatus2 = new ArrayList<>();
        ArrayList<String> alStatus3 = new ArrayList<>();
        ArrayList<String> alStatus4 = new ArrayList<>();
        ArrayList<String> alStatus5 = new ArrayList<>();

        ArrayList<String> alStatus1Output = new ArrayList<>();

        // Splits the week's flat list into up to five day groups. iDate goes up by one each time
        // an entry's date differs from the previous entry's, so entries of one date must be next
        // to each other to land in one group.
        String tmp = "";
        int iDate = 0;
        for (int i = 0; i < slotsPrev.size(); i++) {
            String[] alData = slotsPrev.get(i).split(" ");

            if (!tmp.equals(alData[0])) {
                iDate++;
                tmp = alData[0];
            }

            // A sixth or later date has no case here, so its entries are left out of the grid.
            switch (iDate) {
                case 1:
                    alSlots1.add(slotsPrev.get(i));
                    alStatus1.add(statusPrev.get(i));
                    break;
                case 2:
                    alSlots2.add(slotsPrev.get(i));
                    alStatus2.add(statusPrev.get(i));
                    break;
                case 3:
                    alSlots3.add(slotsPrev.get(i));
                    alStatus3.add(statusPrev.get(i));
                    break;
                case 4:
                    alSlots4.add(slotsPrev.get(i));
                    alStatus4.add(statusPrev.get(i));
                    break;
                case 5:
                    alSlots5.add(slotsPrev.get(i));
                    alStatus5.add(statusPrev.get(i));
                    break;
            }
        }

        // iPos carries over from hour to hour, but it is read only when isFound was set in the
        // same pass.
        Boolean isFound = false;
        int iPos = -1;

        String compareTime = "";
        String sDate = "";
        // Day group 1 fills grid positions 0 to 6, one per fixed hour.
        for (int i = 0; i < 7; i++) {
            isFound = false;
            sDate = "";
            switch (i) {
                // The hours are two-digit strings because they are compared with the "HH" part of
                // a slot's time.
                case 0:
                    compareTime = "09";
                    break;
                case 1:
                    compareTime = "10";
                    break;
                case 2:
                    compareTime = "11";
                    break;
                case 3:
                    compareTime = "13";
                    break;
                case 4:
                    compareTime = "14";
                    break;
                case 5:
                    compareTime = "15";
                    break;
                case 6:
                    compareTime = "16";
                    break;
            }

            // Linear search for the first entry of this day whose hour equals compareTime. A later
            // duplicate of the same hour is ignored.
            for (int x = 0; x < alSlots1.size(); x++) {
                String[] alDateTime1 = alSlots1.get(x).split(" ");
                String[] alDateTime2 = alDateTime1[1].split(":");
                // sDate ends up as this day's date whenever the group has entries, which gives the
                // filler entries a real date. For an empty group it keeps the value it was reset
                // to above.
                sDate = alDateTime1[0];
                if (alDateTime2[0].equals(compareTime)) {
                    iPos = x;
                    isFound = true;
                    // Setting x to the size stops the search at the first hit.
                    x = alSlots1.size();
                }
            }

            // A found hour keeps the server's own slot string and status.
            if (isFound) {
                alSlots1Output.add(alSlots1.get(iPos));
                alStatus1Output.add(alStatus1.get(iPos));
            } else {
                // A missing hour gets a filler slot with that hour inserted and the status
                // "libur". Example: a day that has only 10:00 and 14:00 entries gets five fillers,
                // at 09, 11, 13, 15 and 16.
                alSlots1Output.add(sDate + " " + compareTime + ":00:00");
                alStatus1Output.add("libur");
            }
        }

        // Day group 2 fills grid positions 7 to 13, in the same way as group 1.
        for (int i = 0; i < 7; i++) {

            isFound = false;
            sDate = "";
            switch (i) {
                case 0:
                    compareTime = "09";
                    break;
                case 1:
                    compareTime = "10";
                    break;
                case 2:
                    compareTime = "11";
                    break;
                case 3:
                    compareTime = "13";
                    break;
                case 4:
                    compareTime = "14";
                    break;
                case 5:
                    compareTime = "15";
                    break;
                case 6:
                    compareTime = "16";
                    break;
            }

            for (int x = 0; x < alSlots2.size(); x++) {

                String[] alDateTime1 = alSlots2.get(x).split(" ");
                String[] alDateTime2 = alDateTime1[1].split(":");
                sDate = alDateTime1[0];
                if (alDateTime2[0].equals(compareTime)) {
                    iPos = x;
                    isFound = true;
                    x = alSlots2.size();
                }
            }
            if (isFound) {
                alSlots1Output.add(alSlots2.get(iPos));
                alStatus1Output.add(alStatus2.get(iPos));
            } else {
                alSlots1Output.add(sDate + " " + compareTime + ":00:00");
                alStatus1Output.add("libur");
            }
        }

        // Day group 3 fills grid positions 14 to 20.
        for (int i = 0; i < 7; i++) {
            isFound = false;
            sDate = "";
            switch (i) {
                case 0:
                    compareTime = "09";
                    break;
                case 1:
                    compareTime = "10";
                    break;
                case 2:
                    compareTime = "11";
                    break;
                case 3:
                    compareTime = "13";
                    break;
                case 4:
                    compareTime = "14";
                    break;
                case 5:
                    compareTime = "15";
                    break;
                case 6:
                    compareTime = "16";
                    break;
            }


            for (int x = 0; x < alSlots3.size(); x++) {
                String[] alDateTime1 = alSlots3.get(x).split(" ");
                String[] alDateTime2 = alDateTime1[1].split(":");
                sDate = alDateTime1[0];
                if (alDateTime2[0].equals(compareTime)) {
                    iPos = x;
                    isFound = true;
                    x = alSlots3.size();
                }
            }
            if (isFound) {
                alSlots1Output.add(alSlots3.get(iPos));
                alStatus1Output.add(alStatus3.get(iPos));
            } else {
                alSlots1Output.add(sDate + " " + compareTime + ":00:00");
                alStatus1Output.add("libur");
            }
        }

        // Day group 4 fills grid positions 21 to 27.
        for (int i = 0; i < 7; i++) {
            isFound = false;
            sDate = "";
            switch (i) {
                case 0:
                    compareTime = "09";
                    break;
                case 1:
                    compareTime = "10";
                    break;
                case 2:
                    compareTime = "11";
                    break;
                case 3:
                    compareTime = "13";
                    break;
                case 4:
                    compareTime = "14";
                    break;
                case 5:
                    compareTime = "15";
                    break;
                case 6:
                    compareTime = "16";
                    break;
            }


            for (int x = 0; x < alSlots4.size(); x++) {
                String[] alDateTime1 = alSlots4.get(x).split(" ");
                String[] alDateTime2 = alDateTime1[1].split(":");
                sDate = alDateTime1[0];
                if (alDateTime2[0].equals(compareTime)) {
                    iPos = x;
                    isFound = true;
                    x = alSlots4.size();
                }
            }

            if (isFound) {
                alSlots1Output.add(alSlots4.get(iPos));
                alStatus1Output.add(alStatus4.get(iPos));
            } else {
                alSlots1Output.add(sDate + " " + compareTime + ":00:00");
                alStatus1Output.add("libur");
            }
        }

        // Day group 5 fills grid positions 28 to 34.
        for (int i = 0; i < 7; i++) {
            isFound = false;
            sDate = "";
            switch (i) {
                case 0:
                    compareTime = "09";
                    break;
                case 1:
                    compareTime = "10";
                    break;
                case 2:
                    compareTime = "11";
                    break;
                case 3:
                    compareTime = "13";
                    break;
                case 4:
                    compareTime = "14";
                    break;
                case 5:
                    compareTime = "15";
                    break;
                case 6:
                    compareTime = "16";
                    break;
            }

            for (int x = 0; x < alSlots5.size(); x++) {

                String[] alDateTime1 = alSlots5.get(x).split(" ");
                String[] alDateTime2 = alDateTime1[1].split(":");
                sDate = alDateTime1[0];
                if (alDateTime2[0].equals(compareTime)) {
                    iPos = x;
                    isFound = true;
                    x = alSlots5.size();
                }
            }

            if (isFound) {
                alSlots1Output.add(alSlots5.get(iPos));
                alStatus1Output.add(alStatus5.get(iPos));
            } else {
                alSlots1Output.add(sDate + " " + compareTime + ":00:00");
                alStatus1Output.add("libur");
            }
        }

        // Both sizes print 35 for any input, because each of the five loops adds exactly seven
        // entries.
        Log.i("Respon cek data ok", "-" + alSlots1Output.size());
        Log.i("Respon cek data ok", "-" + alStatus1Output.size());

        // Stores the padded lists as week ii, so the week fields now point at the new lists. An ii
        // outside 0 to 4 stores nothing.
        switch (ii) {
            case 0:

                slotsDay0 = new ArrayList<>();
                statusDay0 = new ArrayList<>();

                slotsDay0 = alSlots1Output;
                statusDay0 = alStatus1Output;

                break;
            case 1:

                slotsDay1 = new ArrayList<>();
                statusDay1 = new ArrayList<>();

                slotsDay1 = alSlots1Output;
                statusDay1 = alStatus1Output;

                break;
            case 2:

                slotsDay2 = new ArrayList<>();
                statusDay2 = new ArrayList<>();

                slotsDay2 = alSlots1Output;
                statusDay2 = alStatus1Output;

                break;
            case 3:

                slotsDay3 = new ArrayList<>();
                statusDay3 = new ArrayList<>();

                slotsDay3 = alSlots1Output;
                statusDay3 = alStatus1Output;

                break;

            case 4:

                slotsDay4 = new ArrayList<>();
                statusDay4 = new ArrayList<>();

                slotsDay4 = alSlots1Output;
                statusDay4 = alStatus1Output;

                break;

        }
    }

    /**
     * Records a successful booking in the stored week and redraws that week. The week is chosen by
     * selectedScheduleIndex when the response arrives, and slotIndex is the grid index that was
     * tapped.
     */
    private void markSlotBooked(int slotIndex) {
        currentSlots = new ArrayList<>();
        currentStatuses = new ArrayList<>();

        switch (selectedScheduleIndex) {
            case 0:
                statusDay0.set(slotIndex, "booked");
                currentSlots = slotsDay0;
                currentStatuses = statusDay0;

                break;
            case 1:
                statusDay1.set(slotIndex, "booked");
                currentSlots = slotsDay1;
                currentStatuses = statusDay1;

                break;
            case 2:
                statusDay2.set(slotIndex, "booked");
                currentSlots = slotsDay2;
                currentStatuses = statusDay2;

                break;
            case 3:
                statusDay3.set(slotIndex, "booked");
                currentSlots = slotsDay3;
                currentStatuses = statusDay3;

                break;
            case 4:
                statusDay4.set(slotIndex, "booked");
                currentSlots = slotsDay4;
                currentStatuses = statusDay4;

                break;
        }
        // The repaint also runs the holiday marks again. They are already in the stored list, so
        // they are only written a second time.
        markHolidaySlots();
    }

    /**
     * Sends the booking for grid cell slotIndex of the week on screen and handles the reply. The
     * request carries the topic id at selectedTopicIndex, the slot's own date-time string, a
     * member id parsed from AppConstants.memberTypeId, and the type "regular".
     */
    private void bookSlot(int slotIndex) {

        // Integer.parseInt throws NumberFormatException when memberTypeId is not a decimal number,
        // before any dialog is shown.
        int memberId = Integer.parseInt(AppConstants.memberTypeId);
        Integer.parseInt(AppConstants.memberTypeId);
        // The slot string is sent exactly as stored in the week list.
        String slot = currentSlots.get(slotIndex);
        // subjectIds is aligned by index with subjectNames, so this is the id of the topic shown
        // in the picker.
        int topicId = Integer.parseInt(subjectIds.get(selectedTopicIndex));

        ConsultationRequest request = new ConsultationRequest(topicId, slot, memberId,"regular");

        // The booking path is joined to the base URL. Both come from AppConstants.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.liveBookPath;

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        Log.i("Response tes", "_" + requestUrl + "_" + slot + "_" + topicId + "_" + memberId);

        // The dialog is indeterminate and cannot be cancelled, so it covers the grid until a
        // callback dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // The reply arrives as a Gson JsonObject and is parsed again with org.json below.
        call = apiService.postCreation(requestUrl, request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply is ignored once the fragment has no activity.
                if (getActivity() == null) return;

                // There are three outcomes: a body to parse, a successful response with no body,
                // or an HTTP error. The last two show a message chosen by status code from
                // ErrorMessages.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response booking", "bawah konseling live " + response.body().toString());

                        try {
                            // The body must contain "status" and data.message. A missing key
                            // throws JSONException, which the catch below handles.
                            JSONObject jsonRes = new JSONObject(response.body().toString());
                            String status = jsonRes.getString("status");
                            JSONObject jsonData = jsonRes.getJSONObject("data");
                            String message = jsonData.getString("message");
                            Toast toastMessage = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                            // status is compared as text. Because getString also turns a JSON
                            // boolean true into "true", either form passes.
                            if (status.equals("true")) {
                                // order_id and consultation_id are read but not kept. A success
                                // body that lacks either one throws, and it is reported as a JSON
                                // error before the slot is marked.
                                jsonRes.getString("order_id");
                                jsonRes.getString("consultation_id");
                                String token = jsonRes.getString("token");
                                Boolean paid_status = jsonRes.getBoolean("paid_status");
                                // The slot is marked booked before the branch, so the grid shows
                                // it as booked even when the payment screen follows.
                                markSlotBooked(slotIndex);

                                // If the booking is unpaid, the payment screen opens with the
                                // token and the host activity finishes. If it is paid, only the
                                // server's message is shown.
                                if (!paid_status) {
                                    Intent paymentIntent = new Intent(getActivity(),AllPaymentActivity.class)
                                            .putExtra("from","booking")
                                            .putExtra("token",token);
                                    startActivity(paymentIntent);
                                    getActivity().finish();
                                } else {
                                    toastMessage.show();
                                }

                            } else {
                                // For a status other than "true", the server's message is shown
                                // and nothing is marked.
                                toastMessage.show();
                            }

                        } catch (JSONException err) {
                            // A parse failure leaves the grid unchanged and shows a fixed error
                            // text.
                            err.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Response booking", errorMessage);
                        }

                    } else {

                        // The status code was successful but the body is empty, so the message is
                        // chosen by the status code.
                        errorMessage = ErrorMessages.errorMessage(response.code());

                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Response booking", errorMessage);
                    }
                } else {
                    // HTTP error: the message is chosen by the status code and the grid is left as
                    // it was.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Response booking 1", errorMessage);
                }
                // Runs after every branch past the activity check, including the JSON error and
                // the payment case.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure or timeout: the dialog is dismissed, a fixed message is shown
                // and the grid is not changed.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Response booking", errorMessage);
            }
        });

    }

    /**
     * Fetches the regular schedule and turns it into the five stored weeks, the week labels and
     * the holiday lists, then hands over to setupSpinners. It appends into lists that
     * resetLoadingState has just emptied, and it is started only from the success path of
     * loadSubjects.
     */
    private void loadSchedule() {
        // The schedule path is joined to the base URL, like the other requests.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.liveConScheduleRegularPath;

        Log.i("Response Offl", "_" + requestUrl);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        call = apiService.fetchDetail(requestUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Once the fragment has no activity, the reply is dropped without touching any
                // view.
                if (getActivity() == null) return;

                // Only a successful response with a body is parsed. Anything else shows the error
                // panel with a message chosen by status code.
                if (response.isSuccessful() && (response.body() != null)) {

                    Log.i("Response tes", "bawah" + response.body().toString());
                    try {
                        JSONObject jsonObj = new JSONObject(response.body().toString());

                        // The "day" array holds one object per week, each with a "range-week" text
                        // and a "data-week" array of slots. Its order becomes the week spinner's
                        // order.
                        JSONArray jArray = jsonObj.getJSONArray("day");
                        Log.i("Response tes", "bawah ja" + jArray.toString());

                        for (int i = 0; i < jArray.length(); i++) {
                            Log.i("Response tes", "bawah ja" + i);

                            // The range text is split on single spaces and used again below to
                            // build the label.
                            String[] range_week = (jArray.getJSONObject(i).getString("range-week")).split(" ");

                            String lebel_option = range_week[0];

                            // Each element of "data-week" must have "date-time" and "date-status".
                            // A missing key throws and the whole load fails.
                            JSONArray jsonWeekly = jArray.getJSONObject(i).getJSONArray("data-week");

                            // bSlot lets only the first slot of the week set the label's start
                            // day.
                            Boolean bSlot = true;

                            for (int ii = 0; ii < jsonWeekly.length(); ii++) {

                                String data_week = jsonWeekly.getJSONObject(ii).getString("date-time");

                                // Splitting "yyyy-MM-dd HH:mm:ss" on "-" leaves "dd HH:mm:ss" in
                                // token 2, so tmpMonthSub[0] is the day of month. Only the week's
                                // first entry sets it, which makes that entry's day the Monday
                                // label. An empty data-week keeps token 0 of range-week.
                                String[] tmpMonth = data_week.split("-");
                                String[] tmpMonthSub = tmpMonth[2].split(" ") ;

                                if (bSlot) {
                                    lebel_option = tmpMonthSub[0];
                                    bSlot = false;
                                }

                                // Week i's slots go into slotsDay i and statusDay i in the order
                                // they arrive. Weeks after the fifth match no case, so their slots
                                // are not kept, although a label is still added.
                                switch (i) {
                                    case 0:
                                        slotsDay0.add(data_week);
                                        statusDay0.add(jsonWeekly.getJSONObject(ii).getString("date-status"));
                                        break;
                                    case 1:
                                        slotsDay1.add(data_week);
                                        statusDay1.add(jsonWeekly.getJSONObject(ii).getString("date-status"));
                                        break;
                                    case 2:
                                        slotsDay2.add(data_week);
                                        statusDay2.add(jsonWeekly.getJSONObject(ii).getString("date-status"));
                                        break;
                                    case 3:
                                        slotsDay3.add(data_week);
                                        statusDay3.add(jsonWeekly.getJSONObject(ii).getString("date-status"));
                                        break;
                                    case 4:
                                        slotsDay4.add(data_week);
                                        statusDay4.add(jsonWeekly.getJSONObject(ii).getString("date-status"));
                                        break;

                                }
                            }
                            // range-week needs at least five space-separated tokens. Tokens 1, 3
                            // and 4 are copied, and token 0 is replaced by the first entry's day, if any.
                            // Example: first day "30" with range-week tokens 1, 3 and 4 of "Jan",
                            // "3" and "Feb" gives "30 Jan - 3 Feb".
                            lebel_option = lebel_option + " " +
                                    range_week[1] + " - " +
                                    range_week[3] + " " + range_week[4];
                            // Labels are appended in week order, so the label index and the week
                            // index stay equal for the first five weeks.
                            scheduleLabels.add(lebel_option);
                            Log.i("Response tes", lebel_option + " _ xxxx");
                        }
                        // Each week is padded to 35 entries in grid order. A week the server did
                        // not send becomes 35 "libur" fillers.
                        buildDaySlots(0, slotsDay0, statusDay0);
                        buildDaySlots(1, slotsDay1, statusDay1);
                        buildDaySlots(2, slotsDay2, statusDay2);
                        buildDaySlots(3, slotsDay3, statusDay3);
                        buildDaySlots(4, slotsDay4, statusDay4);
                        // The holiday list is read after the slots are built but before
                        // setupSpinners, so the first render already applies it. A response
                        // without status.message throws here and ends on the error panel.
                        String date_status=jsonObj.getJSONObject("status").getString("message");


                        // Any message other than "ada holiday" leaves the holiday lists empty.
                        switch (date_status) {
                            case "ada holiday":

                                // Each holiday adds one entry to each of the three parallel lists.
                                // A missing date, type or time key throws, and the whole load
                                // fails.
                                JSONArray jHoliday = jsonObj.getJSONArray("holiday");
                                for (int ii = 0; ii < jHoliday.length(); ii++) {
                                    holidayDates.add(jHoliday.getJSONObject(ii).getString("date"));
                                    holidayTypes.add(jHoliday.getJSONObject(ii).getString("type"));
                                    holidayTimes.add(jHoliday.getJSONObject(ii).getString("time"));
                                }
                                break;
                        }
                        Log.i("Response tes xxx", slotsDay0.toString() + " _ " + statusDay0.toString());
                        // Success path: the content panel and the spinners appear, and the first
                        // week is drawn.
                        setupSpinners();
                    } catch (JSONException err) {
                        // Any missing or wrongly typed key in the reply ends here, and the error
                        // panel offers a full reload.
                        err.printStackTrace();
                        errorMessage = "Error JSON";
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                        showConnectionError();
                    }
                } else {
                    // HTTP error or empty body: the message is shown both as a toast and on the
                    // error panel.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure: a fixed message appears on the error panel, whose click reloads
                // starting from loadSubjects.
                if (getActivity() == null) return;
                errorMessage = "Time out, check your connection";
                Log.i("Respon", errorMessage);
                showConnectionError();
            }
        });
    }


    /**
     * First step of the load chain. It fetches the topic list into subjectIds and subjectNames,
     * then starts loadSchedule. A failure at this step shows the error panel, and the schedule is
     * not requested.
     */
    private void loadSubjects() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.liveSubjectsPath;
        Log.i("cek data", "re sub off_" + requestUrl);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // Uses the same fetch call as loadSchedule, with the subjects path.
        call = apiService.fetchDetail(requestUrl);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return;

                // Only the presence of a body is checked here, not the status code. A missing body
                // goes to the error branch.
                if (response.body() != null) {
                    Log.i("Response oof sub ", "bawah" + response.body().toString());

                    try {
                        JSONObject jsonObj = new JSONObject(response.body().toString());

                        // Each item of "data" adds one id and one name at the same index, in
                        // server order, which is also the topic spinner's order.
                        JSONArray jArray = jsonObj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            subjectIds.add(jArray.getJSONObject(i).getString("subject_id"));
                            String subject_name = jArray.getJSONObject(i).getString("subject_name");
                            // A subject_name equal to the text "null" becomes the placeholder
                            // entry that onSlotClicked rejects.
                            if (subject_name.equals("null")) {
                                subject_name = "Pilih Salah Satu";
                            }
                            subjectNames.add(subject_name);

                        }
                        // The schedule is requested only after every topic has been parsed, so
                        // both topic lists are full before setupSpinners builds the topic adapter.
                        loadSchedule();
                    } catch (JSONException err) {
                        err.printStackTrace();
                        // A malformed topic list stops the chain and shows the error panel.
                        errorMessage = "Error JSON";
                        showConnectionError();

                    }
                } else {
                    // The error panel is shown first. The error body is then read line by line,
                    // only for the log.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showConnectionError();
                    StringBuilder text2 = new StringBuilder();
                    BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                    String line;
                    try {
                        while ((line = bufferedReader2.readLine()) != null) {
                            text2.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.i("Response tes", text2.toString() + " 4 2 Error 1 " + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure: the error panel and a long toast show the same fixed text.
                if (getActivity() == null) return;
                Log.v("Response tes", " Error 2 " + t.toString());
                errorMessage = "Time out, check your connection";
                showConnectionError();

                Toast.makeText(getActivity(), "Time out, check your connection", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Asks the user to confirm the tapped slot in a dialog and starts bookSlot only on
     * confirmation. The slot string at slotIndex must have a full date and a time with at least
     * hours and minutes.
     */
    private void showBookingConfirmation(int slotIndex) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_D1dialog);
        // The slot's date and time are split so the text can show the date with the day first.
        String[] bookingInDateTime = currentSlots.get(slotIndex).split(" ");
        String[] bookingInDate = bookingInDateTime[0].split("-");
        String[] bookingInHour = bookingInDateTime[1].split(":");

        dialog.setContentView(R.layout.dialog_confirmation_conseling_offline);
        RelativeLayout rl_ok = dialog.findViewById(R.id.rl_ok);
        RelativeLayout rl_no = dialog.findViewById(R.id.rl_no);
        TextView textInfo = dialog.findViewById(R.id.tv_info);
        // Example: a slot "YYYY-MM-DD 13:00:00" is shown as "DD-MM-YYYY jam 13:00".
        textInfo.setText("Anda memesan jadwal konseling pada tanggal "
                + bookingInDate[2] + "-" + bookingInDate[1] + "-"
                + bookingInDate[0] + " jam "
                + bookingInHour[0] + ":" + bookingInHour[1]);

        // Confirming closes this dialog before the request starts, so the progress dialog from
        // bookSlot is the only one on screen.
        rl_ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();
                // slotIndex is the grid index captured when the dialog was opened.
                bookSlot(slotIndex);
            }
        });
        // Declining only closes the dialog and changes no state.
        rl_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

}
