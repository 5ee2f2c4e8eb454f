// Stand-in for the maker's ad library (not available): only the device id that the game uses.
package com.noname.quangcaoads.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
