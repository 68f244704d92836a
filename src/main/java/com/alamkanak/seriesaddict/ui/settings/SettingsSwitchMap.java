package com.alamkanak.seriesaddict.ui.settings;

import com.alamkanak.seriesaddict.data.Status;

// Maps Status ordinals to the case indices of a switch over Status.
public final class SettingsSwitchMap {
  /**
   * Statuses other than SUCCESS and LOADING stay 0, which matches no case index.
   */
  public static final int[] $SwitchMap$com$alamkanak$seriesaddict$data$Status = new int[Status.values().length];

  static {
    $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.SUCCESS.ordinal()] = 1;
    $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.LOADING.ordinal()] = 2;
  }
}
