/*
 * Static factory methods that each return a new object. a(float) wraps the given float in d.b, and
 * b() and c() do the same with 0 and 1. The other overloads build g.c, d_2 from the given
 * gravities, or i.c from x and y.
 */
package com.github.florent37.expectanim.a;

import com.github.florent37.expectanim.a.g.d_2;
import com.github.florent37.expectanim.core.Expectations;

public class c {

    public static com.github.florent37.expectanim.a.d.a a(float alpha) {
        return new com.github.florent37.expectanim.a.d.b(alpha);
    }

    public static com.github.florent37.expectanim.a.g.b a() {
        return new com.github.florent37.expectanim.a.g.c();
    }

    public static com.github.florent37.expectanim.a.g.b a(@Expectations.GravityIntDef int... gravities) {
        return new d_2(gravities);
    }

    public static com.github.florent37.expectanim.a.i.b a(float x, float y) {
        return new com.github.florent37.expectanim.a.i.c(x, y, null, null);
    }

    public static com.github.florent37.expectanim.a.d.a b() {
        return new com.github.florent37.expectanim.a.d.b(0f);
    }

    public static com.github.florent37.expectanim.a.d.a c() {
        return new com.github.florent37.expectanim.a.d.b(1f);
    }
}
