/*
 * Shows a weekly grid of consultation slots, five day columns by seven hours (9, 10, 11, 13, 14,
 * 15, 16), and books a slot the user taps. Loading runs as a chain: loadSubjects fills the topic
 * lists, then loadOfflineSchedule fills five week pairs of time and status lists plus holidays,
 * normalizes each week to 35 entries with buildDaySlots, and calls setupSpinners, which draws the
 * chosen week. currentTimes and currentStatuses alias the pair of the week on screen, and
 * applyAvailability repaints the grid from them after a week change or a booking. A tap passes the
 * checks in onSlotClick and a confirmation dialog, then reaches bookSlot, whose success marks the
 * slot booked in place.
 */
package app.schedule2;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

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
import career.request.ConsultationBookingRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

/**
 * The LoadListener callbacks below have empty bodies, so all work starts from onActivityCreated
 * and from user taps. Each network callback checks getActivity() first and returns if the fragment
 * has been detached.
 */
public class OfflineScheduleFragment extends Fragment implements LoadListener {

    /**
     * Each grid cell is a triple for one weekday and hour: a clickable RelativeLayout slot, an
     * ImageView icon for the status, and a LinearLayout bar colored by status. This block holds
     * the 9 o'clock row, and the blocks below repeat it for 10, 11, 13, 14, 15 and 16. A cell's
     * position in the 35-entry status list is column × 7 + row. For example, the wednesday 13 cell
     * is 2 × 7 + 3 = 17. bindSlotClicks, the bar pass and the icon pass in applyAvailability all
     * rely on this layout.
     */
    RelativeLayout monday9Slot, tuesday9Slot, wednesday9Slot, thursday9Slot, friday9Slot;
    ImageView monday9Icon, tuesday9Icon, wednesday9Icon, thursday9Icon, friday9Icon;
    LinearLayout monday9Bar, tuesday9Bar, wednesday9Bar, thursday9Bar, friday9Bar;

    RelativeLayout monday10Slot, tuesday10Slot, wednesday10Slot, thursday10Slot, friday10Slot;
    ImageView monday10Icon, tuesday10Icon, wednesday10Icon, thursday10Icon, friday10Icon;
    LinearLayout monday10Bar, tuesday10Bar, wednesday10Bar, thursday10Bar, friday10Bar;

    RelativeLayout monday11Slot, tuesday11Slot, wednesday11Slot, thursday11Slot, friday11Slot;
    ImageView monday11Icon, tuesday11Icon, wednesday11Icon, thursday11Icon, friday11Icon;
    LinearLayout monday11Bar, tuesday11Bar, wednesday11Bar, thursday11Bar, friday11Bar;

    /**
     * From here on some slot fields use short names such as wed13Slot or mon14Slot, while the icon
     * and bar fields keep the long names. They belong to the same cells and onCreateView wires
     * them by id in the same way.
     */
    RelativeLayout monday13Slot, tuesday13Slot, wed13Slot, thu13Slot, fri13Slot;
    ImageView monday13Icon, tuesday13Icon, wednesday13Icon, thursday13Icon, friday13Icon;
    LinearLayout monday13Bar, tuesday13Bar, wednesday13Bar, thursday13Bar, friday13Bar;

    RelativeLayout mon14Slot, tue14Slot, wed14Slot, thu14Slot, fri14Slot;
    ImageView monday14Icon, tuesday14Icon, wednesday14Icon, thursday14Icon, friday14Icon;
    LinearLayout monday14Bar, tuesday14Bar, wednesday14Bar, thursday14Bar, friday14Bar;

    RelativeLayout mon15Slot, tue15Slot, wed15Slot, thu15Slot, fri15Slot;
    ImageView monday15Icon, tuesday15Icon, wednesday15Icon, thursday15Icon, friday15Icon;
    LinearLayout monday15Bar, tuesday15Bar, wednesday15Bar, thursday15Bar, friday15Bar;

    RelativeLayout mon16Slot, tue16Slot, wed16Slot, thu16Slot, fri16Slot;
    ImageView monday16Icon, tuesday16Icon, wednesday16Icon, thursday16Icon, friday16Icon;
    LinearLayout monday16Bar, tuesday16Bar, wednesday16Bar, thursday16Bar, friday16Bar;

    /**
     * These three layouts stand for the loading, error and content states. resetLists shows
     * progressLayout and hides the other two. showConnectionError hides the progress and shows the
     * error layout. setupSpinners hides both and shows contentLayout once all data has arrived.
     */
    RelativeLayout progressLayout, connectionErrorLayout;
    LinearLayout contentLayout;

    /**
     * The five date views show day-of-month numbers that showSelectedDay computes from the
     * selected week label, not from the slot times. errorText shows errorMessage followed by a
     * fixed retry hint.
     */
    TextView mondayDate, tuesdayDate, wednesdayDate, thursdayDate, fridayDate, errorText;
    /**
     * Holds the last failure text from any request in this class. showConnectionError displays it
     * and also compares it with one exact text to choose between opening LogOutActivity and
     * retrying the load chain.
     */
    String errorMessage;

    /**
     * setupSpinners builds the adapters directly over scheduleLabels and subjectNames. A spinner
     * position is therefore also an index into those lists and into the lists kept parallel to
     * them.
     */
    Spinner scheduleSpinner, topicSpinner;
    ArrayAdapter<String> scheduleAdapter = null;
    ArrayAdapter<String> topicAdapter = null;

    /**
     * selectedDayIndex is a week position into scheduleLabels and the five week pairs.
     * selectedTopicIndex is a position into subjectIds and subjectNames. Both start at 0 and are
     * updated by the spinner listeners; resetLists leaves them as they are.
     */
    int selectedDayIndex = 0;
    int selectedTopicIndex = 0;
    /**
     * While TRUE, the next schedule spinner selection only clears the flag instead of redrawing.
     * setupSpinners compares it by reference. That works because only the Boolean.TRUE and
     * Boolean.FALSE constants are ever assigned; autoboxed literals also yield those constants,
     * but a new Boolean instance would not.
     */
    Boolean ignoreNextSelection = TRUE;

    /**
     * Each request method recreates scheduleApi from RetrofitFactory, overwrites requestUrl and
     * stores its call in activeCall. These fields therefore describe only the most recent request.
     */
    TalentApi scheduleApi;
    Call<JsonObject> activeCall;
    String requestUrl = "";
    /**
     * bookSlot creates a new dialog for each booking, and the callbacks of that request dismiss
     * it.
     */
    ProgressDialog progressDialog;

    /**
     * One label per week in server order, built in loadOfflineSchedule from the first-day number,
     * a month token, a dash, the end day and the end month. A label's position equals the week
     * index used by the five pairs below.
     */
    ArrayList<String> scheduleLabels = new ArrayList<>();
    /**
     * Five week pairs, with a time and its status at the same index. loadOfflineSchedule first
     * appends the raw server entries of week i to pair i. buildDaySlots then replaces each pair
     * with new 35-entry lists laid out column by column. Times use yyyy-MM-dd HH:mm:ss, and the
     * code gives special meaning to the statuses available, booked and libur.
     */
    ArrayList<String> slotTimes0 = new ArrayList<>();
    ArrayList<String> slotStatuses0 = new ArrayList<>();
    ArrayList<String> slotTimes1 = new ArrayList<>();
    ArrayList<String> slotStatuses1 = new ArrayList<>();
    ArrayList<String> slotTimes2 = new ArrayList<>();
    ArrayList<String> slotStatuses2 = new ArrayList<>();
    ArrayList<String> slotTimes3 = new ArrayList<>();
    ArrayList<String> slotStatuses3 = new ArrayList<>();
    ArrayList<String> slotTimes4 = new ArrayList<>();
    ArrayList<String> slotStatuses4 = new ArrayList<>();
    /**
     * These are aliases, not copies. showSelectedDay and markSlotBooked point them at one week's
     * pair, so status writes made through them, by holiday marking or by booking, stay in that
     * week's stored data.
     */
    ArrayList<String> currentTimes = new ArrayList<>();
    ArrayList<String> currentStatuses = new ArrayList<>();
    /**
     * loadSubjects keeps these two lists aligned by index. Entry i of subjectIds is the id
     * bookSlot sends for the name at entry i of subjectNames, which the topic spinner shows.
     */
    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<String> subjectNames = new ArrayList<>();
    /**
     * Holiday lists aligned by index, filled only when the schedule response's status message
     * matches. Each date is compared with the date part of a slot time. Type day blocks the whole
     * day; any other type reads time as a comma-separated list of hours.
     */
    ArrayList<String> holidayDates = new ArrayList<>();
    ArrayList<String> holidayTypes = new ArrayList<>();
    ArrayList<String> holidayTimes = new ArrayList<>();

    /**
     * Runs after onCreateView has bound every view field, which bindSlotClicks and resetLists
     * need. The order matters: resetLists must empty the lists and show the progress layout before
     * loadSubjects starts the asynchronous chain that fills them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindSlotClicks();
        resetLists();
        loadSubjects();
    }

    /**
     * Inflates the schedule layout and binds the grid by id pattern: each rl_ id goes to a Slot
     * field, each ll_ id to a Bar field and each im_ id to an Icon field, with a two-letter day
     * prefix and an hour suffix of 9, 10, 11, 13, 14, 15 or 16. findViewById returns null for an
     * id the layout lacks, and the first listener or color call on that field then fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_schedule_new, container, false);

        // showSelectedDay writes these views: the Monday one from label token 0 and the Friday one
        // from label token 3.
        mondayDate = rootView.findViewById(R.id.tv_mo_date);
        tuesdayDate = rootView.findViewById(R.id.tv_tu_date);
        wednesdayDate = rootView.findViewById(R.id.tv_we_date);
        thursdayDate = rootView.findViewById(R.id.tv_th_date);
        fridayDate = rootView.findViewById(R.id.tv_fr_date);
        
        TextView mon9text = rootView.findViewById(R.id.tv_mo_9);
        TextView tue9text = rootView.findViewById(R.id.tv_tu_9);
        TextView wed9text = rootView.findViewById(R.id.tv_we_9);
        TextView thu9text = rootView.findViewById(R.id.tv_th_9);
        TextView fri9text = rootView.findViewById(R.id.tv_fr_9);

        TextView mon10text = rootView.findViewById(R.id.tv_mo_10);
        TextView tue10text = rootView.findViewById(R.id.tv_tu_10);
        TextView wed10text = rootView.findViewById(R.id.tv_we_10);
        TextView thu10text = rootView.findViewById(R.id.tv_th_10);
        TextView fri10text = rootView.findViewById(R.id.tv_fr_10);

        TextView mon11text = rootView.findViewById(R.id.tv_mo_11);
        TextView tue11text = rootView.findViewById(R.id.tv_tu_11);
        TextView wed11text = rootView.findViewById(R.id.tv_we_11);
        TextView thu11text = rootView.findViewById(R.id.tv_th_11);
        TextView fri11text = rootView.findViewById(R.id.tv_fr_11);

        TextView mon13text = rootView.findViewById(R.id.tv_mo_13);
        TextView tue13text = rootView.findViewById(R.id.tv_tu_13);
        TextView wed13text = rootView.findViewById(R.id.tv_we_13);
        TextView thu13text = rootView.findViewById(R.id.tv_th_13);
        TextView fri13text = rootView.findViewById(R.id.tv_fr_13);

        TextView mon14text = rootView.findViewById(R.id.tv_mo_14);
        TextView tue14text = rootView.findViewById(R.id.tv_tu_14);
        TextView wed14text = rootView.findViewById(R.id.tv_we_14);
        TextView thu14text = rootView.findViewById(R.id.tv_th_14);
        TextView fri14text = rootView.findViewById(R.id.tv_fr_14);

        TextView mon15text = rootView.findViewById(R.id.tv_mo_15);
        TextView tue15text = rootView.findViewById(R.id.tv_tu_15);
        TextView wed15text = rootView.findViewById(R.id.tv_we_15);
        TextView thu15text = rootView.findViewById(R.id.tv_th_15);
        TextView fri15text = rootView.findViewById(R.id.tv_fr_15);

        TextView mon16text = rootView.findViewById(R.id.tv_mo_16);
        TextView tue16text = rootView.findViewById(R.id.tv_tu_16);
        TextView wed16text = rootView.findViewById(R.id.tv_we_16);
        TextView thu16text = rootView.findViewById(R.id.tv_th_16);
        TextView fri16text = rootView.findViewById(R.id.tv_fr_16);

        // bindSlotClicks gives these slot containers their click listeners, and applyAvailability
        // enables or disables them on every redraw.
        monday9Slot = rootView.findViewById(R.id.rl_mo_9);
        tuesday9Slot = rootView.findViewById(R.id.rl_tu_9);
        wednesday9Slot = rootView.findViewById(R.id.rl_we_9);
        thursday9Slot = rootView.findViewById(R.id.rl_th_9);
        friday9Slot = rootView.findViewById(R.id.rl_fr_9);

        monday10Slot = rootView.findViewById(R.id.rl_mo_10);
        tuesday10Slot = rootView.findViewById(R.id.rl_tu_10);
        wednesday10Slot = rootView.findViewById(R.id.rl_we_10);
        thursday10Slot = rootView.findViewById(R.id.rl_th_10);
        friday10Slot = rootView.findViewById(R.id.rl_fr_10);

        monday11Slot = rootView.findViewById(R.id.rl_mo_11);
        tuesday11Slot = rootView.findViewById(R.id.rl_tu_11);
        wednesday11Slot = rootView.findViewById(R.id.rl_we_11);
        thursday11Slot = rootView.findViewById(R.id.rl_th_11);
        friday11Slot = rootView.findViewById(R.id.rl_fr_11);

        monday13Slot = rootView.findViewById(R.id.rl_mo_13);
        tuesday13Slot = rootView.findViewById(R.id.rl_tu_13);
        wed13Slot = rootView.findViewById(R.id.rl_we_13);
        thu13Slot = rootView.findViewById(R.id.rl_th_13);
        fri13Slot = rootView.findViewById(R.id.rl_fr_13);

        mon14Slot = rootView.findViewById(R.id.rl_mo_14);
        tue14Slot = rootView.findViewById(R.id.rl_tu_14);
        wed14Slot = rootView.findViewById(R.id.rl_we_14);
        thu14Slot = rootView.findViewById(R.id.rl_th_14);
        fri14Slot = rootView.findViewById(R.id.rl_fr_14);

        mon15Slot = rootView.findViewById(R.id.rl_mo_15);
        tue15Slot = rootView.findViewById(R.id.rl_tu_15);
        wed15Slot = rootView.findViewById(R.id.rl_we_15);
        thu15Slot = rootView.findViewById(R.id.rl_th_15);
        fri15Slot = rootView.findViewById(R.id.rl_fr_15);

        mon16Slot = rootView.findViewById(R.id.rl_mo_16);
        tue16Slot = rootView.findViewById(R.id.rl_tu_16);
        wed16Slot = rootView.findViewById(R.id.rl_we_16);
        thu16Slot = rootView.findViewById(R.id.rl_th_16);
        fri16Slot = rootView.findViewById(R.id.rl_fr_16);

        // applyAvailability changes only the background color of these bars, chosen by status.
        monday9Bar = rootView.findViewById(R.id.ll_mo_9);
        tuesday9Bar = rootView.findViewById(R.id.ll_tu_9);
        wednesday9Bar = rootView.findViewById(R.id.ll_we_9);
        thursday9Bar = rootView.findViewById(R.id.ll_th_9);
        friday9Bar = rootView.findViewById(R.id.ll_fr_9);

        monday10Bar = rootView.findViewById(R.id.ll_mo_10);
        tuesday10Bar = rootView.findViewById(R.id.ll_tu_10);
        wednesday10Bar = rootView.findViewById(R.id.ll_we_10);
        thursday10Bar = rootView.findViewById(R.id.ll_th_10);
        friday10Bar = rootView.findViewById(R.id.ll_fr_10);

        monday11Bar = rootView.findViewById(R.id.ll_mo_11);
        tuesday11Bar = rootView.findViewById(R.id.ll_tu_11);
        wednesday11Bar = rootView.findViewById(R.id.ll_we_11);
        thursday11Bar = rootView.findViewById(R.id.ll_th_11);
        friday11Bar = rootView.findViewById(R.id.ll_fr_11);

        monday13Bar = rootView.findViewById(R.id.ll_mo_13);
        tuesday13Bar = rootView.findViewById(R.id.ll_tu_13);
        wednesday13Bar = rootView.findViewById(R.id.ll_we_13);
        thursday13Bar = rootView.findViewById(R.id.ll_th_13);
        friday13Bar = rootView.findViewById(R.id.ll_fr_13);

        monday14Bar = rootView.findViewById(R.id.ll_mo_14);
        tuesday14Bar = rootView.findViewById(R.id.ll_tu_14);
        wednesday14Bar = rootView.findViewById(R.id.ll_we_14);
        thursday14Bar = rootView.findViewById(R.id.ll_th_14);
        friday14Bar = rootView.findViewById(R.id.ll_fr_14);

        monday15Bar = rootView.findViewById(R.id.ll_mo_15);
        tuesday15Bar = rootView.findViewById(R.id.ll_tu_15);
        wednesday15Bar = rootView.findViewById(R.id.ll_we_15);
        thursday15Bar = rootView.findViewById(R.id.ll_th_15);
        friday15Bar = rootView.findViewById(R.id.ll_fr_15);

        monday16Bar = rootView.findViewById(R.id.ll_mo_16);
        tuesday16Bar = rootView.findViewById(R.id.ll_tu_16);
        wednesday16Bar = rootView.findViewById(R.id.ll_we_16);
        thursday16Bar = rootView.findViewById(R.id.ll_th_16);
        friday16Bar = rootView.findViewById(R.id.ll_fr_16);

        // The schedule spinner lists weeks and the topic spinner lists subjects. setupSpinners
        // attaches both adapters once the data has loaded.
        scheduleSpinner = rootView.findViewById(R.id.spinJadwal);
        topicSpinner = rootView.findViewById(R.id.spinTopic);

        // On each redraw every icon gets one of three drawables, chosen from the status at the
        // cell's index.
        monday9Icon = rootView.findViewById(R.id.im_mo_9);
        tuesday9Icon = rootView.findViewById(R.id.im_tu_9);
        wednesday9Icon = rootView.findViewById(R.id.im_we_9);
        thursday9Icon = rootView.findViewById(R.id.im_th_9);
        friday9Icon = rootView.findViewById(R.id.im_fr_9);

        monday10Icon = rootView.findViewById(R.id.im_mo_10);
        tuesday10Icon = rootView.findViewById(R.id.im_tu_10);
        wednesday10Icon = rootView.findViewById(R.id.im_we_10);
        thursday10Icon = rootView.findViewById(R.id.im_th_10);
        friday10Icon = rootView.findViewById(R.id.im_fr_10);

        monday11Icon = rootView.findViewById(R.id.im_mo_11);
        tuesday11Icon = rootView.findViewById(R.id.im_tu_11);
        wednesday11Icon = rootView.findViewById(R.id.im_we_11);
        thursday11Icon = rootView.findViewById(R.id.im_th_11);
        friday11Icon = rootView.findViewById(R.id.im_fr_11);

        monday13Icon = rootView.findViewById(R.id.im_mo_13);
        tuesday13Icon = rootView.findViewById(R.id.im_tu_13);
        wednesday13Icon = rootView.findViewById(R.id.im_we_13);
        thursday13Icon = rootView.findViewById(R.id.im_th_13);
        friday13Icon = rootView.findViewById(R.id.im_fr_13);

        monday14Icon = rootView.findViewById(R.id.im_mo_14);
        tuesday14Icon = rootView.findViewById(R.id.im_tu_14);
        wednesday14Icon = rootView.findViewById(R.id.im_we_14);
        thursday14Icon = rootView.findViewById(R.id.im_th_14);
        friday14Icon = rootView.findViewById(R.id.im_fr_14);

        monday15Icon = rootView.findViewById(R.id.im_mo_15);
        tuesday15Icon = rootView.findViewById(R.id.im_tu_15);
        wednesday15Icon = rootView.findViewById(R.id.im_we_15);
        thursday15Icon = rootView.findViewById(R.id.im_th_15);
        friday15Icon = rootView.findViewById(R.id.im_fr_15);

        monday16Icon = rootView.findViewById(R.id.im_mo_16);
        tuesday16Icon = rootView.findViewById(R.id.im_tu_16);
        wednesday16Icon = rootView.findViewById(R.id.im_we_16);
        thursday16Icon = rootView.findViewById(R.id.im_th_16);
        friday16Icon = rootView.findViewById(R.id.im_fr_16);

        // The state layouts toggled during loading, plus the text view that shows errorMessage.
        progressLayout = rootView.findViewById(R.id.rl_progres_bar);
        connectionErrorLayout = rootView.findViewById(R.id.rl_connection);
        contentLayout = rootView.findViewById(R.id.ll_content);
        errorText = rootView.findViewById(R.id.tv_error);

        return rootView;
    }

    /**
     * Both LoadListener callbacks do nothing, so selecting or deselecting this fragment neither
     * reloads nor redraws the schedule.
     */
    @Override
    public void onDeselected() {
    }

    @Override
    public void onSelected() {
    }

    /**
     * Each listener passes a fixed position equal to column × 7 + row. buildDaySlots produces the
     * same layout and applyAvailability reads it, so onSlotClick, compareSlotToNow and bookSlot
     * all read the tapped cell's own time and status. Listeners are attached once; the data behind
     * a position changes with the selected week through currentTimes and currentStatuses.
     */
    private void bindSlotClicks() {
        monday9Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(0);
            }
        });

        // Rows within a column run 9, 10, 11, 13, 14, 15, 16 as offsets 0 to 6. There is no 12
        // row, so 13 o'clock is offset 3.
        monday10Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(1);
            }
        });

        monday11Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(2);
            }
        });

        monday13Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(3);
            }
        });

        mon14Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(4);
            }
        });

        mon15Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(5);
            }
        });

        mon16Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(6);
            }
        });

        // The tuesday column starts at 7: its 9 cell is position 7 and its 16 cell is position 13.
        tuesday9Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(7);
            }
        });

        tuesday10Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(8);
            }
        });

        tuesday11Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(9);
            }
        });

        tuesday13Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(10);
            }
        });

        tue14Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(11);
            }
        });

        tue15Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(12);
            }
        });

        tue16Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(13);
            }
        });

        // The wednesday column uses positions 14 to 20, in the same row order.
        wednesday9Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(14);
            }
        });

        wednesday10Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(15);
            }
        });

        wednesday11Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(16);
            }
        });

        wed13Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(17);
            }
        });

        wed14Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(18);
            }
        });

        wed15Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(19);
            }
        });

        wed16Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(20);
            }
        });

        // The thursday column uses positions 21 to 27.
        thursday9Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(21);
            }
        });

        thursday10Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(22);
            }
        });

        thursday11Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(23);
            }
        });

        thu13Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(24);
            }
        });

        thu14Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(25);
            }
        });

        thu15Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(26);
            }
        });

        thu16Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(27);
            }
        });

        // The friday column uses positions 28 to 34; 34 is the last index of the 35-entry lists.
        friday9Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(28);
            }
        });

        friday10Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(29);
            }
        });

        friday11Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(30);
            }
        });

        fri13Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(31);
            }
        });

        fri14Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(32);
            }
        });

        fri15Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(33);
            }
        });

        fri16Slot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlotClick(34);
            }
        });
    }

    /**
     * Restores the state a fresh load needs. Each list gets a new instance rather than being
     * cleared, so a list still referenced elsewhere, such as by an old adapter or the current
     * aliases, keeps its contents. The flag is re-armed because setupSpinners will attach new
     * adapters. The progress layout is shown and the content and error layouts are hidden. Runs at
     * startup and before each retry; the selected indexes keep their values.
     */
    private void resetLists() {
        scheduleLabels = new ArrayList<>();
        slotTimes0 = new ArrayList<>();
        slotStatuses0 = new ArrayList<>();
        slotTimes1 = new ArrayList<>();
        slotStatuses1 = new ArrayList<>();
        slotTimes2 = new ArrayList<>();
        slotStatuses2 = new ArrayList<>();
        slotTimes3 = new ArrayList<>();
        slotStatuses3 = new ArrayList<>();
        slotTimes4 = new ArrayList<>();
        slotStatuses4 = new ArrayList<>();
        ignoreNextSelection = TRUE;
        currentTimes = new ArrayList<>();
        currentStatuses = new ArrayList<>();
        subjectIds = new ArrayList<>();
        subjectNames = new ArrayList<>();
        holidayDates = new ArrayList<>();
        holidayTypes = new ArrayList<>();
        holidayTimes = new ArrayList<>();

        progressLayout.setVisibility(View.VISIBLE);
        connectionErrorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the error layout with errorMessage and installs the tap handler that decides what
     * happens next.
     */
    private void showConnectionError() {
        progressLayout.setVisibility(View.GONE);
        connectionErrorLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This exact text can reach errorMessage only through ErrorMessages.errorMessage,
                // because every other text this class assigns is different. For this text the tap
                // opens LogOutActivity and finishes the host activity instead of retrying.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent i = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(i);
                    getActivity().finish();
                } else {
                    // Any other error restarts the whole chain from loadSubjects after resetLists
                    // has replaced the partly filled lists. Topics are fetched again even if only
                    // the schedule request failed.
                    connectionErrorLayout.setVisibility(View.GONE);
                    resetLists();
                    loadSubjects();
                }
            }
        });
    }

    /**
     * Renders the week at selectedDayIndex, a position in the schedule spinner. The label is split
     * on single spaces and must give the Monday day-of-month at token 0, a month abbreviation at
     * token 1 and the Friday day-of-month at token 3. loadOfflineSchedule builds labels in that
     * layout. Only five week lists exist; an index outside 0 to 4 shows every slot as unavailable.
     */
    private void showSelectedDay() {
        // Throws IndexOutOfBoundsException if selectedDayIndex is not below the label count, and
        // NumberFormatException if token 0 or token 3 is not an integer. A leading zero in the
        // first-day token is accepted by parseInt.
        String[] slotParts = scheduleLabels.get(selectedDayIndex).split(" ");
        int dayOffset0 = Integer.parseInt(slotParts[0]);
        // The second argument here is token 0 itself, a number that equals none of the month
        // names, so normalizeDay returns the Monday value unchanged. The Friday line below does
        // the same with token 3.
        mondayDate.setText("" + normalizeDay(dayOffset0, slotParts[0]));
        // Tuesday to Thursday are Monday plus 1, 2 and 3, wrapped by normalizeDay using month
        // token 1. Example: label tokens 30 and Apr give 31, 32 and 33, displayed as 1, 2 and 3.
        dayOffset0 = 1;
        dayOffset0 += Integer.parseInt(slotParts[0]);
        int dayOffset1 = 2;
        dayOffset1 += Integer.parseInt(slotParts[0]);
        int dayOffset2 = 3;
        dayOffset2 += Integer.parseInt(slotParts[0]);
        // Friday is taken directly from token 3 rather than computed as Monday plus 4.
        int dayOffset3 = Integer.parseInt(slotParts[3]);
        tuesdayDate.setText("" + normalizeDay(dayOffset0, slotParts[1]));
        wednesdayDate.setText("" + normalizeDay(dayOffset1, slotParts[1]));
        thursdayDate.setText("" + normalizeDay(dayOffset2, slotParts[1]));
        fridayDate.setText("" + normalizeDay(dayOffset3, slotParts[3]));
        int dayIndex = selectedDayIndex;
        // currentTimes and currentStatuses end up pointing at the chosen week's own lists.
        // applyAvailability and markSlotBooked therefore edit that week's stored data directly. An
        // index outside 0 to 4 shows every slot as unavailable.
        currentTimes = new ArrayList<>();
        currentStatuses = new ArrayList<>();
        if (dayIndex != 0) {
            if (dayIndex != 1) {
                if (dayIndex != 2) {
                    if (dayIndex != 3) {
                        if (dayIndex == 4) {
                            currentTimes = slotTimes4;
                            currentStatuses = slotStatuses4;
                        } else {
                            // Thirty-five entries, the 5 × 7 grid size, keep applyAvailability's
                            // fixed reads of indexes 0 to 34 in range for weeks that have no
                            // stored pair.
                            for (int k = 0; k < 35; k++) {
                                currentTimes.add("");
                                currentStatuses.add("libur");
                            }
                        }
                    } else {
                        currentTimes = slotTimes3;
                        currentStatuses = slotStatuses3;
                    }
                } else {
                    currentTimes = slotTimes2;
                    currentStatuses = slotStatuses2;
                }
            } else {
                currentTimes = slotTimes1;
                currentStatuses = slotStatuses1;
            }
        } else {
            currentTimes = slotTimes0;
            currentStatuses = slotStatuses0;
        }
        applyAvailability();
    }

    /**
     * Repaints the grid from currentStatuses in three passes. First it overlays holidays by
     * writing libur into the list. Then it builds one color per status for the bars. Finally it
     * disables every cell, then sets each icon by status and re-enables the cells that are open.
     * The overlay only ever writes libur, so calling this again for the same week gives the same
     * result. It uses getResources, so the fragment must be attached.
     */
    private void applyAvailability() {
        // For each holiday, the inner loop finds the first slot whose date equals the holiday
        // date. buildDaySlots gives all seven entries of a day the same date and places days in
        // blocks of seven. That first match is therefore the day's 9 o'clock entry at 7 × column,
        // and ii + 0 to ii + 6 are its seven hours.
        for (int i = 0; i < holidayDates.size(); i++) {
            for (int ii = 0; ii < currentTimes.size(); ii++) {
                String[] splitNow = currentTimes.get(ii).split(" ");
                // Slot times are yyyy-MM-dd HH:mm:ss, so token 0 is the date. A holiday date must
                // be written in the same form to match.
                if (splitNow[0].equals(holidayDates.get(i)) == TRUE) {
                    // The time field is split on commas and each part is compared as a whole
                    // string. 9 matches offset 0, while 09, or a value with a space such as " 10",
                    // matches nothing. Example: time 9,13 with a first match at ii = 14 marks
                    // indexes 14 and 17.
                    String[] splitDate = holidayTimes.get(i).split(",");
                    if (holidayTypes.get(i).equals("day")) {
                        // A holiday of type "day" marks the day's seven hours, starting at its 09
                        // slot, whatever its time list says.
                        currentStatuses.set(0 + ii, "libur");
                        currentStatuses.set(1 + ii, "libur");
                        currentStatuses.set(2 + ii, "libur");
                        currentStatuses.set(3 + ii, "libur");
                        currentStatuses.set(4 + ii, "libur");
                        currentStatuses.set(5 + ii, "libur");
                        currentStatuses.set(6 + ii, "libur");
                    } else {
                        // The switch covers one to six hour tokens. Within each case every token
                        // is checked against all seven hours independently, so order and
                        // duplicates do not matter. With seven or more tokens no case matches, and
                        // that holiday marks nothing for the day.
                        switch (splitDate.length) {
                            // One hour; for example, 15 marks ii + 5.
                            case 1:
                                if (splitDate[0].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[0].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[0].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[0].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[0].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[0].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[0].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                break;
                            // Two hours; for example, 10,16 marks ii + 1 and ii + 6.
                            case 2:
                                if (splitDate[0].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[0].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[0].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[0].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[0].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[0].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[0].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[1].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[1].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[1].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[1].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[1].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[1].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[1].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }

                                break;
                            // Three hours; for example, 9,10,11 marks the three morning rows, ii +
                            // 0 to ii + 2.
                            case 3:
                                if (splitDate[0].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[0].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[0].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[0].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[0].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[0].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[0].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[1].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[1].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[1].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[1].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[1].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[1].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[1].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[2].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[2].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[2].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[2].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[2].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[2].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[2].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }

                                break;
                            // Four hours; for example, 13,14,15,16 marks ii + 3 to ii + 6, the
                            // afternoon rows.
                            case 4:
                                if (splitDate[0].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[0].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[0].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[0].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[0].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[0].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[0].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[1].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[1].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[1].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[1].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[1].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[1].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[1].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[2].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[2].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[2].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[2].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[2].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[2].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[2].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[3].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[3].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[3].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[3].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[3].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[3].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[3].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                break;
                            // Five hours. A token naming an hour outside the seven rows, such as
                            // 12, matches no check and is skipped.
                            case 5:
                                if (splitDate[0].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[0].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[0].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[0].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[0].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[0].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[0].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[1].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[1].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[1].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[1].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[1].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[1].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[1].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[2].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[2].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[2].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[2].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[2].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[2].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[2].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[3].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[3].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[3].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[3].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[3].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[3].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[3].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[4].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[4].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[4].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[4].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[4].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[4].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[4].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                break;
                            // Six hours, the largest list handled. Type day blocks all seven hours
                            // instead.
                            case 6:
                                if (splitDate[0].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[0].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[0].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[0].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[0].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[0].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[0].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[1].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[1].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[1].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[1].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[1].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[1].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[1].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[2].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[2].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[2].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[2].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[2].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[2].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[2].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[3].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[3].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[3].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[3].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[3].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[3].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[3].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[4].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[4].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[4].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[4].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[4].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[4].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[4].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                if (splitDate[5].equals("9") == TRUE) {
                                    currentStatuses.set(0 + ii, "libur");
                                }
                                if (splitDate[5].equals("10") == TRUE) {
                                    currentStatuses.set(1 + ii, "libur");
                                }
                                if (splitDate[5].equals("11") == TRUE) {
                                    currentStatuses.set(2 + ii, "libur");
                                }
                                if (splitDate[5].equals("13") == TRUE) {
                                    currentStatuses.set(3 + ii, "libur");
                                }
                                if (splitDate[5].equals("14") == TRUE) {
                                    currentStatuses.set(4 + ii, "libur");
                                }
                                if (splitDate[5].equals("15") == TRUE) {
                                    currentStatuses.set(5 + ii, "libur");
                                }
                                if (splitDate[5].equals("16") == TRUE) {
                                    currentStatuses.set(6 + ii, "libur");
                                }
                                break;
                        }
                    }
                    // Ends the inner scan after the first match, so each holiday is applied to at
                    // most one day block and the outer loop moves on to the next holiday.
                    ii = currentTimes.size();
                }
            }
        }

        // One color per status entry, in list order. available maps to colorAvailable, libur to
        // colorWhite, and every other value, booked included, to colorBooked.
        ArrayList<Integer> slotColors = new ArrayList<>();
        for (int i = 0; i < currentStatuses.size(); i++) {
            if (currentStatuses.get(i).equals("available")) {
                slotColors.add(getResources().getColor(R.color.colorAvailable));
            } else if (currentStatuses.get(i).equals("libur")) {
                slotColors.add(getResources().getColor(R.color.colorWhite));
            } else {
                slotColors.add(getResources().getColor(R.color.colorBooked));
            }
        }

        // The bars read indexes 0 to 34, so currentStatuses must hold 35 entries. The order is
        // five days, Monday first, each with the hours 9, 10, 11, 13, 14, 15, 16. buildDaySlots
        // always produces that length for weeks 0 to 4, and showSelectedDay fills any other week
        // with 35 unavailable slots.
        monday9Bar.setBackgroundColor(slotColors.get(0));
        monday10Bar.setBackgroundColor(slotColors.get(1));
        monday11Bar.setBackgroundColor(slotColors.get(2));
        monday13Bar.setBackgroundColor(slotColors.get(3));
        monday14Bar.setBackgroundColor(slotColors.get(4));
        monday15Bar.setBackgroundColor(slotColors.get(5));
        monday16Bar.setBackgroundColor(slotColors.get(6));

        // The tuesday bars take colors 7 to 13, their column's block of seven.
        tuesday9Bar.setBackgroundColor(slotColors.get(7));
        tuesday10Bar.setBackgroundColor(slotColors.get(8));
        tuesday11Bar.setBackgroundColor(slotColors.get(9));
        tuesday13Bar.setBackgroundColor(slotColors.get(10));
        tuesday14Bar.setBackgroundColor(slotColors.get(11));
        tuesday15Bar.setBackgroundColor(slotColors.get(12));
        tuesday16Bar.setBackgroundColor(slotColors.get(13));

        // The wednesday bars take colors 14 to 20.
        wednesday9Bar.setBackgroundColor(slotColors.get(14));
        wednesday10Bar.setBackgroundColor(slotColors.get(15));
        wednesday11Bar.setBackgroundColor(slotColors.get(16));
        wednesday13Bar.setBackgroundColor(slotColors.get(17));
        wednesday14Bar.setBackgroundColor(slotColors.get(18));
        wednesday15Bar.setBackgroundColor(slotColors.get(19));
        wednesday16Bar.setBackgroundColor(slotColors.get(20));

        // The thursday bars take colors 21 to 27.
        thursday9Bar.setBackgroundColor(slotColors.get(21));
        thursday10Bar.setBackgroundColor(slotColors.get(22));
        thursday11Bar.setBackgroundColor(slotColors.get(23));
        thursday13Bar.setBackgroundColor(slotColors.get(24));
        thursday14Bar.setBackgroundColor(slotColors.get(25));
        thursday15Bar.setBackgroundColor(slotColors.get(26));
        thursday16Bar.setBackgroundColor(slotColors.get(27));

        // The friday bars take colors 28 to 34, the end of the list.
        friday9Bar.setBackgroundColor(slotColors.get(28));
        friday10Bar.setBackgroundColor(slotColors.get(29));
        friday11Bar.setBackgroundColor(slotColors.get(30));
        friday13Bar.setBackgroundColor(slotColors.get(31));
        friday14Bar.setBackgroundColor(slotColors.get(32));
        friday15Bar.setBackgroundColor(slotColors.get(33));
        friday16Bar.setBackgroundColor(slotColors.get(34));

        // Every cell is disabled first, and the icon pass then re-enables only cells whose status
        // is neither booked nor libur. A status other than the three named ones is therefore drawn
        // with the booked color and the available icon, and its cell stays tappable.
        monday9Slot.setEnabled(false);
        monday10Slot.setEnabled(false);
        monday11Slot.setEnabled(false);
        monday13Slot.setEnabled(false);
        mon14Slot.setEnabled(false);
        mon15Slot.setEnabled(false);
        mon16Slot.setEnabled(false);
        tuesday9Slot.setEnabled(false);
        tuesday10Slot.setEnabled(false);
        tuesday11Slot.setEnabled(false);
        tuesday13Slot.setEnabled(false);
        tue14Slot.setEnabled(false);
        tue15Slot.setEnabled(false);
        tue16Slot.setEnabled(false);
        wednesday9Slot.setEnabled(false);
        wednesday10Slot.setEnabled(false);
        wednesday11Slot.setEnabled(false);
        wed13Slot.setEnabled(false);
        wed14Slot.setEnabled(false);
        wed15Slot.setEnabled(false);
        wed16Slot.setEnabled(false);
        thursday9Slot.setEnabled(false);
        thursday10Slot.setEnabled(false);
        thursday11Slot.setEnabled(false);
        thu13Slot.setEnabled(false);
        thu14Slot.setEnabled(false);
        thu15Slot.setEnabled(false);
        thu16Slot.setEnabled(false);
        friday9Slot.setEnabled(false);
        friday10Slot.setEnabled(false);
        friday11Slot.setEnabled(false);
        fri13Slot.setEnabled(false);
        fri14Slot.setEnabled(false);
        fri15Slot.setEnabled(false);
        fri16Slot.setEnabled(false);

        // Each index gets the same three-way test. booked shows ic_booked, libur shows
        // ic_unavailable, and anything else shows ic_tersedia and enables the cell so onSlotClick
        // can receive its taps.
        if (currentStatuses.get(0).equals("booked")) {
            monday9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(0).equals("libur")) {
            monday9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            monday9Icon.setImageResource(R.drawable.ic_tersedia);
            monday9Slot.setEnabled(true);
        }
        if (currentStatuses.get(1).equals("booked")) {
            monday10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(1).equals("libur")) {
            monday10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            monday10Icon.setImageResource(R.drawable.ic_tersedia);
            monday10Slot.setEnabled(true);
        }
        if (currentStatuses.get(2).equals("booked")) {
            monday11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(2).equals("libur")) {
            monday11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            monday11Icon.setImageResource(R.drawable.ic_tersedia);
            monday11Slot.setEnabled(true);
        }
        if (currentStatuses.get(3).equals("booked")) {
            monday13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(3).equals("libur")) {
            monday13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            monday13Icon.setImageResource(R.drawable.ic_tersedia);
            monday13Slot.setEnabled(true);
        }
        if (currentStatuses.get(4).equals("booked")) {
            monday14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(4).equals("libur")) {
            monday14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            monday14Icon.setImageResource(R.drawable.ic_tersedia);
            mon14Slot.setEnabled(true);
        }
        if (currentStatuses.get(5).equals("booked")) {
            monday15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(5).equals("libur")) {
            monday15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            monday15Icon.setImageResource(R.drawable.ic_tersedia);
            mon15Slot.setEnabled(true);
        }
        if (currentStatuses.get(6).equals("booked")) {
            monday16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(6).equals("libur")) {
            monday16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            monday16Icon.setImageResource(R.drawable.ic_tersedia);
            mon16Slot.setEnabled(true);
        }

        // The tuesday cells, statuses 7 to 13, in the row order used by bindSlotClicks.
        if (currentStatuses.get(7).equals("booked")) {
            tuesday9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(7).equals("libur")) {
            tuesday9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesday9Icon.setImageResource(R.drawable.ic_tersedia);
            tuesday9Slot.setEnabled(true);
        }
        if (currentStatuses.get(8).equals("booked")) {
            tuesday10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(8).equals("libur")) {
            tuesday10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesday10Icon.setImageResource(R.drawable.ic_tersedia);
            tuesday10Slot.setEnabled(true);
        }
        if (currentStatuses.get(9).equals("booked")) {
            tuesday11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(9).equals("libur")) {
            tuesday11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesday11Icon.setImageResource(R.drawable.ic_tersedia);
            tuesday11Slot.setEnabled(true);
        }
        if (currentStatuses.get(10).equals("booked")) {
            tuesday13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(10).equals("libur")) {
            tuesday13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesday13Icon.setImageResource(R.drawable.ic_tersedia);
            tuesday13Slot.setEnabled(true);
        }
        if (currentStatuses.get(11).equals("booked")) {
            tuesday14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(11).equals("libur")) {
            tuesday14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesday14Icon.setImageResource(R.drawable.ic_tersedia);
            tue14Slot.setEnabled(true);
        }
        if (currentStatuses.get(12).equals("booked")) {
            tuesday15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(12).equals("libur")) {
            tuesday15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesday15Icon.setImageResource(R.drawable.ic_tersedia);
            tue15Slot.setEnabled(true);
        }
        if (currentStatuses.get(13).equals("booked")) {
            tuesday16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(13).equals("libur")) {
            tuesday16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            tuesday16Icon.setImageResource(R.drawable.ic_tersedia);
            tue16Slot.setEnabled(true);
        }

        // The wednesday cells, statuses 14 to 20.
        if (currentStatuses.get(14).equals("booked")) {
            wednesday9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(14).equals("libur")) {
            wednesday9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesday9Icon.setImageResource(R.drawable.ic_tersedia);
            wednesday9Slot.setEnabled(true);
        }
        if (currentStatuses.get(15).equals("booked")) {
            wednesday10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(15).equals("libur")) {
            wednesday10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesday10Icon.setImageResource(R.drawable.ic_tersedia);
            wednesday10Slot.setEnabled(true);
        }
        if (currentStatuses.get(16).equals("booked")) {
            wednesday11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(16).equals("libur")) {
            wednesday11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesday11Icon.setImageResource(R.drawable.ic_tersedia);
            wednesday11Slot.setEnabled(true);
        }
        if (currentStatuses.get(17).equals("booked")) {
            wednesday13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(17).equals("libur")) {
            wednesday13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesday13Icon.setImageResource(R.drawable.ic_tersedia);
            wed13Slot.setEnabled(true);
        }
        if (currentStatuses.get(18).equals("booked")) {
            wednesday14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(18).equals("libur")) {
            wednesday14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesday14Icon.setImageResource(R.drawable.ic_tersedia);
            wed14Slot.setEnabled(true);
        }
        if (currentStatuses.get(19).equals("booked")) {
            wednesday15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(19).equals("libur")) {
            wednesday15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesday15Icon.setImageResource(R.drawable.ic_tersedia);
            wed15Slot.setEnabled(true);
        }
        if (currentStatuses.get(20).equals("booked")) {
            wednesday16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(20).equals("libur")) {
            wednesday16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            wednesday16Icon.setImageResource(R.drawable.ic_tersedia);
            wed16Slot.setEnabled(true);
        }

        // The thursday cells, statuses 21 to 27.
        if (currentStatuses.get(21).equals("booked")) {
            thursday9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(21).equals("libur")) {
            thursday9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursday9Icon.setImageResource(R.drawable.ic_tersedia);
            thursday9Slot.setEnabled(true);
        }
        if (currentStatuses.get(22).equals("booked")) {
            thursday10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(22).equals("libur")) {
            thursday10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursday10Icon.setImageResource(R.drawable.ic_tersedia);
            thursday10Slot.setEnabled(true);
        }
        if (currentStatuses.get(23).equals("booked")) {
            thursday11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(23).equals("libur")) {
            thursday11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursday11Icon.setImageResource(R.drawable.ic_tersedia);
            thursday11Slot.setEnabled(true);
        }
        if (currentStatuses.get(24).equals("booked")) {
            thursday13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(24).equals("libur")) {
            thursday13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursday13Icon.setImageResource(R.drawable.ic_tersedia);
            thu13Slot.setEnabled(true);
        }
        if (currentStatuses.get(25).equals("booked")) {
            thursday14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(25).equals("libur")) {
            thursday14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursday14Icon.setImageResource(R.drawable.ic_tersedia);
            thu14Slot.setEnabled(true);
        }
        if (currentStatuses.get(26).equals("booked")) {
            thursday15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(26).equals("libur")) {
            thursday15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursday15Icon.setImageResource(R.drawable.ic_tersedia);
            thu15Slot.setEnabled(true);
        }
        if (currentStatuses.get(27).equals("booked")) {
            thursday16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(27).equals("libur")) {
            thursday16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            thursday16Icon.setImageResource(R.drawable.ic_tersedia);
            thu16Slot.setEnabled(true);
        }

        // The friday cells, statuses 28 to 34.
        if (currentStatuses.get(28).equals("booked")) {
            friday9Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(28).equals("libur")) {
            friday9Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            friday9Icon.setImageResource(R.drawable.ic_tersedia);
            friday9Slot.setEnabled(true);
        }
        if (currentStatuses.get(29).equals("booked")) {
            friday10Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(29).equals("libur")) {
            friday10Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            friday10Icon.setImageResource(R.drawable.ic_tersedia);
            friday10Slot.setEnabled(true);
        }
        if (currentStatuses.get(30).equals("booked")) {
            friday11Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(30).equals("libur")) {
            friday11Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            friday11Icon.setImageResource(R.drawable.ic_tersedia);
            friday11Slot.setEnabled(true);
        }
        if (currentStatuses.get(31).equals("booked")) {
            friday13Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(31).equals("libur")) {
            friday13Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            friday13Icon.setImageResource(R.drawable.ic_tersedia);
            fri13Slot.setEnabled(true);
        }
        if (currentStatuses.get(32).equals("booked")) {
            friday14Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(32).equals("libur")) {
            friday14Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            friday14Icon.setImageResource(R.drawable.ic_tersedia);
            fri14Slot.setEnabled(true);
        }
        if (currentStatuses.get(33).equals("booked")) {
            friday15Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(33).equals("libur")) {
            friday15Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            friday15Icon.setImageResource(R.drawable.ic_tersedia);
            fri15Slot.setEnabled(true);
        }
        if (currentStatuses.get(34).equals("booked")) {
            friday16Icon.setImageResource(R.drawable.ic_booked);
        } else if (currentStatuses.get(34).equals("libur")) {
            friday16Icon.setImageResource(R.drawable.ic_unavailable);
        } else {
            friday16Icon.setImageResource(R.drawable.ic_tersedia);
            fri16Slot.setEnabled(true);
        }
    }

    /**
     * Returns before when the slot at position starts earlier than now plus two hours, and after
     * otherwise. The current time comes from currentDateTime as a string and is parsed back into a
     * Calendar with seconds and milliseconds zeroed, so both instants are compared in device-local
     * time. Example: at 14:30 the threshold is 16:30 today, so today's 16:00 slot is before and
     * tomorrow's 9:00 slot is after.
     */
    private String compareSlotToNow(int position) {
        String[] slotParts;
        Calendar calandCurrent;
        Calendar calandSlot;
        long curentTime;
        long slotTime;

        // The formatted string is split into its date and time parts and each part into numbers.
        // Calendar months are zero-based, hence the - 1 below.
        slotParts = currentDateTime().split(" ");
        String[] dateParts = slotParts[0].split("-");
        String[] timeParts = slotParts[1].split(":");

        calandCurrent = Calendar.getInstance();

        int cDay = Integer.parseInt(dateParts[2]);
        int cMonth = Integer.parseInt(dateParts[1]);
        int cYear = Integer.parseInt(dateParts[0]);
        int cHour = Integer.parseInt(timeParts[0]);

        // Bookings must be at least two hours ahead, capped at 23:00
        if (cHour > 21) {
            // The cap keeps HOUR_OF_DAY at 23; an uncapped 24 would roll into the next day under a
            // lenient Calendar. From 21:00 on, the threshold is 23:mm, later than every slot hour
            // of that day.
            cHour = 23;
        } else {
            cHour = cHour + 2;
        }
        // The current minutes are kept, so the threshold is exactly two hours ahead to the minute,
        // not rounded to the hour.
        int cMinute = Integer.parseInt(timeParts[1]);

        calandCurrent.set(Calendar.YEAR, cYear);
        calandCurrent.set(Calendar.MONTH, cMonth - 1);
        calandCurrent.set(Calendar.DAY_OF_MONTH, cDay);
        calandCurrent.set(Calendar.HOUR_OF_DAY, cHour);
        calandCurrent.set(Calendar.MINUTE, cMinute);
        calandCurrent.set(Calendar.SECOND, 0);
        calandCurrent.set(Calendar.MILLISECOND, 0);

        // The Date returned by getTime is discarded; getTimeInMillis on the next line yields the
        // instant.
        calandCurrent.getTime();
        curentTime = calandCurrent.getTimeInMillis();

        // The slot string must hold a real yyyy-MM-dd date and an hour. Its minutes are ignored
        // and set to 0, so a slot counts as starting on the hour.
        slotParts = currentTimes.get(position).split(" ");
        dateParts = slotParts[0].split("-");
        timeParts = slotParts[1].split(":");
        calandSlot = Calendar.getInstance();

        int sDay = Integer.parseInt(dateParts[2]);
        int sMonth = Integer.parseInt(dateParts[1]);
        int sYear = Integer.parseInt(dateParts[0]);
        int sHour = Integer.parseInt(timeParts[0]);

        calandSlot.set(Calendar.YEAR, sYear);
        calandSlot.set(Calendar.MONTH, sMonth - 1);
        calandSlot.set(Calendar.DAY_OF_MONTH, sDay);
        calandSlot.set(Calendar.HOUR_OF_DAY, sHour);
        calandSlot.set(Calendar.MINUTE, 0);
        calandSlot.set(Calendar.SECOND, 0);
        calandSlot.set(Calendar.MILLISECOND, 0);

        calandSlot.getTime();
        slotTime = calandSlot.getTimeInMillis();

        // Equal instants fall through to after, so a slot exactly two hours away can still be
        // booked, for example a 16:00 slot when it is 14:00.
        if (slotTime < curentTime) {
            return "before";
        } else {
            return "after";
        }
    }

    /**
     * Checks run in order: booked slot, placeholder topic still selected, then the two-hour rule.
     * Only a slot that passes all three opens the confirmation dialog, and each rejection is shown
     * as a long Toast. applyAvailability disables libur cells, so taps on them do not arrive here.
     */
    private void onSlotClick(int position) {
        if (currentStatuses.get(position).equals("booked")) {
            Toast.makeText(getActivity(), "Maaf jadwal ini telah di pesan.", Toast.LENGTH_LONG).show();
        } else {
            // The placeholder is the name loadSubjects puts in place of a null subject_name, so a
            // topic entry with that name cannot be booked. Focus then moves to the topic spinner.
            if (subjectNames.get(selectedTopicIndex).equals("Pilih Salah Satu")) {
                Toast.makeText(getActivity(), "Topik belum di pilih.", Toast.LENGTH_LONG).show();
                topicSpinner.requestFocus();
            } else {
                // compareSlotToNow parses the tapped slot's time, so this step needs an entry with
                // a date. Entries without a date carry libur, and their cells are disabled.
                if (compareSlotToNow(position).equals("before")) {
                    Toast.makeText(getActivity(), "Maaf jadwal tersebut tidak dapat di pesan.", Toast.LENGTH_LONG).show();
                } else {
                    showBookingDialog(position);
                }
            }
        }
    }

    /**
     * Device-local time in yyyy-MM-dd HH:mm:ss, the layout compareSlotToNow splits by space, dash
     * and colon. A new SimpleDateFormat is created on each call, so no formatter is shared.
     */
    private String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(new Date());
    }

    /**
     * Runs once both loads succeed. It swaps the progress layout for the content, binds each
     * spinner to its live list, and ends by calling showSelectedDay directly to draw the selected
     * week.
     */
    private void setupSpinners() {
        progressLayout.setVisibility(View.GONE);
        connectionErrorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        scheduleAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, scheduleLabels);
        scheduleSpinner.setAdapter(scheduleAdapter);
        scheduleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scheduleSpinner.getSelectedItemPosition();
        scheduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDayIndex = position;
                // A Spinner delivers a callback for its initial position after the adapter is
                // attached. That first callback only clears the flag, because the showSelectedDay
                // call at the end of this method has already drawn the week. Later selections
                // redraw. selectedDayIndex is updated in both cases.
                if (ignoreNextSelection != TRUE) {
                    showSelectedDay();
                } else {
                    ignoreNextSelection = FALSE;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Resets to week 0 without redrawing, so the grid keeps showing the previous week
                // until the next selection.
                selectedDayIndex = 0;
            }
        });

        topicAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, subjectNames);
        topicSpinner.setAdapter(topicAdapter);
        topicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        topicSpinner.getSelectedItemPosition();
        topicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the position; the topic is read when a slot is tapped and again
                // when the booking is sent.
                selectedTopicIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedTopicIndex = 0;
            }
        });

        // Draws at once with the current selectedDayIndex, which after a retry still holds the
        // week chosen before the reload.
        showSelectedDay();
    }

    // Splits one week's slots by date and fills the seven daily hours; missing hours become "libur".
    private void buildDaySlots(int idx, ArrayList<String> times, ArrayList<String> statuses) {
        // Five buckets receive the entries of the first five dates in arrival order, each paired
        // with a list holding the matching statuses.
        ArrayList<String> sTime1 = new ArrayList<>();
        ArrayList<String> sTime2 = new ArrayList<>();
        ArrayList<String> sTime3 = new ArrayList<>();
        ArrayList<String> sTime4 = new ArrayList<>();
        ArrayList<String> sTime5 = new ArrayList<>();
        ArrayList<String> sStat1 = new ArrayList<>();
        ArrayList<String> sStat2 = new ArrayList<>();
        ArrayList<String> sStat3 = new ArrayList<>();
        ArrayList<String> sStat4 = new ArrayList<>();
        ArrayList<String> sStat5 = new ArrayList<>();

        ArrayList<String> listTimes = new ArrayList<>();
        ArrayList<String> listStatuses = new ArrayList<>();

        String[] slotParts;
        String[] timeParts;
        // cHour holds the two-digit hour being looked up. lastDate and date track changes of date
        // while entries are sorted into buckets.
        String cHour = "09";
        String lastDate = "";
        int date = 0;
        boolean found;

        // date counts changes of date, not distinct dates, so entries must arrive grouped by date:
        // a date that reappears after another opens a new bucket. From the sixth change on, date
        // is 6 or more, no case matches and those entries are dropped. Example: dates A, A, B, C
        // give buckets {A, A}, {B} and {C}, and buckets 4 and 5 stay empty.
        for (int i = 0; i < times.size(); i++) {
            slotParts = times.get(i).split(" ");
            if (lastDate.equals(slotParts[0]) != TRUE) {
                lastDate = slotParts[0];
                date++;
            }
            switch (date) {
                case 1:
                    sTime1.add(times.get(i));
                    sStat1.add(statuses.get(i));
                    break;
                case 2:
                    sTime2.add(times.get(i));
                    sStat2.add(statuses.get(i));
                    break;
                case 3:
                    sTime3.add(times.get(i));
                    sStat3.add(statuses.get(i));
                    break;
                case 4:
                    sTime4.add(times.get(i));
                    sStat4.add(statuses.get(i));
                    break;
                case 5:
                    sTime5.add(times.get(i));
                    sStat5.add(statuses.get(i));
                    break;
            }
        }

        // Bucket 1 fills output indexes 0 to 6 by looking up the seven hours in fixed row order.
        // Example: a bucket holding only 09 available and 13 booked yields available, libur,
        // libur, booked, libur, libur, libur.
        for (int i = 0; i < 7; i++) {
            found = FALSE;
            switch (i) {
                case 0:
                    cHour = "09";
                    break;
                case 1:
                    cHour = "10";
                    break;
                case 2:
                    cHour = "11";
                    break;
                case 3:
                    cHour = "13";
                    break;
                case 4:
                    cHour = "14";
                    break;
                case 5:
                    cHour = "15";
                    break;
                case 6:
                    cHour = "16";
                    break;
            }
            String cDate = "";
            int cPosition = 0;

            // The hour field is compared as a two-digit string, so 09 matches while a server hour
            // written as 9 would not. The first matching entry wins, and ii jumps to the end to
            // stop the scan. Without a match, cDate keeps the date of the last entry scanned.
            for (int ii = 0; ii < sTime1.size(); ii++) {
                slotParts = sTime1.get(ii).split(" ");
                timeParts = slotParts[1].split(":");
                cDate = slotParts[0];
                if (timeParts[0].equals(cHour) == TRUE) {
                    found = TRUE;
                    cPosition = ii;
                    ii = sTime1.size();
                }
            }
            if (found == TRUE) {
                listTimes.add(sTime1.get(cPosition));
                listStatuses.add(sStat1.get(cPosition));
            } else {
                // A missing hour becomes a libur filler built from cDate and the hour, so its date
                // still matches holiday lookups for that day. For an empty bucket, cDate stays
                // unset and the filler has no date part.
                listTimes.add(cDate + " " + cHour + ":00:00");
                listStatuses.add("libur");
            }
        }

        // The same lookup for bucket 2, appended as output indexes 7 to 13.
        for (int i = 0; i < 7; i++) {
            found = FALSE;
            switch (i) {
                case 0:
                    cHour = "09";
                    break;
                case 1:
                    cHour = "10";
                    break;
                case 2:
                    cHour = "11";
                    break;
                case 3:
                    cHour = "13";
                    break;
                case 4:
                    cHour = "14";
                    break;
                case 5:
                    cHour = "15";
                    break;
                case 6:
                    cHour = "16";
                    break;
            }
            String cDate = "";
            int cPosition = 0;

            for (int ii = 0; ii < sTime2.size(); ii++) {
                slotParts = sTime2.get(ii).split(" ");
                timeParts = slotParts[1].split(":");
                cDate = slotParts[0];
                if (timeParts[0].equals(cHour) == TRUE) {
                    found = TRUE;
                    cPosition = ii;
                    ii = sTime2.size();
                }
            }
            if (found == TRUE) {
                listTimes.add(sTime2.get(cPosition));
                listStatuses.add(sStat2.get(cPosition));
            } else {
                listTimes.add(cDate + " " + cHour + ":00:00");
                listStatuses.add("libur");
            }
        }

        // The same lookup for bucket 3, appended as output indexes 14 to 20.
        for (int i = 0; i < 7; i++) {
            found = FALSE;
            switch (i) {
                case 0:
                    cHour = "09";
                    break;
                case 1:
                    cHour = "10";
                    break;
                case 2:
                    cHour = "11";
                    break;
                case 3:
                    cHour = "13";
                    break;
                case 4:
                    cHour = "14";
                    break;
                case 5:
                    cHour = "15";
                    break;
                case 6:
                    cHour = "16";
                    break;
            }
            String cDate = "";
            int cPosition = 0;

            for (int ii = 0; ii < sTime3.size(); ii++) {
                slotParts = sTime3.get(ii).split(" ");
                timeParts = slotParts[1].split(":");
                cDate = slotParts[0];
                if (timeParts[0].equals(cHour) == TRUE) {
                    found = TRUE;
                    cPosition = ii;
                    ii = sTime3.size();
                }
            }
            if (found == TRUE) {
                listTimes.add(sTime3.get(cPosition));
                listStatuses.add(sStat3.get(cPosition));
            } else {
                listTimes.add(cDate + " " + cHour + ":00:00");
                listStatuses.add("libur");
            }
        }

        // The same lookup for bucket 4, appended as output indexes 21 to 27.
        for (int i = 0; i < 7; i++) {
            found = FALSE;
            switch (i) {
                case 0:
                    cHour = "09";
                    break;
                case 1:
                    cHour = "10";
                    break;
                case 2:
                    cHour = "11";
                    break;
                case 3:
                    cHour = "13";
                    break;
                case 4:
                    cHour = "14";
                    break;
                case 5:
                    cHour = "15";
                    break;
                case 6:
                    cHour = "16";
                    break;
            }
            String cDate = "";
            int cPosition = 0;

            for (int ii = 0; ii < sTime4.size(); ii++) {
                slotParts = sTime4.get(ii).split(" ");
                timeParts = slotParts[1].split(":");
                cDate = slotParts[0];
                if (timeParts[0].equals(cHour) == TRUE) {
                    found = TRUE;
                    cPosition = ii;
                    ii = sTime4.size();
                }
            }
            if (found == TRUE) {
                listTimes.add(sTime4.get(cPosition));
                listStatuses.add(sStat4.get(cPosition));
            } else {
                listTimes.add(cDate + " " + cHour + ":00:00");
                listStatuses.add("libur");
            }
        }

        // The same lookup for bucket 5, appended as output indexes 28 to 34, which completes the
        // 35 entries.
        for (int i = 0; i < 7; i++) {
            found = FALSE;
            switch (i) {
                case 0:
                    cHour = "09";
                    break;
                case 1:
                    cHour = "10";
                    break;
                case 2:
                    cHour = "11";
                    break;
                case 3:
                    cHour = "13";
                    break;
                case 4:
                    cHour = "14";
                    break;
                case 5:
                    cHour = "15";
                    break;
                case 6:
                    cHour = "16";
                    break;
            }
            String cDate = "";
            int cPosition = 0;

            for (int ii = 0; ii < sTime5.size(); ii++) {
                slotParts = sTime5.get(ii).split(" ");
                timeParts = slotParts[1].split(":");
                cDate = slotParts[0];
                if (timeParts[0].equals(cHour) == TRUE) {
                    found = TRUE;
                    cPosition = ii;
                    ii = sTime5.size();
                }
            }
            if (found == TRUE) {
                listTimes.add(sTime5.get(cPosition));
                listStatuses.add(sStat5.get(cPosition));
            } else {
                listTimes.add(cDate + " " + cHour + ":00:00");
                listStatuses.add("libur");
            }
        }

        // Both lists end with 35 entries, seven per bucket, whatever the input size; these log
        // lines record that count.
        Log.i("Respon cek data ok", "-" + listTimes.size());
        Log.i("Respon cek data ok", "-" + listStatuses.size());

        // Replaces the week's field pair with the new lists; an idx outside 0 to 4 stores nothing.
        // Afterwards the fields no longer reference the raw lists that were passed in.
        switch (idx) {
            case 0:
                slotTimes0 = new ArrayList<>();
                slotStatuses0 = new ArrayList<>();
                slotTimes0 = listTimes;
                slotStatuses0 = listStatuses;
                break;
            case 1:
                slotTimes1 = new ArrayList<>();
                slotStatuses1 = new ArrayList<>();
                slotTimes1 = listTimes;
                slotStatuses1 = listStatuses;
                break;
            case 2:
                slotTimes2 = new ArrayList<>();
                slotStatuses2 = new ArrayList<>();
                slotTimes2 = listTimes;
                slotStatuses2 = listStatuses;
                break;
            case 3:
                slotTimes3 = new ArrayList<>();
                slotStatuses3 = new ArrayList<>();
                slotTimes3 = listTimes;
                slotStatuses3 = listStatuses;
                break;
            case 4:
                slotTimes4 = new ArrayList<>();
                slotStatuses4 = new ArrayList<>();
                slotTimes4 = listTimes;
                slotStatuses4 = listStatuses;
                break;
        }
    }

    /**
     * Writes booked into the selected week's stored statuses at position, points the aliases at
     * that week and repaints, so the cell shows booked without a reload. position must lie within
     * 0 to 34, as every click position does.
     */
    private void markSlotBooked(int position) {
        int day = selectedDayIndex;

        currentTimes = new ArrayList<>();
        currentStatuses = new ArrayList<>();
        if (day != 0) {
            if (day != 1) {
                if (day != 2) {
                    if (day != 3) {
                        if (day == 4) {
                            slotStatuses4.set(position, "booked");
                            currentTimes = slotTimes4;
                            currentStatuses = slotStatuses4;
                        }
                    } else {
                        slotStatuses3.set(position, "booked");
                        currentTimes = slotTimes3;
                        currentStatuses = slotStatuses3;
                    }
                } else {
                    slotStatuses2.set(position, "booked");
                    currentTimes = slotTimes2;
                    currentStatuses = slotStatuses2;
                }
            } else {
                slotStatuses1.set(position, "booked");
                currentTimes = slotTimes1;
                currentStatuses = slotStatuses1;
            }
        } else {
            slotStatuses0.set(position, "booked");
            currentTimes = slotTimes0;
            currentStatuses = slotStatuses0;
        }
        applyAvailability();
    }

    /**
     * Sends the booking for the slot at position with the selected topic. Member id and creator id
     * are both parsed from AppConstants.memberTypeId, and the topic id from subjectIds at
     * selectedTopicIndex. If any of them fails to parse, NumberFormatException is thrown before
     * the progress dialog opens or the request is sent.
     */
    private void bookSlot(int position) {
        String slotTime = currentTimes.get(position);
        final int memberId = Integer.parseInt(AppConstants.memberTypeId);
        final int topicId = Integer.parseInt(subjectIds.get(selectedTopicIndex));
        final int creatorId = Integer.parseInt(AppConstants.memberTypeId);

        ConsultationBookingRequest request = new ConsultationBookingRequest(topicId, slotTime, memberId, creatorId);
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.offlineBookPath;
        scheduleApi = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        Log.i("Response tes", "_" + requestUrl+"_"+slotTime+"_"+topicId+"_"+memberId);
        // The last argument makes the dialog non-cancelable, so it stays on screen until one of
        // the callbacks below dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // enqueue runs the POST asynchronously. On Android, Retrofit delivers onResponse and
        // onFailure on the main thread, where the view updates below happen.
        activeCall = scheduleApi.postDevelopment(requestUrl, request);
        activeCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // After the fragment is detached, the callback returns before touching views,
                // Toasts or the dialog.
                if (getActivity() == null) return;
                JSONObject jsonResponse;
                String nodeStatus, nodeMsg, nodeOrderId, nodeConseltId, nodeToken;
                Boolean nodePaid;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response booking", "bawah konseling " + response.body().toString());
                        try {
                            // The body must carry status, read with getString so a JSON true
                            // becomes the text true, and a data object with message. data.message
                            // is read before status is tested, so a body without it lands in the
                            // JSONException branch whatever its status.
                            jsonResponse = new JSONObject(response.body().toString());
                            nodeStatus = jsonResponse.getString("status");
                            JSONObject childNodeResponse = jsonResponse.getJSONObject("data");
                            nodeMsg = childNodeResponse.getString("message");
                            if (nodeStatus.equals("true") == TRUE) {
                                // All four success keys are read from the top level of the body,
                                // not from data. If any is missing, an exception is thrown before
                                // markSlotBooked, and the slot is not marked.
                                nodeOrderId = jsonResponse.getString("order_id");
                                nodeConseltId = jsonResponse.getString("consultation_id");
                                nodeToken = jsonResponse.getString("token");
                                nodePaid = jsonResponse.getBoolean("paid_status");

                                // The grid is updated before either branch below, so the tapped
                                // slot shows booked even when the host activity is about to
                                // finish.
                                markSlotBooked(position);

                                // paid_status false opens AllPaymentActivity with from set to
                                // booking and the token, then finishes the host activity; true
                                // only shows the server message. The reference comparison gives
                                // the expected result because getBoolean's result is autoboxed to
                                // one of the Boolean constants.
                                if (nodePaid == FALSE) {
                                    Intent i = new Intent(getActivity(), AllPaymentActivity.class)
                                            .putExtra("from", "booking")
                                            .putExtra("token", nodeToken);

                                    startActivity(i);
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), nodeMsg, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Any status other than the text true shows the server message and
                                // leaves the grid unchanged.
                                Toast.makeText(getActivity(), nodeMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure only shows a Toast; unlike the schedule load, it
                            // does not switch to the error layout.
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";

                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Response booking", errorMessage);
                        }
                    } else {
                        // body kosong
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Response booking", errorMessage);
                    }
                } else {
                    // response ga successful
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Response booking 1", errorMessage);
                }
                // Reached on every path of onResponse past the detach check, after the payment
                // navigation or the Toasts.
                progressDialog.dismiss();
            }

            // When failure or throwable
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure or timeout, dismisses the dialog and shows a fixed text;
                // the grid is unchanged.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Response booking", errorMessage);
            }
        });
    }

    /**
     * Second step of the load chain, started only from loadSubjects. Expects a day array of weeks,
     * each with a range-week string and a data-week array of date-time and date-status entries,
     * plus a status object whose message decides whether a holiday array is read. Success ends in
     * setupSpinners, and each error path below ends in showConnectionError.
     */
    private void loadOfflineSchedule() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.offlineConSchedulePath;
        Log.i("Response Offl", "_" + requestUrl);
        scheduleApi = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        activeCall = scheduleApi.fetchDetail(requestUrl);
        activeCall.enqueue(new Callback<JsonObject>() {
            // Load all data
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return;
                JSONObject jsonResponse;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response tes", "bawah" + response.body().toString());
                        try {
                            jsonResponse = new JSONObject(response.body().toString());
                            JSONArray jadwal = jsonResponse.getJSONArray("day");
                            Log.i("Response tes", "bawah ja" + jadwal.toString());
                            // Week i appends its raw entries to pair i for i from 0 to 4. Weeks
                            // after the fifth still get a label, but the switch drops their
                            // entries, so selecting one shows every slot as unavailable.
                            for (int i = 0; i < jadwal.length(); i++) {
                                Log.i("Response tes", "bawah ja" + i);
                                String nodeWeek = jadwal.getJSONObject(i).getString("range-week");
                                // ketDate starts as the first range-week token and is replaced by
                                // the day part of the first date-time. A date-time of the form
                                // yyyy-MM-dd HH:mm:ss whose dd is 07 gives 07, which parseInt
                                // later reads as 7. An empty data-week keeps the range-week token.
                                String ketDate = nodeWeek.split(" ")[0];
                                String[] parts = nodeWeek.split(" ");
                                JSONArray jadwal2 = jadwal.getJSONObject(i).getJSONArray("data-week");
                                Boolean lastId = TRUE;
                                for (int ii = 0; ii < jadwal2.length(); ii++) {
                                    String nodeDate = jadwal2.getJSONObject(ii).getString("date-time");
                                    String nodeStatus = jadwal2.getJSONObject(ii).getString("date-status");
                                    String[] partDate = nodeDate.split("-");
                                    String[] timeDate = partDate[2].split(" ");
                                    // lastId lets only the first entry of the week set ketDate.
                                    if (lastId == TRUE) {
                                        ketDate = timeDate[0];
                                        lastId = FALSE;
                                    }
                                    switch (i) {
                                        case 0:
                                            slotTimes0.add(nodeDate);
                                            slotStatuses0.add(nodeStatus);
                                            break;
                                        case 1:
                                            slotTimes1.add(nodeDate);
                                            slotStatuses1.add(nodeStatus);
                                            break;
                                        case 2:
                                            slotTimes2.add(nodeDate);
                                            slotStatuses2.add(nodeStatus);
                                            break;
                                        case 3:
                                            slotTimes3.add(nodeDate);
                                            slotStatuses3.add(nodeStatus);
                                            break;
                                        case 4:
                                            slotTimes4.add(nodeDate);
                                            slotStatuses4.add(nodeStatus);
                                            break;
                                    }
                                }
                                // range-week must split on spaces into at least five tokens, and
                                // the label keeps tokens 1, 3 and 4 after the first day. Example:
                                // tokens x, Mar, -, 15, Mar with first day 11 give 11 Mar - 15
                                // Mar, which showSelectedDay splits back into first day, month and
                                // Friday day. A shorter range-week throws
                                // ArrayIndexOutOfBoundsException, which the JSONException handler
                                // below does not catch.
                                ketDate = ketDate + " " + parts[1] + " - " + parts[3] + " " + parts[4];
                                scheduleLabels.add(ketDate);
                            }
                            // All five pairs are normalized even when fewer weeks arrived; an
                            // empty pair becomes 35 libur fillers without dates. This must happen
                            // before setupSpinners, because applyAvailability reads fixed indexes
                            // 0 to 34.
                            buildDaySlots(0, slotTimes0, slotStatuses0);
                            buildDaySlots(1, slotTimes1, slotStatuses1);
                            buildDaySlots(2, slotTimes2, slotStatuses2);
                            buildDaySlots(3, slotTimes3, slotStatuses3);
                            buildDaySlots(4, slotTimes4, slotStatuses4);

                            // Here status is an object with a message, unlike the booking
                            // response, where it is a string. holiday is read only when the
                            // message equals ada holiday exactly; any other message leaves the
                            // holiday lists empty.
                            JSONObject statusObj = jsonResponse.getJSONObject("status");
                            if (statusObj.getString("message").equals("ada holiday") == TRUE) {
                                JSONArray jsonArrayholiday = jsonResponse.getJSONArray("holiday");
                                for (int i = 0; i < jsonArrayholiday.length(); i++) {
                                    holidayDates.add(jsonArrayholiday.getJSONObject(i).getString("date"));
                                    holidayTypes.add(jsonArrayholiday.getJSONObject(i).getString("type"));
                                    holidayTimes.add(jsonArrayholiday.getJSONObject(i).getString("time"));
                                }
                            }
                            // Runs only after weeks, labels and holidays are all stored, because
                            // setupSpinners draws the selected week at once.
                            setupSpinners();
                        } catch (JSONException e) {
                            // A parse failure, an empty body, an error code and a network failure
                            // all end in showConnectionError, whose tap retries from loadSubjects.
                            e.printStackTrace();
                            errorMessage = "Error JSON";

                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                            showConnectionError();
                        }
                    } else {
                        // body kosong
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                        showConnectionError();
                    }
                } else {
                    // response ga successful
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                    showConnectionError();
                }
            }

            // When failure or throwable
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This failure path sets the timeout text and shows the error layout without a
                // Toast, unlike the other error paths of this request.
                if (getActivity() == null) return;
                errorMessage = "Time out, check your connection";
                Log.i("Respon", errorMessage);
                showConnectionError();
            }
        });
    }

    /**
     * First step of the load chain. It fills subjectIds and subjectNames and starts
     * loadOfflineSchedule only after the body has parsed, so the grid is never built without
     * topics. It tests whether a body is present rather than isSuccessful; Retrofit leaves body
     * null for non-2xx responses, which therefore take the else branch.
     */
    private void loadSubjects() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.offlineSubjectPath;
        Log.i("cek data", "re sub off_" + requestUrl);
        scheduleApi = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        activeCall = scheduleApi.fetchDetail(requestUrl);
        activeCall.enqueue(new Callback<JsonObject>() {
            // Load all data
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return;
                if (response.body() != null) {
                    JSONObject jsonResponse;

                    Log.i("Response oof sub ", "bawah" + response.body().toString());
                    try {
                        jsonResponse = new JSONObject(response.body().toString());
                        // Expects a data array of objects with subject_id and subject_name. Each
                        // object adds one entry to each list, which keeps them aligned with the
                        // topic spinner's positions.
                        JSONArray topic = jsonResponse.getJSONArray("data");
                        for (int i = 0; i < topic.length(); i++) {
                            subjectIds.add(topic.getJSONObject(i).getString("subject_id"));
                            String name = topic.getJSONObject(i).getString("subject_name");
                            // getString renders a JSON null as the text null. That name is
                            // replaced by the placeholder that onSlotClick refuses to book, while
                            // its id is still stored at the same index.
                            if(name.equals("null")){
                                name = "Pilih Salah Satu";
                            }
                            subjectNames.add(name);
                        }
                        // The schedule request starts only after every topic has been stored.
                        loadOfflineSchedule();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error JSON";
                        showConnectionError();
                    }
                } else {
                    // The error layout is shown first. The error body is then read line by line
                    // only so it can be logged together with the status code.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showConnectionError();
                    StringBuilder xmlContent = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            xmlContent.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i("Response tes", "" + xmlContent.toString() + " 4 2 Error 1 " + response.code());
                }
            }

            // When failure or throwable
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // This failure path shows the error layout and also a long Toast with the same
                // text.
                if (getActivity() == null) return;
                Log.v("Response tes", " Error 2 " + t.toString());
                errorMessage = "Time out, check your connection";
                showConnectionError();
                Toast.makeText(getActivity(), "Time out, check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Confirmation dialog for the slot at position. The info line rearranges the slot's yyyy-MM-dd
     * date into dd-MM-yyyy and shows HH:mm, so a 13:00:00 time appears as 13:00. OK cancels the
     * dialog and calls bookSlot with the same position; No only cancels.
     */
    private void showBookingDialog(final int position) {
        TextView tvInfo;
        RelativeLayout rlOk, rlNo;
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_D1dialog);
        // position is final, so the OK listener books the same index this dialog shows; bookSlot
        // reads it again from currentTimes.
        String[] slotParts = currentTimes.get(position).split(" ");
        String[] dateParts = slotParts[0].split("-");
        String[] timeParts = slotParts[1].split(":");
        dialog.setContentView(R.layout.dialog_confirmation_conseling_offline);
        rlOk = dialog.findViewById(R.id.rl_ok);
        rlNo = dialog.findViewById(R.id.rl_no);
        tvInfo = dialog.findViewById(R.id.tv_info);
        tvInfo.setText("Anda memesan jadwal konseling pada tanggal " + dateParts[2] + "-"
                + dateParts[1] + "-" + dateParts[0] + " jam " + timeParts[0] + ":" + timeParts[1]);
        rlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is cancelled before bookSlot opens its own progress dialog.
                dialog.cancel();
                bookSlot(position);
            }
        });

        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Wraps a day number that ran past the end of the month named by mounth back to 1, 2 or 3.
     * Values within the month, and month tokens not listed, pass through unchanged. Tokens are
     * matched exactly, including Mei, Agu, Okt and Des. Any overshoot beyond the listed cases also
     * yields 3, which covers the Thursday value, at most Monday plus 3.
     */
    public Integer normalizeDay(int day, String mounth) {
        // February always counts 28 days here and is checked first: 29 gives 1, 30 gives 2 and
        // anything higher gives 3. Example: Monday 27 gives Tuesday 28, Wednesday 1 and Thursday
        // 2.
        if (day > 28 && mounth.equals("Feb")) {
            switch (day) {
                case 29:
                    day = 1;
                    break;
                case 30:
                    day = 2;
                    break;
                default:
                    day = 3;
                    break;
            }
        } else if (day > 31 && (mounth.equals("Jan") || mounth.equals("Mar") ||
                mounth.equals("Mei") || mounth.equals("Jul") || mounth.equals("Agu") ||
                mounth.equals("Okt") || mounth.equals("Des"))) {
            // Months of 31 days: 32 gives 1, 33 gives 2 and anything higher gives 3. Example:
            // Monday 30 gives Tuesday 31, Wednesday 1 and Thursday 2.
            switch (day) {
                case 32:
                    day = 1;
                    break;
                case 33:
                    day = 2;
                    break;
                default:
                    day = 3;
                    break;
            }
        } else if (day > 30 && (mounth.equals("Feb") || mounth.equals("Apr") ||
                mounth.equals("Jun") || mounth.equals("Sep") || mounth.equals("Nov"))) {
            // Months of 30 days: 31 gives 1, 32 gives 2 and anything higher gives 3. Example:
            // Monday 29 gives Tuesday 30, Wednesday 1 and Thursday 2.
            switch (day) {
                case 31:
                    day = 1;
                    break;
                case 32:
                    day = 2;
                    break;
                default:
                    day = 3;
                    break;
            }
        }

        // The adjusted int is returned boxed as an Integer, and the callers concatenate it into
        // the date text.
        return day;
    }
}
