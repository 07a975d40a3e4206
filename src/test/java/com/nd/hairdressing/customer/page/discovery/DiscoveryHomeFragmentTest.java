/*
 * Opens MainActivity as a logged-in user, switches to the discovery tab and checks the works list
 * of the fragment tagged discovery. The list shows a first page of ten, one more work after the
 * footer is tapped, then the four works of the 男士 category picked from the popup. lastRowName
 * builds the last row through the adapter to read its name.
 */
package com.nd.hairdressing.customer.page.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSCreationCategory;
import com.nd.hairdressing.customer.page.MainActivity;
import com.nd.hairdressing.customer.page.discovery.adapter.CreationAdapter;
import com.nd.hairdressing.widget.waterpull.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryHomeFragmentTest {

    @Test
    public void worksOfTheCityComeInPagesOfTenAndByCategory() throws Exception {
        TestServer.login("13900139005");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // The fourth label in the bar opens the works list.
        tabs.getTabWidget().getChildTabViewAt(MainActivity.TAB_DISCOVERY).performClick();
        // Runs the queued main-thread work, so the tab switch and its fragment are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发现", ((TextView) tabs.getCurrentTabView().findViewById(R.id.tv_text)).getText().toString());
        View discovery = activity.getSupportFragmentManager().findFragmentByTag("discovery").getView();
        XListView list = (XListView) discovery.findViewById(R.id.multi_list);
        // The list wraps its adapter for header and footer views, and the CreationAdapter inside
        // counts only its own rows.
        final CreationAdapter works = (CreationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View more = discovery.findViewById(R.id.xlistview_footer_content);

        // The default city has eleven published works; the rows are a placeholder and the works.
        TestServer.waitFor(() -> works.getCount() == 11);
        assertEquals("韩式纹理烫", lastRowName(works, list));
        // A full page of ten leaves the load-more footer showing.
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // The second page adds one work, so 12 = placeholder + 11, and a page that short hides the
        // footer.
        TestServer.waitFor(() -> works.getCount() == 12);
        assertEquals("渐变寸头", lastRowName(works, list));
        assertEquals(View.GONE, more.getVisibility());

        // Picking a category of /creationkinds lists its four works.
        discovery.findViewById(R.id.tv_category).performClick();
        // The category popup's content view is the list of kinds.
        ListView kinds = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < kinds.getCount(); i++) {
            if ("男士".equals(((JSCreationCategory) kinds.getItemAtPosition(i)).getName())) {
                // Clicks a row view the adapter builds for the matching position, rather than an
                // item click on the list.
                kinds.getAdapter().getView(i, null, kinds).performClick();
            }
        }
        // 5 = placeholder + the four works of the category.
        TestServer.waitFor(() -> works.getCount() == 5);
        assertEquals("男士", ((TextView) discovery.findViewById(R.id.tv_category)).getText().toString());
    }

    /**
     * Builds the last row afresh through the adapter, so its name can be read whatever part of the
     * list is laid out.
     */
    private static String lastRowName(CreationAdapter works, XListView list) {
        View row = works.getView(works.getCount() - 1, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }
}
