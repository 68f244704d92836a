/*
 * Builds the three navigation requests that leave the shows screen. The first goes to the episodes
 * list with show id, season, title and selected episode. The second goes to the upgrade screen.
 * The third goes to a show's detail page and carries the show's id. A caller takes an action from
 * a static factory and passes it to the navigation component, which reads getActionId and
 * getArguments. Each action keeps its values in a per-instance map, and getArguments copies the
 * keys present there into a Bundle with typed puts. The detail action writes the id as a long
 * under showTraktId, which is the key and type ShowDetailFragmentArgs.fromBundle requires.
 */
package com.alamkanak.seriesaddict.ui.shows;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment;

import java.io.Serializable;
import java.util.HashMap;

public class ShowsFragmentDirections {
  public static ActionShowsFragmentToEpisodesFragment actionShowsFragmentToEpisodesFragment(
      long showTraktId, int seasonNumber, String showTitle,
      long selectedEpisodeNumber) {
    return new ActionShowsFragmentToEpisodesFragment(showTraktId, seasonNumber, showTitle, selectedEpisodeNumber);
  }

  public static ActionShowsFragmentToUpgradeFragment actionShowsFragmentToUpgradeFragment() {
    return new ActionShowsFragmentToUpgradeFragment();
  }

  public static ActionShowsFragmentToShowDetailFragment actionShowsFragmentToShowDetailFragment(
      long showTraktId) {
    return new ActionShowsFragmentToShowDetailFragment(showTraktId);
  }

  public static class ActionShowsFragmentToEpisodesFragment implements NavDirections {
    /**
     * Keyed by the same names that getArguments writes into the Bundle. The constructor fills all
     * four keys, and nothing changes them afterwards.
     */
    private final HashMap arguments = new HashMap();

    private ActionShowsFragmentToEpisodesFragment(long showTraktId, int seasonNumber,
        String showTitle, long selectedEpisodeNumber) {
      this.arguments.put("showTraktId", showTraktId);
      this.arguments.put("seasonNumber", seasonNumber);
      // Only the title is null-checked, because the other three inputs are primitives and cannot
      // be null.
      if (showTitle == null) {
        throw new IllegalArgumentException("Argument \"showTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("showTitle", showTitle);
      this.arguments.put("selectedEpisodeNumber", selectedEpisodeNumber);
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Every key is present after construction, so all four values reach the Bundle.
      if (arguments.containsKey("showTraktId")) {
        long showTraktId = (long) arguments.get("showTraktId");
        __outBundle.putLong("showTraktId", showTraktId);
      }
      if (arguments.containsKey("seasonNumber")) {
        int seasonNumber = (int) arguments.get("seasonNumber");
        __outBundle.putInt("seasonNumber", seasonNumber);
      }
      if (arguments.containsKey("showTitle")) {
        String showTitle = (String) arguments.get("showTitle");
        __outBundle.putString("showTitle", showTitle);
      }
      // The selected episode is stored and written as a long even though the season is an int, so
      // receivers must read it with getLong.
      if (arguments.containsKey("selectedEpisodeNumber")) {
        long selectedEpisodeNumber = (long) arguments.get("selectedEpisodeNumber");
        __outBundle.putLong("selectedEpisodeNumber", selectedEpisodeNumber);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_showsFragment_to_episodesFragment;
    }

    @SuppressWarnings("unchecked")
    public int getSeasonNumber() {
      // Unboxes the stored Integer. A value stored under a different boxed type would throw here.
      return (int) arguments.get("seasonNumber");
    }

    @SuppressWarnings("unchecked")
    public long getSelectedEpisodeNumber() {
      return (long) arguments.get("selectedEpisodeNumber");
    }

    @SuppressWarnings("unchecked")
    public String getShowTitle() {
      return (String) arguments.get("showTitle");
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionShowsFragmentToEpisodesFragment that = (ActionShowsFragmentToEpisodesFragment)object;
      // Each field is compared for presence and then for value, and the action id is compared
      // last. A single difference returns false.
      if (arguments.containsKey("showTraktId") != that.arguments.containsKey("showTraktId")) {
        return false;
      }
      if (getShowTraktId() != that.getShowTraktId()) {
        return false;
      }
      if (arguments.containsKey("seasonNumber") != that.arguments.containsKey("seasonNumber")) {
        return false;
      }
      if (getSeasonNumber() != that.getSeasonNumber()) {
        return false;
      }
      if (arguments.containsKey("showTitle") != that.arguments.containsKey("showTitle")) {
        return false;
      }
      // Compares the titles by content. The constructor forbids null, so the null branch does not
      // occur here.
      if (getShowTitle() != null ? !getShowTitle().equals(that.getShowTitle()) : that.getShowTitle() != null) {
        return false;
      }
      if (arguments.containsKey("selectedEpisodeNumber") != that.arguments.containsKey("selectedEpisodeNumber")) {
        return false;
      }
      if (getSelectedEpisodeNumber() != that.getSelectedEpisodeNumber()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @SuppressWarnings("unchecked")
    public long getShowTraktId() {
      return (long) arguments.get("showTraktId");
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: with id 0 and season 1, the first two steps give 31 * 1 + 0 = 31, then 31 * 31 +
      // 1 = 962, before the title, episode and action id are mixed in.
      result = 31 * result + (int)(getShowTraktId() ^ (getShowTraktId() >>> 32));
      result = 31 * result + getSeasonNumber();
      result = 31 * result + (getShowTitle() != null ? getShowTitle().hashCode() : 0);
      result = 31 * result + (int)(getSelectedEpisodeNumber() ^ (getSelectedEpisodeNumber() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShowsFragmentToEpisodesFragment(actionId=" + getActionId() + "){"
          + "showTraktId=" + getShowTraktId()
          + ", seasonNumber=" + getSeasonNumber()
          + ", showTitle=" + getShowTitle()
          + ", selectedEpisodeNumber=" + getSelectedEpisodeNumber()
          + "}";
    }
  }

  public static class ActionShowsFragmentToUpgradeFragment implements NavDirections {
    /**
     * This class offers no setter for startFeature, unlike the settings screen's upgrade action.
     * Its map therefore stays empty.
     */
    private final HashMap arguments = new HashMap();

    private ActionShowsFragmentToUpgradeFragment() {
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Because the map is empty, this branch is skipped and the Bundle goes out without a start
      // feature.
      if (arguments.containsKey("startFeature")) {
        UpgradeFragment.InitialFeature startFeature = (UpgradeFragment.InitialFeature) arguments.get("startFeature");
        if (Parcelable.class.isAssignableFrom(UpgradeFragment.InitialFeature.class) || startFeature == null) {
          __outBundle.putParcelable("startFeature", (Parcelable) Parcelable.class.cast(startFeature));
        } else if (Serializable.class.isAssignableFrom(UpgradeFragment.InitialFeature.class)) {
          __outBundle.putSerializable("startFeature", (Serializable) Serializable.class.cast(startFeature));
        } else {
          throw new UnsupportedOperationException(UpgradeFragment.InitialFeature.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_showsFragment_to_upgradeFragment;
    }

    /**
     * Returns null, since no feature is stored.
     */
    @SuppressWarnings("unchecked")
    public UpgradeFragment.InitialFeature getStartFeature() {
      return (UpgradeFragment.InitialFeature) arguments.get("startFeature");
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionShowsFragmentToUpgradeFragment that = (ActionShowsFragmentToUpgradeFragment)object;
      // With both maps empty, the presence check and the null-safe compare both pass, so only the
      // action id decides equality.
      if (arguments.containsKey("startFeature") != that.arguments.containsKey("startFeature")) {
        return false;
      }
      if (getStartFeature() != null ? !getStartFeature().equals(that.getStartFeature()) : that.getStartFeature() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With no feature, this gives 31, so the hash is 961 + action id.
      result = 31 * result + ((getStartFeature() != null ? getStartFeature().hashCode() : 0));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShowsFragmentToUpgradeFragment(actionId=" + getActionId() + "){"
          + "startFeature=" + getStartFeature()
          + "}";
    }
  }

  public static class ActionShowsFragmentToShowDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * The id is the only argument and has no range check, so zero or negative ids pass through
     * unchanged.
     */
    private ActionShowsFragmentToShowDetailFragment(long showTraktId) {
      this.arguments.put("showTraktId", showTraktId);
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("showTraktId")) {
        long showTraktId = (long) arguments.get("showTraktId");
        // Written with putLong, matching the getLong read in ShowDetailFragmentArgs.fromBundle. A
        // different put type would not match that read.
        __outBundle.putLong("showTraktId", showTraktId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_showsFragment_to_showDetailFragment;
    }

    @SuppressWarnings("unchecked")
    public long getShowTraktId() {
      return (long) arguments.get("showTraktId");
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionShowsFragmentToShowDetailFragment that = (ActionShowsFragmentToShowDetailFragment)object;
      if (arguments.containsKey("showTraktId") != that.arguments.containsKey("showTraktId")) {
        return false;
      }
      if (getShowTraktId() != that.getShowTraktId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: id 5 gives 31 * 1 + 5 = 36, then 36 * 31 = 1116 plus the action id.
      result = 31 * result + (int)(getShowTraktId() ^ (getShowTraktId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The text form shows the action id and the show id, so two logged requests can be told
      // apart.
      return "ActionShowsFragmentToShowDetailFragment(actionId=" + getActionId() + "){"
          + "showTraktId=" + getShowTraktId()
          + "}";
    }
  }
}
