/*
 * Builds the two navigation actions available from the search screen: one toward show details with
 * showTraktId, and one toward the episode list with show, season, title and selected episode. A
 * static factory creates each action object, which stores its values in a private map.
 * getArguments later copies that map into a typed Bundle, and getActionId names the navigation
 * action to follow. Equality and hashing take in every stored argument together with the action
 * id.
 */
package com.alamkanak.seriesaddict.ui.search;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;

import java.util.HashMap;

public class SearchFragmentDirections {
  public static ActionSearchFragmentToShowDetailFragment actionSearchFragmentToShowDetailFragment(
      long showTraktId) {
    return new ActionSearchFragmentToShowDetailFragment(showTraktId);
  }

  /**
   * A null showTitle makes the constructor throw IllegalArgumentException, so the caller gets the
   * error here and not when the destination opens.
   */
  public static ActionSearchFragmentToEpisodesFragment actionSearchFragmentToEpisodesFragment(
      long showTraktId, int seasonNumber, String showTitle,
      long selectedEpisodeNumber) {
    return new ActionSearchFragmentToEpisodesFragment(showTraktId, seasonNumber, showTitle, selectedEpisodeNumber);
  }

  public static class ActionSearchFragmentToShowDetailFragment implements NavDirections {
    /**
     * Only the constructor puts into this map, so the key getShowTraktId reads is always present
     * when the value is unboxed.
     */
    private final HashMap arguments = new HashMap();

    private ActionSearchFragmentToShowDetailFragment(long showTraktId) {
      arguments.put("showTraktId", showTraktId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // Each call returns a new Bundle filled from the map; changing the returned Bundle leaves
      // this action untouched.
      Bundle __result = new Bundle();
      if (arguments.containsKey("showTraktId")) {
        // The boxed Long is unboxed and written under the key "showTraktId", the name the
        // destination must use to read it back.
        long showTraktId = (Long) arguments.get("showTraktId");
        __result.putLong("showTraktId", showTraktId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_showDetailFragment;
    }

    public long getShowTraktId() {
      return (long) arguments.get("showTraktId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToShowDetailFragment that = (ActionSearchFragmentToShowDetailFragment) object;
      if (arguments.containsKey("showTraktId") != that.arguments.containsKey("showTraktId")) {
        return false;
      }
      if (getShowTraktId() != that.getShowTraktId()) {
        return false;
      }
      // Two objects of this class always share the same constant action id, so this comparison
      // cannot fail here; it stays part of the equality contract used by hashCode.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // The long is folded into 32 bits by XORing its upper half into its lower half, e.g.
      // 0x200000003 gives 3 ^ 2 = 1, so the result is 31 + 1 = 32 before the action id is added.
      result = 31 * result + (int)(getShowTraktId() ^ (getShowTraktId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToShowDetailFragment(actionId=" + getActionId() + "){"
          + "showTraktId=" + getShowTraktId()
          + "}";
    }
  }

  public static class ActionSearchFragmentToEpisodesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSearchFragmentToEpisodesFragment(long showTraktId, int seasonNumber,
        String showTitle, long selectedEpisodeNumber) {
      arguments.put("showTraktId", showTraktId);
      arguments.put("seasonNumber", seasonNumber);
      // The null check comes before the title is put, which keeps null out of the map for every
      // instance that is actually built.
      if (showTitle == null) throw new IllegalArgumentException("Argument \"showTitle\" is marked as non-null but was passed a null value.");
      arguments.put("showTitle", showTitle);
      arguments.put("selectedEpisodeNumber", selectedEpisodeNumber);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("showTraktId")) {
        long showTraktId = (Long) arguments.get("showTraktId");
        __result.putLong("showTraktId", showTraktId);
      }
      if (arguments.containsKey("seasonNumber")) {
        // seasonNumber is stored as an Integer, so it is written with putInt and must be read back
        // as an int, unlike the long arguments around it.
        int seasonNumber = (Integer) arguments.get("seasonNumber");
        __result.putInt("seasonNumber", seasonNumber);
      }
      if (arguments.containsKey("showTitle")) {
        String showTitle = (String) arguments.get("showTitle");
        __result.putString("showTitle", showTitle);
      }
      if (arguments.containsKey("selectedEpisodeNumber")) {
        long selectedEpisodeNumber = (Long) arguments.get("selectedEpisodeNumber");
        __result.putLong("selectedEpisodeNumber", selectedEpisodeNumber);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_episodesFragment;
    }

    public long getShowTraktId() {
      return (long) arguments.get("showTraktId");
    }

    public int getSeasonNumber() {
      return (int) arguments.get("seasonNumber");
    }

    public String getShowTitle() {
      return (String) arguments.get("showTitle");
    }

    public long getSelectedEpisodeNumber() {
      return (long) arguments.get("selectedEpisodeNumber");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSearchFragmentToEpisodesFragment that = (ActionSearchFragmentToEpisodesFragment) object;
      // Each key is checked for presence and then for value; since the constructor always fills
      // all four keys, only the value comparisons decide the outcome.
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
      // The title uses String.equals, so two actions with the same title text are equal even when
      // the String objects differ.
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

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (int)(getShowTraktId() ^ (getShowTraktId() >>> 32));
      // The int season number is added directly, while both longs are first folded high XOR low;
      // with seasonNumber 4, the running total is multiplied by 31 and 4 is added.
      result = 31 * result + getSeasonNumber();
      result = 31 * result + (getShowTitle() != null ? getShowTitle().hashCode() : 0);
      result = 31 * result + (int)(getSelectedEpisodeNumber() ^ (getSelectedEpisodeNumber() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToEpisodesFragment(actionId=" + getActionId() + "){"
          + "showTraktId=" + getShowTraktId()
          + ", seasonNumber=" + getSeasonNumber()
          + ", showTitle=" + getShowTitle()
          + ", selectedEpisodeNumber=" + getSelectedEpisodeNumber()
          + "}";
    }
  }
}
