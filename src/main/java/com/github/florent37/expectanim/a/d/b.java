/*
 * a(View) ignores the view and returns the float given at construction.
 */
package com.github.florent37.expectanim.a.d;

import android.view.View;

public class b extends a {

    private final float a;

    public b(float value) {
        this.a = value;
    }

    @Override
    public Float a(View view) {
        return a;
    }

}
