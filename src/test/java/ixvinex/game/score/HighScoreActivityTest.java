/*
 * Drives HighScoreActivity under Robolectric on a 1280x720 landscape mdpi screen with native
 * graphics, so layout sizes and bitmap pixels are real. Each test first seeds the achievement_data
 * preferences or files, then opens the activity through open(), which fixes whether a network is
 * reported before setup runs. The checks cover the score label, the file background, the popup's
 * layout, tabs and pager, login, the reminder set on pause, stored scores and the image pager. The
 * static current Profile and the background file are reset after each test.
 */
package ixvinex.game.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import acitivty.LoginActivity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.facebook.Profile;

import fruitcut4d.fruitslice.fruit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ixvinex.game.setting.ImagePagerAdapter;
import ixvinex.game.utils.BackgroundUtils;
import ixvinex.game.utils.ConfigServerUtil;
import ixvinex.zip.DataPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HighScoreActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);
    private final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The network info reported at start, kept so a test can switch the network off with null and
     * back on again.
     */
    private final NetworkInfo connected = connectivity.getActiveNetworkInfo();
    private ActivityController<HighScoreActivity> controller;

    private HighScoreActivity open(boolean network) {
        // Set before the activity is built, so whatever it reads while starting sees this state.
        shadowOf(connectivity).setActiveNetworkInfo(network ? connected : null);
        // setup() runs create, start and resume; the controller is kept so a test can pause the
        // activity later.
        controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
        return controller.get();
    }

    private HighScoreView popup(HighScoreActivity activity) {
        return activity.findViewById(R.id.high_score);
    }

    @After
    public void tearDown() {
        // Profile keeps the current profile in a static field, so a login in one test would
        // otherwise carry into the next.
        Profile.setCurrentProfile(null);
        new File(DataPackageManager.DATA_PACKAGE_DIR_IMAGE, "bg03.png").delete();
    }

    @Test
    public void screenShowsLabelBackgroundAndPopup() throws Exception {
        // commit() writes at once, so the values are stored before the activity reads them;
        // config_choose_bg 2 picks the file named from idBgMain[2] below.
        prefs.edit().putInt("class_highscore", 120).putInt("count_play_classic", 7).putInt("config_choose_bg", 2).commit();
        File bg = new File(DataPackageManager.DATA_PACKAGE_DIR_IMAGE, "bg0" + BackgroundUtils.idBgMain[2] + ".png");
        bg.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Solid red, so the pixel check below can tell this file's image from any default
        // drawable.
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(bg)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HighScoreActivity activity = open(false);
        assertEquals("Score: 120 - Game played: 7", activity.lbl_score.getText().toString());
        // FirebaseAnalytics here only logs events under this tag, so the first log entry shows the
        // event sent when the screen opens.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("HighScore"));

        ImageView main = activity.findViewById(R.id.ivMain);
        // Glide decodes off the main thread, so this waits up to 100 times 50 ms, draining the
        // main looper each time, until the loaded bitmap drawable appears.
        for (int i = 0; i < 100 && !(main.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0xFFFF0000, ((GlideBitmapDrawable) main.getDrawable()).getBitmap().getPixel(0, 0));

        HighScoreView popup = popup(activity);
        assertTrue(popup.getChildAt(1) instanceof ImageView);
        assertTrue(popup.getChildAt(2) instanceof TopScore);
        assertTrue(popup.getChildAt(3) instanceof ViewPageCustom);
        for (int i = 0; i < popup.getChildCount(); i++) {
            View child = popup.getChildAt(i);
            // At mdpi one dp is one pixel, so each child must lie inside the 1280 by 720 screen
            // set in the qualifiers and have a height.
            assertTrue(child.getX() >= 0 && child.getX() + child.getWidth() <= 1280);
            assertTrue(child.getY() >= 0 && child.getY() + child.getHeight() <= 720 && child.getHeight() > 0);
        }
    }

    @Test
    public void backButtonFinishes() {
        HighScoreActivity activity = open(false);
        popup(activity).getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        HighScoreView popup = popup(open(false));
        TopScore tabs = (TopScore) popup.getChildAt(2);
        // The link is checked both ways: a tab click moves the pager, and a pager move selects
        // only the matching tab.
        tabs.getChildAt(2).performClick();
        assertEquals(2, popup.getViewPager().getCurrentItem());
        popup.getViewPager().setCurrentItem(3);
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 3, tabs.getChildAt(i).isSelected());
        }
    }

    @Test
    public void loginButtonNeedsNetworkThenStartsLoginAndShowsProfile() {
        HighScoreActivity activity = open(true);
        // Opened with a network, then cut off before the click, so the click itself must check the
        // network and show the connect toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.login.performClick();
        assertEquals(context.getString(R.string.connect_network_to_login), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        activity.login.performClick();
        assertEquals(context.getString(R.string.processing), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("login", false));

        // Set before the result arrives because Profile.getCurrentProfile returns only what a test
        // sets; with an empty name the screen is expected to show NoName.
        Profile.setCurrentProfile(new Profile("42", ""));
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        // idleFor also runs work posted with a delay of up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("NoName", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, activity.login.getVisibility());
    }

    @Test
    public void pauseSchedulesReminderThatOpensLauncher() throws Exception {
        open(false);
        long before = System.currentTimeMillis();
        controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm is set during pause, so its trigger time must fall between the time before
        // pause and now, each plus offset_notify.
        assertTrue(alarm.triggerAtTime >= before + ConfigServerUtil.offset_notify
                && alarm.triggerAtTime <= System.currentTimeMillis() + ConfigServerUtil.offset_notify);

        // Firing the alarm should post a notification whose content intent opens
        // HighScoreActivity.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(HighScoreActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void localScoresAreTheStoredBestOfTheMode() {
        prefs.edit().putInt("zen_highscore", 50).commit();
        HighScoreActivity activity = open(false);
        // Mode 2 is expected to give the stored zen_highscore, and mode 1, with nothing stored, an
        // empty list.
        assertEquals(50, activity.getListScores(2).get(0).score);
        assertTrue(activity.getListScores(1).isEmpty());
    }

    @Test
    public void imagePagerShowsOnePagePerImage() {
        HighScoreActivity activity = open(false);
        int[] images = {R.drawable.ninja, R.drawable.img_preview, R.drawable.back_btn};
        popup(activity).setAdapter(new ImagePagerAdapter(activity, images));
        ViewPageCustom pager = popup(activity).getViewPager();
        pager.setCurrentItem(2);
        // Idling lets the pager create its pages for the new adapter before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(pager.getChildCount() == 0);
        assertTrue(pager.getChildAt(pager.getChildCount() - 1) instanceof ImageView);
    }
}
