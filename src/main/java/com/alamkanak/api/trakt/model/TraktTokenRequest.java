/*
 * Holds the four values TraktClient.exchangeCode passes plus a grant type; Gson writes the
 * SerializedName keys, e.g. clientId as client_id.
 */
package com.alamkanak.api.trakt.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST oauth/token swapping an authorization code for an access token.
 */
public class TraktTokenRequest {
    @Expose
    public String code;
    @Expose
    @SerializedName("client_id")
    public String clientId;
    @Expose
    @SerializedName("client_secret")
    public String clientSecret;
    @Expose
    @SerializedName("redirect_uri")
    public String redirectUri;
    /**
     * Set to the authorization-code grant by default; the constructor never changes it.
     */
    @Expose
    @SerializedName("grant_type")
    public String grantType = "authorization_code";

    public TraktTokenRequest(String code, String clientId, String clientSecret, String redirectUri) {
        this.code = code;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }
}
