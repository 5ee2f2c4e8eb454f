/*
 * Exercises the code that reaches the score server, using a ScoreServer started by the test on
 * port 80. It covers sending stored bests from LoginActivity, showing leaderboard pages and the
 * player's flag in HighScoreActivity, and the server's check of sent data. The server keeps
 * decoded rows in rows and request paths in requests, and the tests read both. Replies reach the
 * main thread as posted work, so tests use await to idle the main looper while polling.
 */
package acitivty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import acitivty.util.HttpHandler;
import acitivty.util.UpdateScore;
import acitivty.util.XORCrypt;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fruitcut4d.fruitslice.fruit.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ixvinex.game.fruitcut3d.fruit.FruitApplication;
import ixvinex.game.score.HighScoreActivity;
import ixvinex.game.utils.SharedPreferencesGlobalUtil;
import scoreserver.ScoreServer;

/** The jobs that talk to the score server, with its stand-in running on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OnlineJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ScoreServer server;

    @Before
    public void setUp() throws Exception {
        // The jobs read ANDROID_ID as the device id, so this value comes back as the player of
        // rows sent without a sign-in.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = new ScoreServer(80).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds in all, idling the main looper
        // first so callbacks posted by network threads run before the condition is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static ScoreServer.Row row(String player, String name, int type, int score) {
        ScoreServer.Row row = new ScoreServer.Row();
        row.player = player;
        row.name = name;
        // Every row gets country FR; only player, name, mode and score vary.
        row.country = "FR";
        row.type = type;
        row.score = score;
        return row;
    }

    private static ListView page(HighScoreActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id and
        // position, so this finds a page without going through the adapter; it throws if that page
        // was never created.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position).getView().findViewById(R.id.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loginScreenSendsEachStoredBestOnce() throws Exception {
        // Modes 1 and 3 get a best; modes 2 and 4 read as 0 and so produce no row.
        context.getSharedPreferences("achievement_data", 0).edit()
                .putInt("class_highscore", 120).putInt("task_maxstage", 9).commit();
        FruitApplication.getIntance().count_play_classic = 7;
        // Without the "login" extra, the activity sends the scores in the background and finishes
        // at once.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        await(() -> server.rows.size() == 2);
        ScoreServer.Row classic = server.rows.stream().filter(r -> r.type == 1).findFirst().get();
        assertEquals(120, classic.score);
        assertEquals(7, classic.count_play);
        assertEquals("device-1", classic.player);
        // No sign-in took place, so the row has no name.
        assertNull(classic.name);
        assertEquals(9, server.rows.stream().filter(r -> r.type == 3).findFirst().get().score);
        FruitApplication app = FruitApplication.getIntance();
        // Every flag is set, even for the two modes that had nothing to send.
        assertTrue(app.isUpdateClassicMode && app.isUpdateTimeMode && app.isUpdateOneShotMode && app.isUpdatePipLineMode);

        int requests = server.requests.size();
        // A second launch in the same process must send nothing, because the flags now mark every
        // mode as handled.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Thread.sleep(500);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void leaderboardPagesListTheirModeBestFirst() throws Exception {
        // Four mode-1 rows out of order plus one mode-2 row; page 0 must list the four by score
        // from 300 down.
        server.rows.add(row("a", "Ann", 1, 120));
        server.rows.add(row("b", "Bob", 1, 300));
        server.rows.add(row("c", "Cid", 2, 55));
        server.rows.add(row("d", "Dan", 1, 90));
        server.rows.add(row("e", "Eve", 1, 80));
        // Glide keeps loaded images across tests: this test loads the "fr" flag, the flag test "vn".
        context.getSharedPreferences(SharedPreferencesGlobalUtil.PREFS, 0).edit().putString("country", "FR").commit();
        ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
        HighScoreActivity activity = controller.get();
        await(() -> page(activity, 0).getAdapter() != null && page(activity, 1).getAdapter() != null);

        ListView classic = page(activity, 0);
        assertEquals(4, classic.getAdapter().getCount());
        View first = classic.getAdapter().getView(0, null, classic);
        assertEquals("1", text(first, R.id.lbl_number));
        assertEquals("Bob", text(first, R.id.lbl_name));
        // The score label is the app's resource text followed by the score.
        assertEquals("Điểm số: 300", text(first, R.id.lbl_score));
        assertEquals("Ann", text(classic.getAdapter().getView(1, null, classic), R.id.lbl_name));
        // Only the top three are coloured, also in a row view reused from the first.
        assertEquals(Color.RED, ((TextView) first.findViewById(R.id.lbl_number)).getCurrentTextColor());
        classic.getAdapter().getView(3, first, classic);
        assertEquals("Eve", text(first, R.id.lbl_name));
        assertNotEquals(Color.RED, ((TextView) first.findViewById(R.id.lbl_number)).getCurrentTextColor());
        ListView time = page(activity, 1);
        assertEquals("Cid", text(time.getAdapter().getView(0, null, time), R.id.lbl_name));
        // Pages that the system recreates (rotation) keep their mode.
        HighScoreActivity rotated = controller.recreate().get();
        await(() -> page(rotated, 1).getAdapter() != null);
        assertEquals("Cid", text(page(rotated, 1).getAdapter().getView(0, null, page(rotated, 1)), R.id.lbl_name));

        server.stop();
        // With the server stopped the request fails; the page gets no adapter, and the activity
        // stays open instead of closing.
        HighScoreActivity offline = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
        // Gives the failed request time to finish before the main looper is idled once.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(offline, 0).getAdapter());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void ownFlagComesFromTheServerOnlyWithNetwork() throws Exception {
        // No country is stored in this test, and the request checked below is for the vn flag.
        HighScoreActivity activity = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
        ImageView flag = activity.findViewById(R.id.country_flag);
        // The server's flag is 32 x 24; the placeholder is square.
        await(() -> flag.getDrawable().getIntrinsicHeight() == 24);
        assertTrue(server.requests.contains("/hoingu/flags/vn.png"));

        // Cleared so the check below sees only the requests of the offline launch.
        server.requests.clear();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HighScoreActivity.class).setup();
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        // While offline, neither the flag nor score2 may be requested within 500 ms.
        assertTrue(server.requests.stream().noneMatch(p -> p.contains("flags") || p.contains("score2")));
    }

    @Test
    public void serverDecodesWhatWasSentAndRefusesChangedData() throws Exception {
        // Sends a signed-in score through UpdateScore; after decoding, the server's row must show
        // the same player, name and score.
        new UpdateScore(context, "fb-9", "Đạt", 42, 4, 3).execute();
        await(() -> server.rows.size() == 1);
        assertEquals("Đạt", server.rows.get(0).name);
        assertEquals("fb-9", server.rows.get(0).player);
        assertEquals(42, server.rows.get(0).score);

        String key = "k1", data = "";
        // Builds by hand a payload in the form the server decodes: the XORed JSON as comma-joined
        // ints.
        for (int c : XORCrypt.generate("{\"score\":5,\"type\":1,\"count_play\":1}", "device-1", key)) {
            data += (data.isEmpty() ? "" : ",") + c;
        }
        // The hash covers the key, the private key and the data; md5 is only borrowed from an
        // UpdateScore built with null and zero arguments.
        String hash = new UpdateScore(context, null, null, 0, 0, 0).md5(key + XORCrypt.private_key + data);
        // Replaces the first number of the data with 0, while the hash still covers the unchanged
        // data.
        String changed = data.replaceFirst("^\\d+", "0");
        // Posts straight to score2.php with HttpHandler; null means the server answered with a
        // non-200 status or the call failed.
        assertNull(new HttpHandler().callService("http://game-scores.example/fruitcut/score2.php", HttpHandler.POST, List.<NameValuePair>of(
                new BasicNameValuePair("deviceID", "device-1"), new BasicNameValuePair("key", key),
                new BasicNameValuePair("data", changed), new BasicNameValuePair("hash", hash))));
        // The refused upload adds no row.
        assertEquals(1, server.rows.size());
    }
}
