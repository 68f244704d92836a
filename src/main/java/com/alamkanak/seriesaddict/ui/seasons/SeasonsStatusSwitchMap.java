/*
 * One slot per Status ordinal, filled once at class load, so a switch on Status can jump to case 1
 * for SUCCESS, 2 for ERROR and 3 for LOADING.
 */
package com.alamkanak.seriesaddict.ui.seasons;

import com.alamkanak.seriesaddict.data.Status;

// Maps Status ordinals to switch case indices.
public final class SeasonsStatusSwitchMap {
  public static final int[] $SwitchMap$com$alamkanak$seriesaddict$data$Status = new int[Status.values().length];

  static {
    $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.SUCCESS.ordinal()] = 1;
    $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.ERROR.ordinal()] = 2;
    $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.LOADING.ordinal()] = 3;
  }
}
