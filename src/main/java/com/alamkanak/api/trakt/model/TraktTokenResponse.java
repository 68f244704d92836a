/*
 * Filled by Gson from the token reply; TraktClient reads only accessToken, and a null or empty one
 * counts as signed out.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST oauth/token; stored under TraktPreferences.tokenResponseKey.
 */
public class TraktTokenResponse {
    @Expose
    @SerializedName("access_token")
    public String accessToken;
    @Expose
    @SerializedName("token_type")
    public String tokenType;
    /**
     * OAuth's expires_in, the token lifetime in seconds from issue.
     */
    @Expose
    @SerializedName("expires_in")
    public long expiresIn;
    @Expose
    @SerializedName("refresh_token")
    public String refreshToken;
    @Expose
    public String scope;
    @Expose
    @SerializedName("created_at")
    public long createdAt;
}
