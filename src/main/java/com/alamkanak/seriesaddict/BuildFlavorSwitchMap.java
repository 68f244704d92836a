/*
 * Lookup table from BuildFlavor ordinals to case numbers, used to switch on the flavor.
 */
package com.alamkanak.seriesaddict;

/**
 * Maps BuildFlavor ordinals to switch case indices.
 */
public final class BuildFlavorSwitchMap {
  /**
   * The array has one slot per flavor; in the static block PAID's slot gets 1, and every other
   * slot keeps Java's default of 0.
   */
  public static final int[] $SwitchMap$com$alamkanak$seriesaddict$Utils$Companion$BuildFlavor = new int[Utils.Companion.BuildFlavor.values().length];

  static {
    $SwitchMap$com$alamkanak$seriesaddict$Utils$Companion$BuildFlavor[Utils.Companion.BuildFlavor.PAID.ordinal()] = 1;
  }
}
