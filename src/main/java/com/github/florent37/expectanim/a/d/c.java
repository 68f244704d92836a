/*
 * Builds at most one alpha animator for the target view from the action list. a() scans the
 * actions and keeps the value of the last action of type a whose a(View) is non-null. b() runs
 * that scan and turns the value into an ObjectAnimator on View.ALPHA, with listeners that set the
 * view's visibility.
 */
package com.github.florent37.expectanim.a.d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.github.florent37.expectanim.ViewCalculator;

import java.util.ArrayList;
import java.util.List;

public class c extends com.github.florent37.expectanim.a.b {

    /**
     * Stays null until a() finds a value, and a() never clears it, so a later scan with no match
     * keeps the old value.
     */
    private Float d = null;

    public c(List<com.github.florent37.expectanim.a.a> actions, View target, ViewCalculator calculator) {
        super(actions, target, calculator);
    }

    public void a() {
        for(com.github.florent37.expectanim.a.a action : a){
            if(action instanceof a){
                final Float alpha = ((a) action).a(this.b_3);
                if(alpha != null) {
                    this.d = alpha;
                }
            }
        }
    }

    public List<Animator> b() {
        final List<Animator> animators = new ArrayList<>();

        this.a();

        // With no value, the list comes back empty.
        if (d != null) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(this.b_3, View.ALPHA, this.d);
            // A target of 0 is skipped when the view is already transparent; otherwise the view
            // turns INVISIBLE once the fade ends. A target of 1 mirrors this and makes the view
            // VISIBLE at the start.
            if (d == 0.0f) {
                if (this.b_3.getAlpha() != 0.0f) {
                    animators.add(animator);
                    //no listeners if alpha will never be 0
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            b_3.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            } else if(d == 1f){
                if (this.b_3.getAlpha() != 1.0f) {
                    animators.add(animator);

                    //no listeners if alpha will never be 1
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            b_3.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                // Any other value is always animated and makes the view visible when the animation
                // starts.
                animators.add(animator);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        b_3.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        return animators;
    }
}
