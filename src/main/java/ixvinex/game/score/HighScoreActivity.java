/*
 * Shows the high-score screen: a background chosen in preferences, the local classic score and
 * play count, the player's country flag, a paged score list and, when a Facebook profile is
 * present, the player's name and avatar. onCreate wires HighScoreView to a HighScorePagerAdapter
 * and takes the scores controller from the score client manager. With a network, it then loads the
 * flag and calls checkLogin. checkLogin also runs again after a successful login returns to
 * onActivityResult. It updates the header half a second later and calls sendHighScore, which
 * uploads each mode's local best and sets a per-mode flag on the FruitApplication instance so a
 * mode already handled is skipped.
 */
package ixvinex.game.score;

import acitivty.LoginActivity;
import acitivty.util.UpdateScore;
import acitivty.widget.CircleImage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.Profile;
import com.google.firebase.analytics.FirebaseAnalytics;

import fruitcut4d.fruitslice.fruit.R;

import java.util.List;

import ixvinex.game.PrefferHelper;
import ixvinex.game.fruitcut3d.fruit.FruitApplication;
import ixvinex.game.utils.BackgroundUtils;
import ixvinex.game.utils.ConfigServerUtil;
import ixvinex.game.utils.FirebaseAnalyticsUtils;
import ixvinex.game.utils.NetworkUtils;
import ixvinex.game.utils.SharedPreferencesGlobalUtil;
import ixvinex.game.utils.Utils;
import ixvinex.zip.DataPackageManager;

public class HighScoreActivity extends FragmentActivity implements HighScoreView.OnListenerClickHighScore {

    private HighScorePagerAdapter highScorePagerAdapter;
    private HighScoreView highScoreView;
    private StandardScoreClientManager manager;
    private ScoresController scoresController;
    private Profile profile;
    private FirebaseAnalytics firebaseAnalytics;
    private SharedPreferences preferences;
    public TextView lbl_score;
    public ImageView login;
    /**
     * Request code matched in onActivityResult to recognise the return from LoginActivity.
     */
    private int CODE_REQUEST_LOGIN = 10;

    public static HighScoreActivity highScoreActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_score);
        // Static reference to the latest created instance, for code that has no other handle to
        // this screen; onDestroy clears it.
        highScoreActivity = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseAnalyticsUtils.loadAnalytics(firebaseAnalytics, "3", "HighScore");

        preferences = getSharedPreferences("achievement_data", MODE_PRIVATE);
        {
            // Defaults to 0 when no background was chosen; the value must be a valid index into
            // BackgroundUtils.idBgMain.
            int choose_bg = preferences.getInt("config_choose_bg", 0);
            updateImageBg(choose_bg);
        }
        highScoreView = (HighScoreView) findViewById(R.id.high_score);
        highScoreView.setOnListenerClickHighScore(this);
        highScorePagerAdapter = new HighScorePagerAdapter(getSupportFragmentManager());
        highScoreView.getViewPager().setAdapter(highScorePagerAdapter);
        manager = StandardScoreClientManager.getFactory(ScoreClientManagerSingleton.get());
        scoresController = manager.getScoresController();

        lbl_score = (TextView) findViewById(R.id.score);
        CircleImage img_country_flag = (CircleImage) findViewById(R.id.country_flag);
        // Built as the score label, the classic high score, the games-played label and the classic
        // play count, with 0 for either count that was never stored.
        lbl_score.setText(getString(R.string.score) + ": "
                + PrefferHelper.getPreffer(getApplicationContext(),
                "class_highscore", 0) + " - " + getString(R.string.game_played) + ": "
                + PrefferHelper.getPreffer(getApplicationContext(),
                "count_play_classic", 0));

        login = (ImageView) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a message is shown and LoginActivity is not started.
                if (!NetworkUtils
                        .isCheckNetwork(HighScoreActivity.this.getApplicationContext())) {
                    Toast.makeText(HighScoreActivity.this.getApplicationContext(),
                            R.string.connect_network_to_login, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.processing,
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(HighScoreActivity.this, LoginActivity.class);
                    intent.putExtra("login", true);
                    startActivityForResult(intent, CODE_REQUEST_LOGIN);

                }
            }
        });

        // Offline, neither the flag nor the profile header is loaded and checkLogin is not called
        // from here.
        if (!NetworkUtils.isCheckNetwork(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            if (!isFinishing()) {

                String country = SharedPreferencesGlobalUtil.getValue(getApplicationContext(), "country").toLowerCase();
                // An empty stored country falls back to vn for the flag image name.
                if (TextUtils.isEmpty(country)) {
                    country = "vn";
                }
                String url = "http://game-server.example/hoingu/flags/" + country + ".png";
                Log.i("country_flag", url);
                Glide.with(getApplicationContext())
                        .load(url)
                        .asBitmap()
                        .placeholder(R.drawable.img_preview)
                        .into(img_country_flag);
                checkLogin();
            }
        }

    }

    public void checkLogin() {
        final String TAG = "checkLogin()";
        Log.d(TAG, "ok");
        // The profile is read now and kept in the field; the delayed task below uses this value
        // and does not read it again.
        profile = Profile.getCurrentProfile();
        Handler handler = new Handler();
        // Posted to a Handler on the thread that calls checkLogin and run 500 ms later; with no
        // profile nothing changes on screen and no score is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    Log.d(TAG, "null");
                } else {
                    login.setVisibility(View.GONE);
                    String name = profile.getName();
                    // An empty profile name is shown as NoName.
                    if (TextUtils.isEmpty(name)) {
                        name = "NoName";
                    }
                    TextView lbl_name = (TextView) findViewById(R.id.name);
                    lbl_name.setText(name);
                    CircleImage img_avatar = (CircleImage) findViewById(R.id.avatar);
                    Glide.with(getApplicationContext())
                            .load(profile.getProfilePictureUri(512, 512))
                            .asBitmap()
                            .placeholder(R.drawable.ic_avatar_preview)
                            .into(img_avatar);

                    sendHighScore();

                }
            }
        },500);

    }

    /**
     * For each of the four modes in turn, reads the local best from preferences and, if it is
     * above 0, starts an UpdateScore task with the profile id and name, a mode number from 1 to 4
     * and that mode's play count from the application. The mode's flag is set whether or not a
     * score was sent, so a zero score is not tried again while the flag stays set. With no
     * profile, id and name are passed as null.
     */
    public void sendHighScore() {
        String TAG = "sendHighScore";

        String id = null;
        String name =  null;
        if (profile != null) {
            id = profile.getId();
            name = profile.getName();

        }

        //classic
        if (!FruitApplication.getIntance().isUpdateClassicMode) {
            int highScore_classic = PrefferHelper.getPreffer(getApplicationContext(), "class_highscore", 0);
            if (highScore_classic > 0) {
                new UpdateScore(getApplicationContext(), id, name, highScore_classic, 1, FruitApplication.getIntance().count_play_classic).execute();
                FruitApplication.getIntance().isUpdateClassicMode = true;
                Log.d(TAG, "Classic sent");
            } else {
                FruitApplication.getIntance().isUpdateClassicMode = true;
                Log.d(TAG, "Classic 0");
            }
        }

        //time
        if (!FruitApplication.getIntance().isUpdateTimeMode) {
            int highScore_time = PrefferHelper.getPreffer(getApplicationContext(), "zen_highscore", 0);
            if (highScore_time > 0) {
                new UpdateScore(getApplicationContext(), id, name, highScore_time, 2, FruitApplication.getIntance().count_play_time).execute();
                FruitApplication.getIntance().isUpdateTimeMode = true;
                Log.d(TAG, "Time sent");
            } else {
                FruitApplication.getIntance().isUpdateTimeMode = true;
                Log.d(TAG, "Time 0");
            }
        }

        //one shot
        if (!FruitApplication.getIntance().isUpdateOneShotMode) {
            int highScore_one_shot = PrefferHelper.getPreffer(getApplicationContext(), "task_maxstage", 0);
            if (highScore_one_shot > 0) {
                new UpdateScore(getApplicationContext(), id, name, highScore_one_shot, 3, FruitApplication.getIntance().count_play_oneshot).execute();
                FruitApplication.getIntance().isUpdateOneShotMode = true;
                Log.d(TAG, "OneShot sent");
            } else {
                FruitApplication.getIntance().isUpdateOneShotMode = true;
                Log.d(TAG, "OneShot 0");
            }
        }

        //pip line
        if (!FruitApplication.getIntance().isUpdatePipLineMode) {
            int highScore_pipline = PrefferHelper.getPreffer(getApplicationContext(), "pipeline_highscore", 0);
            if (highScore_pipline > 0) {
                new UpdateScore(getApplicationContext(), id, name, highScore_pipline, 4, FruitApplication.getIntance().count_play_pipline).execute();
                FruitApplication.getIntance().isUpdatePipLineMode = true;

                Log.d(TAG, "PipLine sent");
            } else {
                FruitApplication.getIntance().isUpdatePipLineMode = true;
                Log.d(TAG, "PipLine 0");
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login request reruns checkLogin; a cancelled login
        // leaves the header unchanged.
        if (requestCode == CODE_REQUEST_LOGIN && resultCode == RESULT_OK) {
            checkLogin();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Delegates to the controller taken in onCreate, so it must not be called before onCreate has
     * run.
     */
    public List<ScoreModel> getListScores(int model) {
        return scoresController.getScores(model);
    }

    private void updateImageBg(int position) {
        // The path is the data package image directory plus bg0, the id from
        // BackgroundUtils.idBgMain and .png, so an id of 2 gives bg02.png; Glide caches it on disk
        // with every strategy.
        Glide.with(this).load(DataPackageManager.DATA_PACKAGE_DIR_IMAGE + "bg0" + BackgroundUtils.idBgMain[position] + ".png")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.ivMain));
    }

    @Override
    protected void onPause() {
        // The notification alarm is rescheduled with the server-configured offset each time this
        // screen is paused.
        Utils.setAlarm(getApplicationContext(), ConfigServerUtil.offset_notify);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, since a newer instance may already have replaced
        // it in its own onCreate.
        if (highScoreActivity == this) {
            highScoreActivity = null;
        }
        super.onDestroy();
    }


}
