/*
 * Builds the navigation requests that leave the settings screen. One is a plain action to the
 * login screen with no arguments. The other goes to the upgrade screen and can carry an optional
 * start feature. A caller takes an action from a static factory, may set the feature, and hands
 * the action to the navigation component. That component reads the destination from getActionId
 * and the payload from getArguments. Each upgrade action keeps its values in its own map, keyed by
 * the same names written into the Bundle.
 */
package com.alamkanak.seriesaddict.ui.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;
import com.alamkanak.seriesaddict.ui.upgrade.UpgradeFragment;

import java.io.Serializable;
import java.util.HashMap;

public class SettingsFragmentDirections {
  public static NavDirections actionSettingsFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_loginFragment);
  }

  public static ActionSettingsFragmentToUpgradeFragment actionSettingsFragmentToUpgradeFragment() {
    return new ActionSettingsFragmentToUpgradeFragment();
  }

  public static class ActionSettingsFragmentToUpgradeFragment implements NavDirections {
    /**
     * Holds only the keys that were set. An absent key means the feature is left out of the Bundle
     * entirely rather than written as null.
     */
    private final HashMap arguments = new HashMap();

    private ActionSettingsFragmentToUpgradeFragment() {
    }

    public ActionSettingsFragmentToUpgradeFragment setStartFeature(
        UpgradeFragment.InitialFeature startFeature) {
      // Rejecting null means any stored feature is non-null. Returning this lets the call be
      // chained onto the factory.
      if (startFeature == null) {
        throw new IllegalArgumentException("Argument \"startFeature\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("startFeature", startFeature);
      return this;
    }

    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("startFeature")) {
        UpgradeFragment.InitialFeature startFeature = (UpgradeFragment.InitialFeature) arguments.get("startFeature");
        // The branch is chosen by the declared type, not by the value. A Parcelable type is
        // written as Parcelable. Otherwise a Serializable type, which includes Java enums, is
        // written as Serializable. Any other type fails here when the Bundle is built.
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
      return R.id.action_settingsFragment_to_upgradeFragment;
    }

    /**
     * Returns null when setStartFeature was never called.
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
      ActionSettingsFragmentToUpgradeFragment that = (ActionSettingsFragmentToUpgradeFragment)object;
      // An action that set the feature never equals one that did not, even before the values are
      // compared.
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
      // With no feature set, this step yields 31 * 1 + 0 = 31, so the final hash is 31 * 31 +
      // action id, which is 961 + action id.
      result = 31 * result + ((getStartFeature() != null ? getStartFeature().hashCode() : 0));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsFragmentToUpgradeFragment(actionId=" + getActionId() + "){"
          + "startFeature=" + getStartFeature()
          + "}";
    }
  }
}
