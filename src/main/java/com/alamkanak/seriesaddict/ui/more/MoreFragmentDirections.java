/*
 * Builds the one NavDirections out of the "more" grid. It stores the show id in a map and copies
 * it into a Bundle under "showTraktId" when the NavController asks for arguments.
 */
package com.alamkanak.seriesaddict.ui.more;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;

import java.util.HashMap;

/**
 * Navigation actions from the "more" grid.
 */
public class MoreFragmentDirections {
  public static ActionMoreFragmentToShowDetailFragment actionMoreFragmentToShowDetailFragment(
      long showTraktId) {
    return new ActionMoreFragmentToShowDetailFragment(showTraktId);
  }

  /**
   * Opens one show by the long "showTraktId" that ShowDetailFragmentArgs.fromBundle requires.
   */
  public static class ActionMoreFragmentToShowDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMoreFragmentToShowDetailFragment(long showTraktId) {
      // Autoboxed to Long here and unboxed again in getArguments and getShowTraktId.
      this.arguments.put("showTraktId", showTraktId);
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("showTraktId")) {
        long showTraktId = (long) arguments.get("showTraktId");
        __outBundle.putLong("showTraktId", showTraktId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      // The NavController looks this id up in the nav graph to find the destination.
      return R.id.action_moreFragment_to_showDetailFragment;
    }

    @SuppressWarnings("unchecked")
    public long getShowTraktId() {
      return (long) arguments.get("showTraktId");
    }
  }
}
