/*
 * Reads the "more" grid's arguments out of the Bundle that a NavController delivers; because the
 * constructor is private, fromBundle is the only way to build one.
 */
package com.alamkanak.seriesaddict.ui.more;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the "more" grid: the list type, required.
 */
public class MoreFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private MoreFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static MoreFragmentArgs fromBundle(Bundle bundle) {
    MoreFragmentArgs __result = new MoreFragmentArgs();
    // Sets the loader the Bundle uses to unparcel the Serializable enum, so that the app's own
    // enum class can be resolved.
    bundle.setClassLoader(MoreFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("type")) {
      MoreFragment.MoreShowType type = (MoreFragment.MoreShowType) bundle.get("type");
      // A key that is present but holds null is rejected just like a missing key.
      if (type == null) {
        throw new IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("type", type);
    } else {
      throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public MoreFragment.MoreShowType getType() {
    return (MoreFragment.MoreShowType) arguments.get("type");
  }
}
