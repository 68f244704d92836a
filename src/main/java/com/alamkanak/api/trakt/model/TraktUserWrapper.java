/*
 * Nested Gson model of the user settings reply, stored under TraktPreferences.userKey by
 * fetchUser; the avatar value sits at user.images.avatar.full, and any level is null when its key
 * is absent.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;

/**
 * Reply of GET users/settings; only the user's name and avatar are read.
 */
public class TraktUserWrapper {
    @Expose
    public User user;

    public static class User {
        @Expose
        public String username;
        @Expose
        public String name;
        @Expose
        public Images images;
    }

    public static class Images {
        @Expose
        public Avatar avatar;
    }

    public static class Avatar {
        @Expose
        public String full;
    }
}
