/*
 * Holds the navigation arguments of the upgrade screen, which carry a single key, startFeature.
 * fromBundle is the only way to build an instance: it seeds the key with NOTIFICATION, then
 * replaces it with the bundle's value when one is present, rejecting a stored null.
 * getStartFeature reads that map entry back, and equals, hashCode and toString all go through it.
 */
package com.alamkanak.seriesaddict.ui.upgrade;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class UpgradeFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; fromBundle always puts startFeature, so the map is never empty once
     * an instance is returned.
     */
    private final HashMap arguments = new HashMap();

    private UpgradeFragmentArgs() {
    }

    @NonNull
    public static UpgradeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        UpgradeFragmentArgs __result = new UpgradeFragmentArgs();
        // Lets the bundle resolve app classes when it unpacks the stored value.
        bundle.setClassLoader(UpgradeFragmentArgs.class.getClassLoader());
        // The key is optional. When it is absent, getStartFeature() returns the first feature,
        // NOTIFICATION.
        __result.arguments.put("startFeature", UpgradeFragment.InitialFeature.NOTIFICATION);
        if (bundle.containsKey("startFeature")) {
            // Both sides of this test depend only on the class, so it gives the same result on
            // every call.
            if (!Parcelable.class.isAssignableFrom(UpgradeFragment.InitialFeature.class) && !Serializable.class.isAssignableFrom(UpgradeFragment.InitialFeature.class)) {
                throw new UnsupportedOperationException(UpgradeFragment.InitialFeature.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            UpgradeFragment.InitialFeature startFeature = (UpgradeFragment.InitialFeature) bundle.get("startFeature");
            if (startFeature == null) {
                throw new IllegalArgumentException("Argument \"startFeature\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("startFeature", startFeature);
        }
        return __result;
    }

    @NonNull
    public UpgradeFragment.InitialFeature getStartFeature() {
        return (UpgradeFragment.InitialFeature) this.arguments.get("startFeature");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        UpgradeFragmentArgs that = (UpgradeFragmentArgs) object;
        if (this.arguments.containsKey("startFeature") != that.arguments.containsKey("startFeature")) {
            return false;
        }
        if (getStartFeature() != null ? !getStartFeature().equals(that.getStartFeature()) : that.getStartFeature() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With result 1 this is 31 plus the feature's hash, or 31 when the feature is null.
        return (31 * result) + (getStartFeature() != null ? getStartFeature().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UpgradeFragmentArgs{startFeature=" + getStartFeature() + "}";
    }
}
