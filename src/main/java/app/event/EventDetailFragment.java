/*
 * Shows one batch of the event held in EventDetailActivity.selectedEvent and lets the user
 * register for it. onCreateView inflates the layout and keeps its views in fields.
 * onActivityCreated then reads the page's batch index from the arguments set by newInstance and
 * fills those views from the shared event, so that static field must be set before this page is
 * attached. Depending on the event's flags, its category and the batch's paid count against its
 * limit, the register button gets either a click handler or only a label. The "Daftar" handler
 * calls requestRegistration, which posts the event and batch ids and, on a status of "200", opens
 * AllPaymentActivity with the returned token.
 */
package app.event;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.AppConstants;
import app.util.CurrencyFormatter;
import app.util.DateUtils;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.AllPaymentActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.event.EventDetailActivity;
import career.request.EventRegistrationRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class EventDetailFragment extends Fragment {

    /**
     * Index into selectedEvent.batches for this page. It stays 0 until onActivityCreated copies it
     * from the "pos" argument, and both requestRegistration and the map click read it.
     */
    int position = 0;
    TextView batchText, titleText, introText, descText, nameText, locationText, dateText, timeText, materiText, priceText;
    TextView registerText, participantsText, nameLabelText, materiLabelText;
    ImageView photoImage, locationIcon;
    TalentApi apiService;
    Call<JsonObject> call;
    /**
     * Both are rewritten on each request; errorMessage holds the last text shown in a toast.
     */
    String url="", errorMessage="";
    ProgressDialog progressDialog;
    RelativeLayout registerButton;
    LinearLayout priceLayout;

    /**
     * Stores the batch index under "pos", the key onActivityCreated reads back. Arguments survive
     * re-creation of the fragment, which a constructor parameter would not.
     */
    public static EventDetailFragment newInstance(int position) {
        EventDetailFragment myFragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Views are only looked up here; filling them waits for onActivityCreated, which needs the
        // batch index.
        View view = layoutInflater.inflate(R.layout.fragment_event_detail, viewGroup, false);
        batchText  = (TextView) view.findViewById(R.id.tv_batch);
        titleText  = (TextView) view.findViewById(R.id.tv_title);
        photoImage  = (ImageView) view.findViewById(R.id.im_photo);
        introText  = (TextView ) view.findViewById(R.id.tv_intro);
        descText  = (TextView ) view.findViewById(R.id.tv_desc);
        nameText  = (TextView) view.findViewById(R.id.tv_name);
        locationText  = (TextView) view.findViewById(R.id.tv_location);
        dateText  = (TextView) view.findViewById(R.id.tv_date);
        timeText  = (TextView) view.findViewById(R.id.tv_time);
        materiText  = (TextView) view.findViewById(R.id.tv_materi);
        priceText  = (TextView) view.findViewById(R.id.tv_price);
        registerButton = (RelativeLayout) view.findViewById(R.id.rl_btn_daftar);
        registerText = (TextView) view.findViewById(R.id.tv_btn_daftar);
        participantsText = (TextView) view.findViewById(R.id.tv_jumlah_peserta);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_price_peserta);
        locationIcon  = (ImageView) view.findViewById(R.id.im_location);
        nameLabelText  = (TextView) view.findViewById(R.id.tv_label_name);
        materiLabelText  = (TextView) view.findViewById(R.id.tv_label_materi);
        return view;
    }

    /**
     * Posts a registration for the selected event and its first batch. The progress dialog is
     * closed on every path through both callbacks while the page is still shown; a page that the
     * screen has left (its dialog went with its window) ignores the answer.
     */
    private void requestRegistration(){
        // The dialog is indeterminate and cannot be cancelled by the user (the last argument is
        // false), so it stays up until a callback dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        url = AppConstants.webBaseUrlSlash+AppConstants.eventCreatePath;
        // Uses the batch at this page's position, so the request matches the batch whose details
        // and button are shown.
        EventRegistrationRequest sendData = new EventRegistrationRequest(EventDetailActivity.selectedEvent.eventId, EventDetailActivity.selectedEvent.batches.get(position).batchId);
        apiService  = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call         = apiService.postBookmark(url, sendData);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The answer can arrive after the fragment is detached. Without an activity, the
                // toast and getResources would fail, so the callback stops here.
                if (getActivity() == null) return;
                if(response.isSuccessful()){
                    // Retrofit gives a null body for a successful 204 or 205, so that case is
                    // reported through ErrorMessages by status code.
                    if(response.body()==null){
                        errorMessage= ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        try {
                            if (response.errorBody() != null) Log.i( "Respon company", response.errorBody().string() + "___");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // isSuccessful accepts 200 to 299, but only 200 to 205 are parsed. A 206,
                        // for example, shows the respon_failed string instead.
                        if (response.code() >= 200 && response.code() <= 205) {
                            try {
                                // The Gson tree is turned back into text and reparsed with
                                // org.json. A missing status or message throws JSONException and
                                // lands in the catch below.
                                JSONObject data = new JSONObject(response.body().toString());
                                String status = data.getString("status");
                                String message = data.getString("message");
                                // status is compared as a string. Only "200" reads snaptoken and
                                // opens AllPaymentActivity with from=event and the token. The
                                // server's message is toasted in both outcomes, but a missing
                                // snaptoken throws first and skips that toast.
                                if(status.equals("200")) {
                                    String snapToken = data.getString("snaptoken");
                                    startActivity(new Intent(getActivity(), AllPaymentActivity.class).putExtra("from", "event")
                                            .putExtra("token", snapToken));
                                }
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "ERROR PARSING", Toast.LENGTH_SHORT).show();
                                Log.i("Respon company", "Error json" + response.code());
                            }
                        } else {
                            String message = getResources().getString(R.string.respon_failed);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    errorMessage= ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i( "Respon company", errorMessage);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                // Every transport failure, not only a timeout, shows the timeout text.
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i( "Respon company", errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every value below comes from the static selectedEvent, so all pages of one event share
        // it and differ only in position.
        titleText.setText(EventDetailActivity.selectedEvent.title);
        // position must be set before any batches.get(position) below and before the captured
        // click handlers run.
        position = getArguments().getInt("pos", 0);
        //batch
        if(EventDetailActivity.selectedEvent.batches.size() == 1)
            batchText.setVisibility(View.GONE);
        else{
            batchText.setVisibility(View.VISIBLE);
            // The counter is one-based: position 1 of 3 batches shows "2 / 3". A single batch
            // hides it.
            batchText.setText((position+1)+" / "+EventDetailActivity.selectedEvent.batches.size());
        }
        // image
        if(!EventDetailActivity.selectedEvent.coverUrl.equals(""))
            Picasso.get().load(EventDetailActivity.selectedEvent.coverUrl).placeholder(R.drawable.im_event_dummy).error(R.drawable.im_event_dummy).into(photoImage);
        String intro = EventDetailActivity.selectedEvent.introduction;
        String description = EventDetailActivity.selectedEvent.description;
        // placeholder text counts as no content
        if(intro.equals("<p>-</p>") || intro.equals("<p>.</p>") || intro.equals("-") || intro.equals("."))
            intro = "";
        if(description.equals("<p>-</p>") || description.equals("<p>.</p>") || description.equals("-") || description.equals("."))
            description = "";
        // FROM_HTML_MODE_LEGACY exists only from API 24; older releases use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //byN
            introText.setText(Html.fromHtml(intro, Html.FROM_HTML_MODE_LEGACY));
            descText.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //lower
            introText.setText(Html.fromHtml(intro));
            descText.setText(Html.fromHtml(description));
        }
        // Only the first speaker is shown; with no speakers, both fields show a dash.
        if(EventDetailActivity.selectedEvent.speakers.size() == 0) {
            nameText.setText("-");
            materiText.setText("-");
        }
        else {
            nameText.setText(EventDetailActivity.selectedEvent.speakers.get(0).speakerName);
            materiText.setText(EventDetailActivity.selectedEvent.speakers.get(0).sessionTitle);
        }
        String batchLocation, batchAddress;
        // The string "null" means no value. A missing name becomes a dash, and a missing address
        // is left out; otherwise the address goes on its own line under the name.
        if(!EventDetailActivity.selectedEvent.batches.get(position).locationName.equals("null"))
            batchLocation = EventDetailActivity.selectedEvent.batches.get(position).locationName;
        else
            batchLocation = "-";
        if(!EventDetailActivity.selectedEvent.batches.get(position).locationAddress.equals("null"))
            batchAddress = "\n"+EventDetailActivity.selectedEvent.batches.get(position).locationAddress;
        else
            batchAddress = "";
        locationText.setText(batchLocation + batchAddress);
        // The date is the event's firstDate for every batch, while the start and finish times are
        // per batch.
        dateText.setText(DateUtils.shortDate(EventDetailActivity.selectedEvent.firstDate));
        timeText.setText(EventDetailActivity.selectedEvent.batches.get(position).startTime
                +" - "+ EventDetailActivity.selectedEvent.batches.get(position).finishTime);
        participantsText.setText(EventDetailActivity.selectedEvent.batches.get(position).registeredLimit);
        // A price of exactly "0" shows "Gratis"; any other string goes through
        // CurrencyFormatter.formatRupiah.
        if(EventDetailActivity.selectedEvent.batches.get(position).price.equals("0"))
            priceText.setText("Gratis");
        else
            priceText.setText(CurrencyFormatter.formatRupiah(EventDetailActivity.selectedEvent.batches.get(position).price));
        // Category "8" hides the price row and relabels the name and session fields. The same
        // category also removes the register button further down.
        if(EventDetailActivity.selectedEvent.categoryId.equals("8")){
            priceLayout.setVisibility(View.GONE);
            nameLabelText.setText("Tester :");
            materiLabelText.setText("Tahapan Tes :");
        } else {
            priceLayout.setVisibility(View.VISIBLE);
        }
        // An empty location hides the map icon. Otherwise a tap opens a geo: query with the batch
        // address, limited to the package given in setPackage.
        if(EventDetailActivity.selectedEvent.batches.get(position).location.equals(""))
            locationIcon.setVisibility(View.GONE);
        else {
            locationIcon.setVisibility(View.VISIBLE);
            locationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q="+EventDetailActivity.selectedEvent.batches.get(position).locationAddress);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            });
        }

        // register button depends on the event state and the batch quota
        if (EventDetailActivity.selectedEvent.isPast.equals("true") && EventDetailActivity.selectedEvent.registeredEnable.equals("1")) {
        	registerText.setText("Tutup");
        } else if(EventDetailActivity.selectedEvent.isRegistered.equals("true")) {
            registerText.setText("Terdaftar");
        }
        else {
            // Category "6" shows a ticket label whose tap only shows a toast.
            if(EventDetailActivity.selectedEvent.categoryId.equals("6")) {
            	registerText.setText("Lihat QRcode / Tiket Masuk");
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getActivity(), "cetak qrcode", Toast.LENGTH_LONG).show();
                    }
                });
            }
            else if(EventDetailActivity.selectedEvent.categoryId.equals("8")) {
                registerText.setText("");
                registerButton.setVisibility(View.GONE);
            } else if(Integer.parseInt(EventDetailActivity.selectedEvent.batches.get(position).registeredPaid) != Integer.parseInt(EventDetailActivity.selectedEvent.batches.get(position).registeredLimit)) {
            	registerText.setText("Daftar");
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestRegistration();
                    }
                });
            } else {
            	registerText.setText("Kouta Penuh");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
