/*
 * Plays a training playlist of YouTube videos fetched from the server, and keeps the Next button
 * locked until the current video has been watched. onCreate reads the "from" and "registered"
 * extras, wires the Next and Prev buttons, and calls loadVideos. loadVideos resets state, shows
 * the progress layout and starts an asynchronous Retrofit request. That request's callback turns
 * each item's embed markup into a video id, then hands off to showVideoList or
 * showConnectionError. The shared position field is the index that list taps, Next, Prev and the
 * end-of-video listener all read or move. The first playVideo call initializes the player
 * fragment, and later calls reuse the player stored by that initialization, so they depend on it
 * having succeeded.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import adapter.VideoAdapter;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import model.TrainingInfo;
import model.VideoItem;

import app.util.AppConstants;
import app.util.ErrorMessages;
import util.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.buddy.FormBuddyActivity;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class TalentVideoBeforeRegistrationActivity extends AppCompatActivity {
    TalentApi apiService;
    Call<JsonObject> call;
    TextView errorText;
    /**
     * Holds the last error text shown by showConnectionError; its exact value also decides whether
     * a tap on the error layout logs out or retries.
     */
    String errorMessage = "";
    String url = "";

    YouTubePlayerSupportFragmentX youtubeFragment;
    YouTubePlayer player;
    /**
     * Mirrors the player's fullscreen state through the listener set in initPlayer, so
     * onBackPressed can leave fullscreen instead of closing the screen.
     */
    Boolean fullscreen = false;

    VideoAdapter adapter;
    /**
     * Replaced with a new list on every loadVideos; the adapter is built over this list, so
     * watched flags changed here appear after notifyDataSetChanged.
     */
    List<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * Overwritten from the intent extra in onCreate; "1" selects the finish-style labels and reads
     * registered, while after the last video "2" leads to FormBuddyActivity and any other value to
     * TalentRegistrationActivity.
     */
    String from = "1";
    /**
     * Index of the video now loaded; loadVideos resets it to 0.
     */
    int position = 0;
    /**
     * Read from the intent only when from is "1"; while it is not "1", each playVideo call locks
     * Next again.
     */
    String registered = "0";
    TrainingInfo training;

    TextView title, titleUp, descUp;
    CardView nextCard;

    TextView nextText;

    RecyclerView recyclerView;

    RelativeLayout connectionLayout, progressLayout, emptyLayout, listLayout, nextLayout,
            prevContent, prevButton;
    LinearLayout contentLayout;

    /**
     * An empty result shows only the empty layout and returns before any adapter or player work,
     * so videos.get(0) below always has an element.
     */
    private void showVideoList() {
        if(videos.isEmpty()){
            connectionLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            return;
        }
        adapter = new VideoAdapter(this, videos);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        title.setText(training.title);
        // Only this call passes start=true, so the player is initialized once per successful load,
        // with the first video.
        playVideo(0, true);
        Log.i("Respon", "_"+videos.get(0).videoId);


        // The list is only shown when there are at least two videos to choose between; with
        // exactly one it stays hidden.
        if(videos.size()>1) {
            recyclerView.setVisibility(View.VISIBLE);
            Log.i("Respon", "atas ini jumlah video_"+videos.size());
        }
        else {
            recyclerView.setVisibility(View.GONE);
            Log.i("Respon", "bawah ini jumlah video_"+videos.size());
        }

        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);

        // A tap marks the tapped video watched, makes it current and loads it in the existing
        // player; Prev is hidden only when the first item is tapped.
        recyclerView.addOnItemTouchListener(new ItemClickListener(getApplicationContext(), recyclerView, new ItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                videos.get(i).watched = "1";

                if("1".equals("1")){
                    position = i;
                    prevContent.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                    playVideo(i, false);
                }
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        }));
    }

    private void enableNext(){
        // Toggles clickability and color together, so the card color always tells whether Next can
        // be pressed.
        nextLayout.setEnabled(true);
        nextCard.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private void disableNext(){
        nextLayout.setEnabled(false);
        nextCard.setCardBackgroundColor(getResources().getColor(R.color.gray));
    }

    private void showConnectionError(){
        // Leaves only the error layout visible, showing the current errorMessage with a retry
        // hint.
        contentLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
        progressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching the re-login text routes to LogOutActivity; any other error hides the
                // layout and reloads through loadVideos, which shows the progress layout again.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                }
                else {
                    connectionLayout.setVisibility(View.GONE);
                    loadVideos();
                }
            }
        });
    }

    /********** PLAYER YOUTUBE **********/
    private void playVideo(int position, Boolean start){
        // Unless the user is already registered, every switch of video locks Next again, so it
        // unlocks only when the new video plays to its end.
        if(!registered.equals("1")){
            disableNext();
        }
        // start=true builds the player through initPlayer; otherwise the stored player loads the
        // new id, which needs initialization to have finished.
        if(start){
            initPlayer(position);
        }
        else {
            player.loadVideo(videos.get(position).videoId);
        }
    }

    /**
     * Only onVideoEnded acts; because it reads the shared position, the video marked watched is
     * whichever one Next, Prev or a list tap last selected.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateListener=new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onVideoEnded() {
            // the current video counts as watched, which unlocks the next button
            videos.get(position).watched = "1";
            // Refreshes the list so the new watched flag is rebound by the adapter.
            adapter.notifyDataSetChanged();
            enableNext();
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onVideoStarted() {

        }
    };


    /**
     * Playback events are received, but none of them changes any state.
     */
    private YouTubePlayer.PlaybackEventListener playbackListener=new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };

    /**
     * Initializes the fragment with the key from string resources; on success, the player is kept
     * in the field for later loadVideo calls, and both listeners are attached before anything
     * loads.
     */
    private void initPlayer(int position){
        youtubeFragment.initialize(getResources().getString(R.string.youtube_sign),
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                        player = youTubePlayer;
                        player.setPlayerStateChangeListener(playerStateListener);
                        player.setPlaybackEventListener(playbackListener);
                        // b is the library's wasRestored flag; only a freshly created player gets
                        // the default style and loads the requested video.
                        if (!b) {
                            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                            youTubePlayer.loadVideo(videos.get(position).videoId);
                        }
                        // Keeps the fullscreen field in step with the player so the back handling
                        // knows which state it is in.
                        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                            @Override
                            public void onFullscreen(boolean b) {
                                fullscreen = b;
                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                        // Failure is reported by toast and log only; this local shadows the
                        // errorMessage field, which stays unchanged.
                        final String errorMessage = errorReason.toString();
                        Toast.makeText(getApplicationContext(), errorReason.toString(), Toast.LENGTH_LONG).show();
                        Log.d("errorMessage:", errorMessage);
                    }
                });
    }

    //hit apt get training
    private void loadVideos(){
        // A fresh list and TrainingInfo for each load, so a retry starts from an empty playlist at
        // position 0.
        videos = new ArrayList<VideoItem>();
        training = new TrainingInfo();
        position = 0;

        // Only the progress layout stays visible while the request runs.
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        fetchVideoList();

    }

    private void fetchVideoList(){
//Init service and load data
        url = AppConstants.webBaseUrlSlash+ AppConstants.careerBuddyTrainingPath+"id="+from+"&user_id="+ AppConstants.memberTypeId;

        Log.i("Respon", "_"+url);
        // A new service and call are created on every load, including retries from the error view.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchCatalog(url);
        call.enqueue(new Callback<JsonObject>() {
            //Jika response sukses
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response){
                // Every path that does not reach showVideoList falls through to
                // showConnectionError below; only a fully parsed response returns early.
                if (response.isSuccessful()) {
                    if(response.body()!=null) {
                        Log.i("Respon", response.body().toString());
                        try {
                            JSONObject jobjRoot = new JSONObject(response.body().toString());
                            JSONObject jobjData = jobjRoot.getJSONObject("data");
                            // A missing key throws JSONException, which lands in the catch and
                            // ends in the error view with "Error Json".
                            training.title = jobjData.getString("title");
                            training.trainingId = jobjData.getString("training_id");
                            JSONArray jobjvideo = jobjData.getJSONArray("video");


                            for (int i=0; i < jobjvideo.length(); i++) {
                                VideoItem video = new VideoItem();

                                String trMaterialId = jobjvideo.getJSONObject(i).getString("material_id");
                                String linkReview = jobjvideo.getJSONObject(i).getString("video");

                                // the video id sits between "/embed/" and the closing quote of the iframe src
                                String[] byURL = linkReview.split("/embed/");
                                // Example: for src=".../embed/abc123" frameborder="0", the first
                                // split leaves abc123" frameborder="0" in byURL[1], and this split
                                // leaves abc123 in byURL[0].
                                byURL = byURL[1].split("\\\" frameborder=");

                                Log.i("Respon", "ini_"+byURL.length+"_"+  byURL[0]);

                                String trMaterialYoutube = jobjvideo.getJSONObject(i).getString("youtube");
                                video.videoId = byURL[0];

                                // Titles get a 1-based number prefix; for example, item 0 titled
                                // Intro becomes "1. Intro".
                                video.title = (i+1)+". "+jobjvideo.getJSONObject(i).getString("title");
                                String trMaterialOrder = jobjvideo.getJSONObject(i).getString("material_order");
                                // Each video starts unwatched; only the end-of-video listener or a
                                // list tap sets it to "1".
                                video.watched = "0";
                                videos.add(video);
                            }
                            // training.videos and the videos field now refer to the same list.
                            training.videos = videos;

                            showVideoList();
                            return;


                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(),
                                    "Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";

                            Log.i("Respon", errorMessage);
                        }

                    }
                    else {
                        // A successful status with a null body still ends in the error view, with
                        // text chosen by ErrorMessages from the status code.
                        errorMessage = ErrorMessages.errorMessage(response.code());

                        Toast.makeText(getApplicationContext(),
                                errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error","" + response.errorBody());
                    }

                } else {
                    // A non-success status gets its text from ErrorMessages by code before the
                    // error view is shown.
                    errorMessage = ErrorMessages.errorMessage(response.code());

                    //pesawt toast klo statusnya bukan 200
                    Toast.makeText(getApplicationContext(),
                            errorMessage, Toast.LENGTH_SHORT).show();

                    Log.i("Respon Error","" + response.errorBody().toString());
                }

                showConnectionError();

            }



            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {

                // Every transport failure, not only a timeout, gets this text and the retry view.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(),
                        errorMessage, Toast.LENGTH_SHORT).show();

                Log.i("Respon", errorMessage);

                showConnectionError();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the player reports fullscreen, Back only leaves fullscreen; a second press closes
        // the activity.
        if(!fullscreen){
            super.onBackPressed();
            finish();
        }
        else {
            player.setFullscreen(false);
            fullscreen = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_video_before_register);
        // The starting activity must pass the extras with a from value, because from is compared
        // right below and on every Next press past the end.
        from = getIntent().getExtras().getString("from");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        titleUp = findViewById(R.id.tv_title_up);
        descUp = findViewById(R.id.tv_desc_up);
        nextCard = findViewById(R.id.card_next);

        contentLayout = findViewById(R.id.ll_content);

        recyclerView = findViewById(R.id.recyclerview);
        connectionLayout = findViewById(R.id.rl_connection);


        progressLayout = findViewById(R.id.rl_progres_bar);
        emptyLayout = findViewById(R.id.rl_empty);
        listLayout = findViewById(R.id.rl_recycleview);
        TextView emptyText = findViewById(R.id.tv_empty);
        title = findViewById(R.id.tv_title);
        nextLayout = findViewById(R.id.rl_next);
        nextText = findViewById(R.id.tv_next);


        errorText = findViewById(R.id.tv_error);

        CardView prevCard = findViewById(R.id.card_prev);
        prevContent = findViewById(R.id.rl_content_prev);
        prevContent.setVisibility(View.GONE);
        prevButton = findViewById(R.id.rl_prev);

        // Next starts locked; it is unlocked here only for registered users arriving with from
        // "1", and otherwise by the end of a video.
        disableNext();

        if(from.equals("1")) {
            titleUp.setText(getResources().getText(R.string.talent_video_welcome));
            descUp.setText(getResources().getText(R.string.talent_video_welcome_intro));
            // registered is read only in this branch; for other from values it keeps its initial
            // "0".
            registered = getIntent().getExtras().getString("registered");

            prevContent.setVisibility(View.GONE);

            nextText.setText("Selesai");

            if(registered.equals("1")){
                enableNext();
            }
        }
        else {
            titleUp.setText("Welcome to CareerBuddy Training");
            descUp.setText("Kami sangat menyarankan Buddy untuk melihat video dan membaca dokumen pendukung sebelum Buddy melakukan pendampingan Careerbuddy");

            nextText.setText("Next");
        }


        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example with 3 videos and position 0: presses give 1, then 2 (the label switches
                // because 2 == size-1), then 3, which is out of range and leaves this screen.
                position++;

                if(position == videos.size()-1){
                    nextText.setText("Selesai");
                }

                if(position < videos.size()) {
                    prevContent.setVisibility(View.VISIBLE);
                    playVideo(position, false);

                }
                else {
                    // "2" leads to FormBuddyActivity; every other from value leads to
                    // TalentRegistrationActivity.
                    if(from.equals("2")){
                        startActivity(new Intent(getApplicationContext(), FormBuddyActivity.class));
                    }
                    else {
                        startActivity(new Intent(getApplicationContext(), TalentRegistrationActivity.class));
                    }

                    //                    finsihing
                    finish();
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one video and hides Prev once the first video is reached.
                position--;
                if(position == 0){
                    prevContent.setVisibility(View.GONE);
                }
                playVideo(position, false);
            }
        });

        // The player fragment must be declared in the layout under this id, because initPlayer
        // calls initialize on it.
        youtubeFragment = (YouTubePlayerSupportFragmentX)
                getSupportFragmentManager().findFragmentById(R.id.frame_container);


        // The window goes fullscreen and the screen is kept on while videos play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //hit api
        loadVideos();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it also leaves player fullscreen
        // first.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
