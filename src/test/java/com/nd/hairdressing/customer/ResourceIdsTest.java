package com.nd.hairdressing.customer;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** The packaged resources carry R.java's ids: a layout found by its R id holds the view the code looks up. */
    @Test
    public void layoutInflatedByRJavaIdHoldsViewWithRJavaId() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_splash, null);
        assertTrue(root.findViewById(R.id.iv_splash) instanceof ImageView);
    }
}
