/*
 * Rebuilds the show detail screen's single argument from the Bundle the screen was opened with.
 * Parsing fails if the show id is missing. The id is then exposed through a getter, and equality,
 * hash and text form are all derived from it.
 */
package com.alamkanak.seriesaddict.ui.showdetail;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ShowDetailFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private ShowDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ShowDetailFragmentArgs fromBundle(Bundle bundle) {
    ShowDetailFragmentArgs __result = new ShowDetailFragmentArgs();
    // Sets the loader before any read so custom types in the Bundle can be unpacked. A null bundle
    // throws at this call.
    bundle.setClassLoader(ShowDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("showTraktId")) {
      long showTraktId;
      showTraktId = bundle.getLong("showTraktId");
      __result.arguments.put("showTraktId", showTraktId);
    } else {
      // Fails fast because no default exists to fall back on.
      throw new IllegalArgumentException("Required argument \"showTraktId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings({"unchecked","deprecation"})
  public long getShowTraktId() {
    // Unboxes the stored Long. Instances come only from fromBundle, which either stores the key or
    // throws, so the value is present here.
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
    ShowDetailFragmentArgs that = (ShowDetailFragmentArgs)object;
    if (arguments.containsKey("showTraktId") != that.arguments.containsKey("showTraktId")) {
      return false;
    }
    if (getShowTraktId() != that.getShowTraktId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the 64-bit id into 32 bits by XORing its upper and lower halves. For id 1 the result
    // is 31 * 1 + 1 = 32.
    result = 31 * result + (int)(getShowTraktId() ^ (getShowTraktId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "ShowDetailFragmentArgs{" +
        "showTraktId=" + getShowTraktId() +
        "}";
  }
}
