/*
 * Lets code depend on the sign-in check alone; TraktClient answers it from its stored token.
 */
package com.alamkanak.api.trakt;

/**
 * Sign-in state of the Trakt client. A Java getter, so Kotlin callers may read it both as
 * isAuthenticated and as isAuthenticated().
 */
public interface TraktSession {

    boolean isAuthenticated();
}
