package com.nd.hairdressing.customer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Named in robolectric.properties with {@link PlatformTabHost}: the platform's TabHost.TabSpec code runs. */
@Implements(TabHost.TabSpec.class)
public class PlatformTabSpec {
}
