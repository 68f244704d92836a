/*
 * Replacement for the ExpectAnim library, which no registry serves: written from this app's calls.
 */
package com.github.florent37.expectanim.core;

/**
 * One state a view is expected to reach: an alpha, a scale, or a position (out of the screen at
 * the given edges, or back where the layout put it).
 */
public final class Expectations {

    public final Float alpha;
    public final Float scaleX;
    public final Float scaleY;
    /** Edges to leave the screen by; empty for the original position; null when no position. */
    public final int[] gravities;

    private Expectations(Float alpha, Float scaleX, Float scaleY, int[] gravities) {
        this.alpha = alpha;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.gravities = gravities;
    }

    public static Expectations alpha(float alpha) {
        return new Expectations(alpha, null, null, null);
    }

    /** Alpha 1; the view is made VISIBLE when the animation starts. */
    public static Expectations visible() {
        return alpha(1f);
    }

    /** Alpha 0; the view turns INVISIBLE when the animation ends. */
    public static Expectations invisible() {
        return alpha(0f);
    }

    public static Expectations scale(float scaleX, float scaleY) {
        return new Expectations(null, scaleX, scaleY, null);
    }

    /** Moves the view past the given edges (android.view.Gravity constants) of its parent. */
    public static Expectations outOfScreen(int... gravities) {
        return new Expectations(null, null, null, gravities);
    }

    public static Expectations atItsOriginalPosition() {
        return new Expectations(null, null, null, new int[0]);
    }
}
