/*
 * Holds the four navigation arguments for the episodes screen: show Trakt id, season number, show
 * title and selected episode number. fromBundle is the only way to build an instance. It reads
 * each key from the Bundle, boxes it into a map and fails on any missing key, and the typed
 * getters unbox from that map. equals, hashCode and toString all go through the same getters, so
 * two instances built from bundles with equal values compare equal.
 */
package com.alamkanak.seriesaddict.ui.episodes;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EpisodesFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names and values are boxed Long, Integer or String; the raw map is why
   * every getter casts.
   */
  private final HashMap arguments = new HashMap();

  private EpisodesFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static EpisodesFragmentArgs fromBundle(Bundle bundle) {
    EpisodesFragmentArgs __result = new EpisodesFragmentArgs();
    // Set before reading, so any value the Bundle has to unparcel resolves its classes through the
    // app's class loader.
    bundle.setClassLoader(EpisodesFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("showTraktId")) {
      long showTraktId;
      showTraktId = bundle.getLong("showTraktId");
      __result.arguments.put("showTraktId", showTraktId);
    } else {
      // Every argument is required: with no default declared, a missing key throws here instead of
      // yielding a zero or null later.
      throw new IllegalArgumentException("Required argument \"showTraktId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("seasonNumber")) {
      int seasonNumber;
      seasonNumber = bundle.getInt("seasonNumber");
      __result.arguments.put("seasonNumber", seasonNumber);
    } else {
      throw new IllegalArgumentException("Required argument \"seasonNumber\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("showTitle")) {
      String showTitle;
      showTitle = bundle.getString("showTitle");
      // getString returns null for a key that is present with a null value, and the non-null
      // contract rejects that.
      if (showTitle == null) {
        throw new IllegalArgumentException("Argument \"showTitle\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("showTitle", showTitle);
    } else {
      throw new IllegalArgumentException("Required argument \"showTitle\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("selectedEpisodeNumber")) {
      long selectedEpisodeNumber;
      selectedEpisodeNumber = bundle.getLong("selectedEpisodeNumber");
      __result.arguments.put("selectedEpisodeNumber", selectedEpisodeNumber);
    } else {
      throw new IllegalArgumentException("Required argument \"selectedEpisodeNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public long getShowTraktId() {
    // The cast to long unboxes the stored Long; fromBundle always puts one, so the value is never
    // null here.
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
    EpisodesFragmentArgs that = (EpisodesFragmentArgs) object;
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // A long field folds its high and low 32 bits with XOR, as Long.hashCode does; for 4294967301
    // (high 1, low 5) this gives 4.
    result = 31 * result + (int) (getShowTraktId() ^ (getShowTraktId() >>> 32));
    result = 31 * result + getSeasonNumber();
    result = 31 * result + (getShowTitle() != null ? getShowTitle().hashCode() : 0);
    result = 31 * result + (int) (getSelectedEpisodeNumber() ^ (getSelectedEpisodeNumber() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "EpisodesFragmentArgs{"
        + "showTraktId=" + getShowTraktId()
        + ", seasonNumber=" + getSeasonNumber()
        + ", showTitle=" + getShowTitle()
        + ", selectedEpisodeNumber=" + getSelectedEpisodeNumber()
        + "}";
  }
}
