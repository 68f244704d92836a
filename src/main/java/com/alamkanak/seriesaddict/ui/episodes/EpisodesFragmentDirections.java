/*
 * Builds the navigation action from the episodes screen to the photo screen, carrying one required
 * photo URL. The static factory creates the action, getArguments packs the URL into a new Bundle
 * for the navigation call, and getActionId names the action resource that leads to the
 * destination.
 */
package com.alamkanak.seriesaddict.ui.episodes;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.alamkanak.seriesaddict.R;

import java.util.HashMap;

public class EpisodesFragmentDirections {
  public static ActionEpisodesFragmentToPhotoFragment actionEpisodesFragmentToPhotoFragment(
      @NonNull String photoUrl) {
    return new ActionEpisodesFragmentToPhotoFragment(photoUrl);
  }

  public static class ActionEpisodesFragmentToPhotoFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionEpisodesFragmentToPhotoFragment(@NonNull String photoUrl) {
      // @NonNull is not enforced at runtime, so a null URL is rejected here with
      // IllegalArgumentException before it can reach the Bundle.
      if (photoUrl == null) {
        throw new IllegalArgumentException("Argument \"photoUrl\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("photoUrl", photoUrl);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on every call, so changes to the returned Bundle do not affect
      // this action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("photoUrl")) {
        String photoUrl = (String) arguments.get("photoUrl");
        __result.putString("photoUrl", photoUrl);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_episodesFragment_to_photoFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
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
      ActionEpisodesFragmentToPhotoFragment that = (ActionEpisodesFragmentToPhotoFragment) object;
      if (arguments.containsKey("photoUrl") != that.arguments.containsKey("photoUrl")) {
        return false;
      }
      if (getPhotoUrl() != null ? !getPhotoUrl().equals(that.getPhotoUrl()) : that.getPhotoUrl() != null) {
        return false;
      }
      // The action id is compared too, so equality means the same destination and the same URL.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines the URL hash and the action id with the usual 31-multiplier pattern; a null URL
      // adds 0.
      result = 31 * result + (getPhotoUrl() != null ? getPhotoUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEpisodesFragmentToPhotoFragment(actionId=" + getActionId() + "){"
          + "photoUrl=" + getPhotoUrl()
          + "}";
    }
  }
}
