package com.alamkanak.seriesaddict;

/**
 * The styleable arrays the custom views read, under the name they use; res/values/attrs.xml
 * orders each one's attributes so the indexes the views pass hold.
 */
public final class Styleables {

    public static final int[] ErrorView = R.styleable.ErrorView;
    public static final int[] LabelValueView = R.styleable.LabelValueView;
    public static final int[] RatingView = R.styleable.RatingView;
    public static final int[] SettingsItemView = R.styleable.SettingsItemView;
    public static final int[] ShowsCarouselView = R.styleable.ShowsCarouselView;

    private Styleables() {
    }
}
