package com.obsatro.concord.net.model.property;

import com.google.b.a.c_2;

public class AppProperties {
    @c_2(a = "branding")
    public final Branding branding = null;
}
