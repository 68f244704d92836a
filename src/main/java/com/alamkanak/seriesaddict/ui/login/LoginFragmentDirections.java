/*
 * Builds the single action that leaves login for explore; ActionOnlyNavDirections carries only the
 * action id and an empty argument Bundle.
 */
package com.alamkanak.seriesaddict.ui.login;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;

/**
 * Navigation actions that leave the login screen.
 */
public class LoginFragmentDirections {
  public static NavDirections actionLoginFragmentToExploreFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_exploreFragment);
  }
}
