/*
 * Two parallel lookup tables, each with one slot per Status ordinal, send LOADING to case 1 and
 * leave every other status at 0, Java's default for a new int array.
 */
package com.alamkanak.seriesaddict.ui.search;

import com.alamkanak.seriesaddict.data.Status;

// Maps Status ordinals to switch case indices.
public final class SearchStatusSwitchMap {
  public static final int[] $SwitchMap$com$alamkanak$seriesaddict$data$Status = new int[Status.values().length];
  public static final int[] $SwitchMap$com$alamkanak$seriesaddict$data$Status$;

  static {
    $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.LOADING.ordinal()] = 1;
    $SwitchMap$com$alamkanak$seriesaddict$data$Status$ = new int[Status.values().length];
    $SwitchMap$com$alamkanak$seriesaddict$data$Status$[Status.LOADING.ordinal()] = 1;
  }
}
