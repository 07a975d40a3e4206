package com.nd.hairdressing.customer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Named in robolectric.properties in place of Robolectric's default TabHost shadow, which keeps the labels
 * out of the TabWidget and makes no tab current: with no methods of its own, the platform's TabHost code runs.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {
}
