/*
 * Builds the navigation requests that leave the show detail screen. One goes to a photo viewer and
 * carries a photo URL. The other goes to the episodes list and carries the show id, season number,
 * show title and selected episode number. Each factory passes its inputs to a private constructor,
 * which rejects null strings and stores every value in a per-instance map. The navigation
 * component then calls getActionId and getArguments, and the latter copies the map into a Bundle
 * with typed puts. Equality and hashing cover all stored values plus the action id, so two
 * requests built from equal inputs compare equal.
 */
package com.alamkanak.seriesaddict.ui.showdetail;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;

import java.util.HashMap;

public class ShowDetailFragmentDirections {
  public static ActionShowDetailFragmentToPhotoFragment actionShowDetailFragmentToPhotoFragment(
      String photoUrl) {
    return new ActionShowDetailFragmentToPhotoFragment(photoUrl);
  }

  public static ActionShowDetailFragmentToEpisodesFragment actionShowDetailFragmentToEpisodesFragment(
      long showTraktId, int seasonNumber, String showTitle,
      long selectedEpisodeNumber) {
    return new ActionShowDetailFragmentToEpisodesFragment(showTraktId, seasonNumber, showTitle, selectedEpisodeNumber);
  }

  public static class ActionShowDetailFragmentToPhotoFragment implements NavDirections {
    /**
     * Filled once in the constructor. No setters exist, so the contents do not change afterwards.
     */
    private final HashMap arguments = new HashMap();

    private ActionShowDetailFragmentToPhotoFragment(String photoUrl) {
      // A null URL fails at construction instead of later, when the Bundle is read.
      if (photoUrl == null) {
        throw new IllegalArgumentException("Argument \"photoUrl\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("photoUrl", photoUrl);
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The constructor always stores this key, so the URL is always written.
      if (arguments.containsKey("photoUrl")) {
        String photoUrl = (String) arguments.get("photoUrl");
        __outBundle.putString("photoUrl", photoUrl);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_showDetailFragment_to_photoFragment;
    }

    @SuppressWarnings("unchecked")
    public String getPhotoUrl() {
      return (String) arguments.get("photoUrl");
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionShowDetailFragmentToPhotoFragment that = (ActionShowDetailFragmentToPhotoFragment)object;
      if (arguments.containsKey("photoUrl") != that.arguments.containsKey("photoUrl")) {
        return false;
      }
      // Compares the URLs by string content, not by identity.
      if (getPhotoUrl() != null ? !getPhotoUrl().equals(that.getPhotoUrl()) : that.getPhotoUrl() != null) {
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
      // With URL hash h, this step gives 31 + h, and the final result is 31 * (31 + h) + action
      // id.
      result = 31 * result + ((getPhotoUrl() != null ? getPhotoUrl().hashCode() : 0));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShowDetailFragmentToPhotoFragment(actionId=" + getActionId() + "){"
          + "photoUrl=" + getPhotoUrl()
          + "}";
    }
  }

  public static class ActionShowDetailFragmentToEpisodesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionShowDetailFragmentToEpisodesFragment(long showTraktId, int seasonNumber,
        String showTitle, long selectedEpisodeNumber) {
      // Primitives are autoboxed into the map as Long and Integer. The getters' casts unbox them,
      // so each stored type must match its cast, or the read throws ClassCastException.
      this.arguments.put("showTraktId", showTraktId);
      this.arguments.put("seasonNumber", seasonNumber);
      // The title is checked after the id and season are stored, but the throw discards the
      // half-built object, so no partial action escapes.
      if (showTitle == null) {
        throw new IllegalArgumentException("Argument \"showTitle\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("showTitle", showTitle);
      this.arguments.put("selectedEpisodeNumber", selectedEpisodeNumber);
    }

    @Override
    public Bundle getArguments() {
      // Each value uses the put for its type. A receiver must therefore read showTraktId and
      // selectedEpisodeNumber as long and seasonNumber as int.
      Bundle __outBundle = new Bundle();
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
      if (arguments.containsKey("selectedEpisodeNumber")) {
        long selectedEpisodeNumber = (long) arguments.get("selectedEpisodeNumber");
        __outBundle.putLong("selectedEpisodeNumber", selectedEpisodeNumber);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_showDetailFragment_to_episodesFragment;
    }

    @SuppressWarnings("unchecked")
    public int getSeasonNumber() {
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
      ActionShowDetailFragmentToEpisodesFragment that = (ActionShowDetailFragmentToEpisodesFragment)object;
      // Each key is checked for presence and then for value, in the order the constructor stores
      // them. The action id is compared last.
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

    /**
     * Placed after equals but used by equals, hashCode and toString in the same way as the other
     * getters.
     */
    @SuppressWarnings("unchecked")
    public long getShowTraktId() {
      return (long) arguments.get("showTraktId");
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines the four values and the action id with the 31 multiplier. Each long is first
      // reduced to 32 bits by XORing its two halves.
      result = 31 * result + (int)(getShowTraktId() ^ (getShowTraktId() >>> 32));
      result = 31 * result + getSeasonNumber();
      result = 31 * result + (getShowTitle() != null ? getShowTitle().hashCode() : 0);
      result = 31 * result + (int)(getSelectedEpisodeNumber() ^ (getSelectedEpisodeNumber() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShowDetailFragmentToEpisodesFragment(actionId=" + getActionId() + "){"
          + "showTraktId=" + getShowTraktId()
          + ", seasonNumber=" + getSeasonNumber()
          + ", showTitle=" + getShowTitle()
          + ", selectedEpisodeNumber=" + getSelectedEpisodeNumber()
          + "}";
    }
  }
}
