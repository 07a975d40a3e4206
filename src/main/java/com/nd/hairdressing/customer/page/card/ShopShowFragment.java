/*
 * A merchant fragment whose creatView returns null, so it gives the base fragment no view of its
 * own.
 */
package com.nd.hairdressing.customer.page.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hairdressing.customer.page.base.CustomerBaseFragment;

/**
 * 商家 Fragment
 */
public class ShopShowFragment extends CustomerBaseFragment {
    @Override
    protected View creatView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
