/*
 * Checks the keyword mark screen against the test server. After a fixed mobile logs in, the test
 * waits for the keyword list to fill. It then taps the first row and expects the screen to close
 * and a text mark with that keyword to end the home screen's mark list.
 */
package com.nd.hairdressing.customer.page.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.widget.MarkLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkMessageActivityTest {

    @Test
    public void pickedServerKeywordBecomesATextMark() throws Exception {
        TestServer.login("13800000001");
        // The home screen is built first, so the mark made by the click has a screen to land on.
        MarkHomeActivity home = Robolectric.buildActivity(MarkHomeActivity.class).setup().get();
        MarkMessageActivity activity = Robolectric.buildActivity(MarkMessageActivity.class).setup().get();
        final ListView keys = (ListView) activity.findViewById(R.id.key_list);

        TestServer.waitFor(() -> keys.getAdapter().getCount() > 0);
        // The most used tag of the works comes first.
        assertEquals("短发", keys.getAdapter().getItem(0));
        // A ListView makes no row views until it is laid out, so without this layout call
        // getChildAt(0) would return null.
        keys.layout(0, 0, 320, 480);
        TextView row = (TextView) keys.getChildAt(0);
        // performItemClick with position 0 calls the list's item listener as a real tap would.
        keys.performItemClick(row, 0, 0);

        assertTrue(activity.isFinishing());
        List<MarkLayout.MarkInfo> marks = ((MarkLayout) home.findViewById(R.id.mark_layout)).getMarkList();
        MarkLayout.MarkInfo last = marks.get(marks.size() - 1);
        assertEquals(MarkLayout.MarkInfo.TYPE_TEXT, last.type);
        assertEquals("短发", last.msg);
    }
}
