/*
 * Replacement for the ExpectAnim library, which no registry serves: written from this app's calls.
 */
package com.github.florent37.expectanim.listener;

import com.github.florent37.expectanim.ExpectAnim;

/** Told when an ExpectAnim animation has run to its end (not when it is reset). */
public interface AnimationEndListener {
    void onAnimationEnd(ExpectAnim expectAnim);
}
