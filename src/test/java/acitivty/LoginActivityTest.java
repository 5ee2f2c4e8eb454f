/*
 * Runs LoginActivity under Robolectric with the "login" extra and checks how it reacts to each
 * sign-in outcome. The answer helper builds the activity, takes the sign-in screen it launched for
 * a result, feeds back a chosen result, then runs main-looper work due within 500 ms. Each test
 * then checks the toast shown, the result code and whether the activity finishes.
 */
package acitivty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.Profile;

import fruitcut4d.fruitslice.fruit.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ixvinex.game.fruitcut3d.fruit.FruitApplication;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the login, answers the sign-in request with resultCode and lets 500 ms pass. */
    private LoginActivity answer(int resultCode, Intent data) {
        Intent intent = new Intent(context, LoginActivity.class).putExtra("login", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The sign-in screen the activity started; if it started none, this is null and the next
        // line throws.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
        // Runs tasks posted with delays of up to 500 ms, so any delayed handling of the result has
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    @After
    public void tearDown() {
        // Clears the Facebook profile so a profile signed in by one test cannot make a later
        // sign-in look successful.
        Profile.setCurrentProfile(null);
    }

    @Test
    public void successWithProfileResetsFlagsAndReturnsOk() {
        FruitApplication app = FruitApplication.getIntance();
        // All four flags start true, so the check below proves that a successful login clears
        // every one.
        app.isUpdateClassicMode = app.isUpdateTimeMode = app.isUpdateOneShotMode = app.isUpdatePipLineMode = true;
        Profile.setCurrentProfile(new Profile("7", "Ann"));
        LoginActivity activity = answer(Activity.RESULT_OK, null);
        assertFalse(app.isUpdateClassicMode || app.isUpdateTimeMode || app.isUpdateOneShotMode || app.isUpdatePipLineMode);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSignInsToastAndFinish() {
        // No profile is set here, so even RESULT_OK counts as a failed sign-in and shows the
        // generic error.
        LoginActivity activity = answer(Activity.RESULT_OK, null);
        assertEquals(context.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = answer(Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A result code other than OK or cancelled shows the text of the "error" extra itself.
        activity = answer(Activity.RESULT_FIRST_USER, new Intent().putExtra("error", "token expired"));
        assertEquals("token expired", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkToastsAndFinishes() {
        // With no active network, the activity toasts and finishes at creation, without any
        // sign-in result.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(context, LoginActivity.class).putExtra("login", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.connect_network_send_score), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
