/*
 * Holds the single photoUrl argument of a navigation destination, read once from a Bundle by
 * fromBundle and then served through getPhotoUrl. equals, hashCode and toString all read the value
 * through that getter, so two instances compare by URL text alone.
 */
package com.alamkanak.seriesaddict.ui.photo;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PhotoFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private PhotoFragmentArgs() {
  }

  public static PhotoFragmentArgs fromBundle(Bundle bundle) {
    PhotoFragmentArgs __result = new PhotoFragmentArgs();
    // Setting the class loader before the first read lets the Bundle unparcel its contents with
    // the app's classes.
    bundle.setClassLoader(PhotoFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("photoUrl")) {
      String photoUrl;
      photoUrl = bundle.getString("photoUrl");
      // A key that is present but mapped to null is rejected just like a missing key, so an
      // instance built here never holds a null URL.
      if (photoUrl == null) throw new IllegalArgumentException("Argument \"photoUrl\" is marked as non-null but was passed a null value.");
      __result.arguments.put("photoUrl", photoUrl);
    } else {
      throw new IllegalArgumentException("Required argument \"photoUrl\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public String getPhotoUrl() {
    return (String) arguments.get("photoUrl");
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
    PhotoFragmentArgs that = (PhotoFragmentArgs) object;
    if (arguments.containsKey("photoUrl") != that.arguments.containsKey("photoUrl")) {
      return false;
    }
    if (getPhotoUrl() != null ? !getPhotoUrl().equals(that.getPhotoUrl()) : that.getPhotoUrl() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 plus the URL's hash, so a URL whose hash is 10 gives 41.
    result = 31 * result + (getPhotoUrl() != null ? getPhotoUrl().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PhotoFragmentArgs{"
        + "photoUrl=" + getPhotoUrl()
        + "}";
  }
}
