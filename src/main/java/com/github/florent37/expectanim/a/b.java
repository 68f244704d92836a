/*
 * Base class that stores a list of a objects, a target view and a ViewCalculator, and hands them
 * to subclasses through protected fields.
 */
package com.github.florent37.expectanim.a;

import android.view.View;

import com.github.florent37.expectanim.ViewCalculator;

import java.util.List;

public abstract class b {

    protected final List<a> a;
    protected final View b_3;
    protected final ViewCalculator c_3;

    public b(List<a> actions, View target, ViewCalculator calculator) {
        this.a = actions;
        this.b_3 = target;
        this.c_3 = calculator;
    }
}
