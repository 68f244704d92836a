/*
 * Replacement for the ExpectAnim library, which no registry serves: written from this app's calls.
 * It runs real property animations (ObjectAnimator) on the views.
 */
package com.github.florent37.expectanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.Gravity;
import android.view.View;

import com.github.florent37.expectanim.core.Expectations;
import com.github.florent37.expectanim.listener.AnimationEndListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates views to their expected states: expect(view).toBe(...).toAnimation(), then start(),
 * setNow() (jump to the end states) or reset() (back to the states before the first run).
 */
public class ExpectAnim {

    private static final long DURATION = 300;

    private final List<View> views = new ArrayList<>();
    private final List<Expectations> expectations = new ArrayList<>();
    private final List<AnimationEndListener> endListeners = new ArrayList<>();
    private final List<float[]> originals = new ArrayList<>();
    private TimeInterpolator interpolator;
    private AnimatorSet animatorSet;

    public ViewExpectation expect(View view) {
        return new ViewExpectation(view);
    }

    public class ViewExpectation {
        private final View view;

        ViewExpectation(View view) {
            this.view = view;
        }

        public ViewExpectation toBe(Expectations... states) {
            for (Expectations state : states) {
                views.add(view);
                expectations.add(state);
            }
            return this;
        }

        public ExpectAnim toAnimation() {
            return ExpectAnim.this;
        }
    }

    public ExpectAnim setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ExpectAnim addEndListener(AnimationEndListener listener) {
        endListeners.add(listener);
        return this;
    }

    public ExpectAnim start() {
        run(DURATION);
        return this;
    }

    public ExpectAnim setNow() {
        run(0);
        animatorSet.end();
        return this;
    }

    /** Stops the animation and puts every view back as it was before the first run. */
    public void reset() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        List<View> distinct = distinctViews();
        for (int i = 0; i < originals.size(); i++) {
            View view = distinct.get(i);
            float[] o = originals.get(i);
            view.setAlpha(o[0]);
            view.setScaleX(o[1]);
            view.setScaleY(o[2]);
            view.setTranslationX(o[3]);
            view.setTranslationY(o[4]);
            view.setVisibility((int) o[5]);
        }
    }

    private List<View> distinctViews() {
        List<View> distinct = new ArrayList<>();
        for (View view : views) {
            if (!distinct.contains(view)) {
                distinct.add(view);
            }
        }
        return distinct;
    }

    private void run(long duration) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        List<View> distinct = distinctViews();
        List<Animator> animators = new ArrayList<>();
        for (View view : distinct) {
            if (originals.size() < distinct.size()) {
                originals.add(new float[]{view.getAlpha(), view.getScaleX(), view.getScaleY(),
                        view.getTranslationX(), view.getTranslationY(), view.getVisibility()});
            }
            Animator animator = animatorFor(view);
            if (animator != null) {
                animators.add(animator);
            }
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    for (AnimationEndListener listener : endListeners) {
                        listener.onAnimationEnd(ExpectAnim.this);
                    }
                }
            }
        });
        animatorSet = set;
        set.start();
    }

    private Animator animatorFor(final View view) {
        List<PropertyValuesHolder> values = new ArrayList<>();
        Float alpha = null;
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) != view) {
                continue;
            }
            Expectations state = expectations.get(i);
            if (state.alpha != null) {
                alpha = state.alpha;
            }
            if (state.scaleX != null) {
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_X, state.scaleX));
                values.add(PropertyValuesHolder.ofFloat(View.SCALE_Y, state.scaleY));
            }
            if (state.gravities != null) {
                float[] translation = translationFor(view, state.gravities);
                values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, translation[0]));
                values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, translation[1]));
            }
        }
        if (alpha != null) {
            values.add(PropertyValuesHolder.ofFloat(View.ALPHA, alpha));
        }
        if (values.isEmpty()) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                values.toArray(new PropertyValuesHolder[0]));
        final boolean hides = alpha != null && alpha == 0f;
        final boolean shows = alpha != null && alpha > 0f;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (shows) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hides) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        return animator;
    }

    /** The translation that puts the view just past the given edges of its parent. */
    private static float[] translationFor(View view, int[] gravities) {
        float[] translation = {0f, 0f};
        View parent = view.getParent() instanceof View ? (View) view.getParent() : view.getRootView();
        for (int gravity : gravities) {
            int absolute = Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection());
            int vertical = absolute & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = absolute & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (vertical == Gravity.TOP) {
                translation[1] = -view.getBottom();
            } else if (vertical == Gravity.BOTTOM) {
                translation[1] = parent.getHeight() - view.getTop();
            }
            if (horizontal == Gravity.LEFT) {
                translation[0] = -view.getRight();
            } else if (horizontal == Gravity.RIGHT) {
                translation[0] = parent.getWidth() - view.getLeft();
            }
        }
        return translation;
    }
}
