/*
 * Maps each Status constant's ordinal to a fixed case number (LOADING 1, ERROR 2, SUCCESS 3) so a
 * switch on Status can branch on ints; any other constant stays 0.
 */
package com.alamkanak.seriesaddict.ui.upgrade;

import com.alamkanak.seriesaddict.data.Status;

public final class StatusSwitchMap {
    public static final int[] $SwitchMap$com$alamkanak$seriesaddict$data$Status = new int[Status.values().length];

    static {
        $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.LOADING.ordinal()] = 1;
        $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.ERROR.ordinal()] = 2;
        $SwitchMap$com$alamkanak$seriesaddict$data$Status[Status.SUCCESS.ordinal()] = 3;
    }
}
