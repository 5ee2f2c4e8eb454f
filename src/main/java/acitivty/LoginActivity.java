/*
 * Sends the player's stored high scores for four game modes to a score service, optionally after a
 * Facebook login that asks for public_profile. onCreate picks the path from the boolean "login"
 * extra. With it, handle() starts the login, and on success it clears the four per-mode sent flags
 * on FruitApplication and finishes with RESULT_OK. Without it, sendHighScore() reads the current
 * profile and starts one UpdateScore task for each mode whose flag is still clear. Those flags are
 * the state shared between the two paths, so a login makes the next send cover every mode again.
 */
package acitivty;

import acitivty.util.UpdateScore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import fruitcut4d.fruitslice.fruit.R;

import java.util.Arrays;

import ixvinex.game.PrefferHelper;
import ixvinex.game.fruitcut3d.fruit.FruitApplication;
import ixvinex.game.utils.NetworkUtils;

public class LoginActivity extends Activity {
    /**
     * Created in onCreate only when the network check passes; onActivityResult hands login results
     * to it.
     */
    private CallbackManager callbackManager;
    /**
     * Filled from Profile.getCurrentProfile(); it stays null when nobody is logged in, and
     * sendHighScore then sends a null id and name.
     */
    private Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // With no connection the screen shows a toast and closes before any login or upload
        // starts, so callbackManager stays null on this path.
        if (!NetworkUtils.isCheckNetwork(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.connect_network_send_score, Toast.LENGTH_LONG).show();
            finish();
        } else {
            callbackManager = CallbackManager.Factory.create();
            // A missing extra counts as false and takes the upload path.
            boolean login = getIntent().getBooleanExtra("login", false);
            if (login) {
                handle();
            } else {
                profile = Profile.getCurrentProfile();
                sendHighScore();
            }
        }
    }

    public void handle() {
        // The login result comes back through onActivityResult, which passes it to
        // callbackManager; that is what fires the callback registered just below.
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("facebookLogin()", "onSuccess");
                    // Skips the work if the screen is already closing.
                    if (loginResult != null && !isFinishing()) {
                        final Handler handler = new Handler();
                        // The profile is read 500 ms after success rather than at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                profile = Profile.getCurrentProfile();
                                if (profile == null) {
                                    Log.d("LoginHandle", "Profile null");
                                    // One more look at a late profile, once: the second run finds the screen finishing.
                                    if (!isFinishing()) {
                                        Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_LONG).show();
                                        handler.postDelayed(this, 2000);
                                    }
                                    finish();
                                } else {
                                    // Clearing all four flags makes the next sendHighScore call
                                    // upload every mode again instead of skipping the ones already
                                    // handled.
                                    FruitApplication.getIntance().isUpdateClassicMode = false;
                                    FruitApplication.getIntance().isUpdateTimeMode = false;
                                    FruitApplication.getIntance().isUpdateOneShotMode = false;
                                    FruitApplication.getIntance().isUpdatePipLineMode = false;
                                    // RESULT_OK reaches the caller only when a profile was found
                                    // after login.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        }, 500);
                    } else {
                        Log.d("LoginHandle", "loginResult null || isFinishing()");
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("facebookLogin()", "onCancel");
                    Toast.makeText(getApplicationContext(), R.string.login_cancel, Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("facebookLogin()", "onError: " + error.getMessage());
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes through callbackManager first, since that is the only route by which
        // the login callback registered in handle() is reached.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each mode follows the same steps. It is skipped if its flag shows it was already handled;
     * otherwise its stored best is read from preferences (default 0), an UpdateScore upload starts
     * only when that value is above 0, and the flag is set either way. The modes map to type 1 for
     * "class_highscore", 2 for "zen_highscore", 3 for "task_maxstage" and 4 for
     * "pipeline_highscore", and each is sent with its play count from FruitApplication.
     */
    public void sendHighScore() {
        String TAG = "sendHighScore";

        String profileId = null, name = null;
        if (profile != null) {
            profileId = profile.getId();
            name = profile.getName();
        }

        // For example, with class_highscore at 350 and the flag clear, one task sends 350 as type
        // 1 and the flag turns true, so later calls in the same process send nothing for this mode
        // until a login clears it.
        if (!FruitApplication.getIntance().isUpdateClassicMode) {
            int highScore_classic = PrefferHelper.getPreffer(getApplicationContext(), "class_highscore", 0);
            if (highScore_classic > 0) {
                new UpdateScore(getApplicationContext(), profileId, name, highScore_classic, 1, FruitApplication.getIntance().count_play_classic).execute();
                FruitApplication.getIntance().isUpdateClassicMode = true;
                Log.d(TAG, "Classic sent");
            }else{
                // A mode with no score is still marked handled, so its preference is not read
                // again until a login clears the flag.
                FruitApplication.getIntance().isUpdateClassicMode = true;
                Log.d(TAG, "Classic 0");
            }
        }
        if (!FruitApplication.getIntance().isUpdateTimeMode) {
            int highScore_time = PrefferHelper.getPreffer(getApplicationContext(), "zen_highscore", 0);
            if (highScore_time > 0) {
                new UpdateScore(getApplicationContext(), profileId, name, highScore_time, 2, FruitApplication.getIntance().count_play_time).execute();
                FruitApplication.getIntance().isUpdateTimeMode = true;
                Log.d(TAG, "Time sent");
            }else{
                FruitApplication.getIntance().isUpdateTimeMode = true;
                Log.d(TAG, "Time 0");
            }
        }
        if (!FruitApplication.getIntance().isUpdateOneShotMode) {
            int highScore_one_shot = PrefferHelper.getPreffer(getApplicationContext(), "task_maxstage", 0);
            if (highScore_one_shot > 0) {
                new UpdateScore(getApplicationContext(), profileId, name, highScore_one_shot, 3, FruitApplication.getIntance().count_play_oneshot).execute();
                FruitApplication.getIntance().isUpdateOneShotMode = true;
                Log.d(TAG, "OneShot sent");
            }else{
                FruitApplication.getIntance().isUpdateOneShotMode = true;
                Log.d(TAG, "OneShot 0");
            }
        }
        if (!FruitApplication.getIntance().isUpdatePipLineMode) {
            int highScore_pipline = PrefferHelper.getPreffer(getApplicationContext(), "pipeline_highscore", 0);
            if (highScore_pipline > 0) {
                new UpdateScore(getApplicationContext(), profileId, name, highScore_pipline, 4, FruitApplication.getIntance().count_play_pipline).execute();
                FruitApplication.getIntance().isUpdatePipLineMode = true;
                Log.d(TAG, "PipLine sent");
            }else{
                FruitApplication.getIntance().isUpdatePipLineMode = true;
                Log.d(TAG, "PipLine 0");
            }
        }

        // The uploads run as background tasks that hold the application context, so closing the
        // screen here does not stop them.
        finish();
    }
}
