/*
 * Builds the two navigation actions the schedule screen can fire: one toward show details carrying
 * showTraktId, and one toward the episode list carrying show, season, title and selected episode.
 * Each static factory wraps its values in an action object that keeps them in a private map. The
 * navigation library then reads getActionId and getArguments, which turns that map into a Bundle
 * keyed by argument name. equals and hashCode cover every argument plus the action id, so two
 * actions holding the same values count as equal.
 */
package com.alamkanak.seriesaddict.ui.schedule;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;

import java.util.HashMap;

public class ScheduleFragmentDirections {
  public static ActionScheduleFragmentToShowDetailFragment actionScheduleFragmentToShowDetailFragment(
      long showTraktId) {
    return new ActionScheduleFragmentToShowDetailFragment(showTraktId);
  }

  /**
   * showTitle must not be null; the constructor throws IllegalArgumentException before any
   * navigation can happen.
   */
  public static ActionScheduleFragmentToEpisodesFragment actionScheduleFragmentToEpisodesFragment(
      long showTraktId, int seasonNumber, String showTitle,
      long selectedEpisodeNumber) {
    return new ActionScheduleFragmentToEpisodesFragment(showTraktId, seasonNumber, showTitle, selectedEpisodeNumber);
  }

  public static class ActionScheduleFragmentToShowDetailFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value; the constructor is its only writer, so the key is
     * always present and the unboxing getter below never meets a missing entry.
     */
    private final HashMap arguments = new HashMap();

    private ActionScheduleFragmentToShowDetailFragment(long showTraktId) {
      arguments.put("showTraktId", showTraktId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, and it holds copies of primitive values, so later
      // edits to it do not reach this object's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("showTraktId")) {
        // The value sits in the map as a boxed Long; it is unboxed and written with putLong under
        // the name the receiving screen has to read.
        long showTraktId = (Long) arguments.get("showTraktId");
        __result.putLong("showTraktId", showTraktId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_scheduleFragment_to_showDetailFragment;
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
      ActionScheduleFragmentToShowDetailFragment that = (ActionScheduleFragmentToShowDetailFragment) object;
      if (arguments.containsKey("showTraktId") != that.arguments.containsKey("showTraktId")) {
        return false;
      }
      if (getShowTraktId() != that.getShowTraktId()) {
        return false;
      }
      // The action id is a constant of the class, so once getClass has matched, this check always
      // passes; the id still feeds into hashCode.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A long is folded to an int by XORing its high and low halves: for showTraktId 0x100000005
      // that is 5 ^ 1 = 4, so the result is 31 * 1 + 4 = 35 before the action id is mixed in.
      result = 31 * result + (int)(getShowTraktId() ^ (getShowTraktId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionScheduleFragmentToShowDetailFragment(actionId=" + getActionId() + "){"
          + "showTraktId=" + getShowTraktId()
          + "}";
    }
  }

  public static class ActionScheduleFragmentToEpisodesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionScheduleFragmentToEpisodesFragment(long showTraktId, int seasonNumber,
        String showTitle, long selectedEpisodeNumber) {
      arguments.put("showTraktId", showTraktId);
      arguments.put("seasonNumber", seasonNumber);
      // The title is checked before it is stored, so a null title never enters the map, and a
      // constructor that throws never hands back its half-filled object.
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
        // seasonNumber is boxed as an Integer rather than a Long, so it goes in with putInt, and a
        // reader must fetch it with getInt.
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
      return R.id.action_scheduleFragment_to_episodesFragment;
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
      ActionScheduleFragmentToEpisodesFragment that = (ActionScheduleFragmentToEpisodesFragment) object;
      // Each argument is compared in two steps, presence first and then value. Because the
      // constructor sets every key, the presence steps always agree and only the value steps can
      // fail.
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
      // Titles are compared with String.equals, so equal text held in different String objects
      // still matches.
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
      // An int is added as it is, while each long is folded high XOR low first; for example,
      // seasonNumber 2 adds 2 after the running total is multiplied by 31.
      result = 31 * result + getSeasonNumber();
      result = 31 * result + (getShowTitle() != null ? getShowTitle().hashCode() : 0);
      result = 31 * result + (int)(getSelectedEpisodeNumber() ^ (getSelectedEpisodeNumber() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionScheduleFragmentToEpisodesFragment(actionId=" + getActionId() + "){"
          + "showTraktId=" + getShowTraktId()
          + ", seasonNumber=" + getSeasonNumber()
          + ", showTitle=" + getShowTitle()
          + ", selectedEpisodeNumber=" + getSelectedEpisodeNumber()
          + "}";
    }
  }
}
