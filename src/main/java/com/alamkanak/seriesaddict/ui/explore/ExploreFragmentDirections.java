/*
 * Builds the NavDirections a NavController follows when leaving the explore screen. Each factory
 * returns an action object: getActionId names the nav graph action, and getArguments copies the
 * stored values into a fresh Bundle. The keys are the ones the target screen's Args class reads,
 * "type" for the more grid and "showTraktId" for show detail. Renaming a key here but not in the
 * matching Args class makes the target's fromBundle reject the bundle for a missing required
 * argument.
 */
package com.alamkanak.seriesaddict.ui.explore;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.ui.more.MoreFragment;

import java.util.HashMap;

/**
 * Navigation actions from the explore screen to the "more" grid, upgrade and show detail.
 */
public class ExploreFragmentDirections {
  /**
   * Throws IllegalArgumentException at once on a null type, before any navigation starts.
   */
  public static ActionExploreFragmentToMoreFragment actionExploreFragmentToMoreFragment(
      MoreFragment.MoreShowType type) {
    return new ActionExploreFragmentToMoreFragment(type);
  }

  /**
   * Opens the upgrade screen with no start feature.
   */
  public static NavDirections actionExploreFragmentToUpgradeFragment() {
    return new ActionOnlyNavDirections(R.id.action_exploreFragment_to_upgradeFragment);
  }

  /**
   * The id is a primitive long, so no null check is needed and any value, 0 included, passes.
   */
  public static ActionExploreFragmentToShowDetailFragment actionExploreFragmentToShowDetailFragment(
      long showTraktId) {
    return new ActionExploreFragmentToShowDetailFragment(showTraktId);
  }

  /**
   * Opens the "more" grid for one list type, written as the enum "type" that MoreFragmentArgs
   * reads.
   */
  public static class ActionExploreFragmentToMoreFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value; the getters cast values back when they read them.
     */
    private final HashMap arguments = new HashMap();

    private ActionExploreFragmentToMoreFragment(MoreFragment.MoreShowType type) {
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("type", type);
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Always true after the constructor, which stores "type" unconditionally.
      if (arguments.containsKey("type")) {
        MoreFragment.MoreShowType type = (MoreFragment.MoreShowType) arguments.get("type");
        // Written as Serializable, which every enum is, and read back by MoreFragmentArgs with a
        // cast.
        __outBundle.putSerializable("type", type);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_exploreFragment_to_moreFragment;
    }

    @SuppressWarnings("unchecked")
    public MoreFragment.MoreShowType getType() {
      return (MoreFragment.MoreShowType) arguments.get("type");
    }
  }

  /**
   * Opens one show by the long "showTraktId" that ShowDetailFragmentArgs.fromBundle requires.
   */
  public static class ActionExploreFragmentToShowDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionExploreFragmentToShowDetailFragment(long showTraktId) {
      this.arguments.put("showTraktId", showTraktId);
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("showTraktId")) {
        // Unboxes the Long that autoboxing stored in the constructor.
        long showTraktId = (long) arguments.get("showTraktId");
        __outBundle.putLong("showTraktId", showTraktId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_exploreFragment_to_showDetailFragment;
    }

    @SuppressWarnings("unchecked")
    public long getShowTraktId() {
      return (long) arguments.get("showTraktId");
    }
  }
}
