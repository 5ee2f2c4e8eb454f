/*
 * Uploads one game-mode score to a remote score endpoint as a background task. doInBackground
 * gathers the device id, stored country and registration time, and packs score, type, play count,
 * Facebook id and name into JSON. It masks that JSON with XORCrypt.generate, keyed by the device
 * id and an MD5 of the current time, then posts it as form fields together with an MD5 hash over
 * key, XORCrypt.private_key and data. The response text is kept in json and only logged in
 * onPostExecute. An AsyncTask runs only once, so each score needs a new instance.
 */
package acitivty.util;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.noname.quangcaoads.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import ixvinex.game.utils.SharedPreferencesGlobalUtil;

public class UpdateScore extends AsyncTask {
    private String TAG = "UpdateScore";
    Context context;
    String fb_id;
    String name;
    int score, type, count_play;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute; AsyncTask orders the two.
     */
    String json;

    /**
     * fb_id and name may be null when no profile is logged in.
     */
    public UpdateScore(Context context, @Nullable String fb_id, @Nullable String name, int score, int type, int count_play) {
        this.context = context;
        this.fb_id = fb_id;
        this.name = name;
        this.score = score;
        this.type = type;
        this.count_play = count_play;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        String deviceId = DeviceUtil.getDeviceId(context);
        Log.i(TAG, "deviceId = " + deviceId);

        String country_code = SharedPreferencesGlobalUtil.getValue(context, "country");
        // TextUtils.isEmpty covers both a missing (null) and an empty stored value.
        if (TextUtils.isEmpty(country_code)) {
            country_code = "VN";
        }
        Log.i(TAG, "country_code = " + country_code);
        String timeRegister = SharedPreferencesGlobalUtil.getValue(context, "time_register");
        if (TextUtils.isEmpty(timeRegister)) {
            // With no stored registration time, the current time is sent in whole seconds; for
            // example, 1234567 ms becomes "1234".
            timeRegister = String.valueOf(System.currentTimeMillis() / 1000);
        }
        Log.i(TAG, "timeRegister = " + timeRegister);


        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("deviceID", deviceId));
        params.add(new BasicNameValuePair("code", "49534"));
        params.add(new BasicNameValuePair("version", "4.9"));
        params.add(new BasicNameValuePair("country", country_code));
        params.add(new BasicNameValuePair("timereg", timeRegister));
        params.add(new BasicNameValuePair("package", "fruitcut4d.fruitslice.fruit"));

        JsonObject dJson = new JsonObject();
        dJson.addProperty("score", score);
        dJson.addProperty("type", type);
        dJson.addProperty("count_play", count_play);
        // Gson stores a null fb_id or a null name as a JSON null.
        dJson.addProperty("fb_id", fb_id);
        String nameUTF8 = null;
        if (name != null) {
            nameUTF8 = convertStringToUTF8(name);
        }
        dJson.addProperty("name", nameUTF8);


        Date currentTime = new Date();
        // The key is the MD5 hex of the current local time written as java.sql.Timestamp text. The
        // same key feeds both the XOR step and the hash, and it is also sent as its own field.
        String timestamp = md5((new Timestamp(currentTime.getTime()).toString()));
        params.add(new BasicNameValuePair("key", timestamp));
        Log.i(TAG, "key = " + timestamp);

        String dataObject = dJson.toString();
        Log.i(TAG, "dataObject = " + dataObject);
        // Returns one int per output unit. The loop joins them with commas and no spaces, e.g.
        // {12, 7, 30} becomes "12,7,30", and an empty array gives an empty string.
        int[] encrypt = XORCrypt.generate(dataObject, deviceId, timestamp);
        String data = "";
        for (int i = 0; i < encrypt.length; i++) {
            data += encrypt[i] + "";
            if (i < encrypt.length - 1) {
                data += ",";
            }
        }

        params.add(new BasicNameValuePair("data", data));
        Log.i(TAG, "data = " + data);

        // The hash covers key, XORCrypt.private_key and data in that order, so changing either
        // sent field, or the order, changes the hash.
        String hashKey = timestamp + XORCrypt.private_key + data;
        String hash = md5(hashKey);
        params.add(new BasicNameValuePair("hash", hash));
        Log.i(TAG, "hash = " + hash);

        HttpHandler httpHandler = new HttpHandler();
        // A blocking call, which is allowed here because doInBackground runs off the main thread;
        // json holds whatever callService returns.
        json = httpHandler.callService("http://game-scores.example/fruitcut/score2.php", HttpHandler.POST, params);

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (json != null) {
            Log.i(TAG, "json = " + json);
        } else {
            Log.d(TAG, "json null");
        }
    }

    /**
     * Encodes the string to UTF-8 bytes, then reads each byte as one ISO-8859-1 character, so each
     * character's code equals one UTF-8 byte. For example, "é" becomes the two characters U+00C3
     * and U+00A9. Both charsets are required on every Java platform, so the catch does not run in
     * practice.
     */
    public static String convertStringToUTF8(String s) {
        String out = null;
        try {
            out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return out;
    }

    /**
     * Returns 32 lowercase hex characters, or an empty string if MD5 is unavailable; the input
     * bytes come from the platform default charset.
     */
    public String md5(String input) {

        String md5 = null;

        try {

            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            digest.update(input.getBytes());

            //Converts message digest value in base 16 (hex)
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and the loop pads it to
                // two digits; for example, byte 10 gives "a" and then "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = "";
        }
        return md5;
    }
}
