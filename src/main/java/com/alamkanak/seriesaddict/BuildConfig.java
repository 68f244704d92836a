package com.alamkanak.seriesaddict;

/**
 * Build constants of the free flavour, in place of the file an Android build generates. No build
 * or setting selects the paid flavour.
 */
public final class BuildConfig {
    public static final String FLAVOR = "free";
}
