package com.alamkanak.seriesaddict.ui.showdetail;

import com.alamkanak.seriesaddict.data.Status;

// Maps Status ordinals to the case indices of a switch over Status.
public final class ShowDetailSwitchMap {
  public static final int[] $SwitchMap$com$alamkanak$seriesaddict$data$Status = new int[Status.values().length];

  static {
    // Only LOADING maps to a case; other statuses stay 0, matching none.
    $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.LOADING.ordinal()] = 1;
  }
}
