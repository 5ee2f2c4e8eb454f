// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here): nobody is signed in
// until a test or a try sets the current profile; it has no pictures.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile currentProfile;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        // Always Uri.EMPTY; the Facebook SDK builds a picture URI from the profile id.
        return Uri.EMPTY;
    }
}
