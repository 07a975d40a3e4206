/*
 * Robolectric tests for the filter screen. Each test writes a real JPEG into the picture
 * directory, opens FilterActivity with that file's path, taps the first filter and waits until the
 * shown image changes. It then expects a filtered copy with an "o_" prefix beside the source. The
 * first test also follows the next button to MarkHomeActivity. The second test first opens and
 * closes the screen ten times, so a filter that still works afterwards shows that closed screens
 * leave nothing in the way.
 */
package com.nd.hairdressing.customer.page.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Test
    public void chosenFilterIsAppliedAndTheResultGoesOnToMarks() throws Exception {
        // A real file is needed because the activity gets only a path in its extra and reads the
        // picture from disk.
        File photo = PhotoFiles.writeJpeg(new File(Constants.HAIR_DIR_PIC, "temp.jpg"), 120, 120);
        Intent intent = new Intent().putExtra(FilterActivity.PARAMS_PITURE_PATH, photo.getAbsolutePath());
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();

        LinearLayout filters = (LinearLayout) activity.findViewById(R.id.filter_container);
        // Nine filter rows are expected, and the first row's label is checked, so reordering or
        // resizing the filter list breaks this test.
        assertEquals(9, filters.getChildCount());
        assertEquals("复古", ((TextView) filters.getChildAt(0).findViewById(R.id.filter_name)).getText().toString());
        final ImageView shown = (ImageView) activity.findViewById(R.id.photo_container);
        // The bitmap shown before filtering is kept so the wait below can compare by reference;
        // any new bitmap ends the wait.
        final Bitmap original = ((BitmapDrawable) shown.getDrawable()).getBitmap();

        filters.getChildAt(0).performClick();
        // Filtering finishes after the click returns, so the test polls instead of asserting at
        // once.
        TestServer.waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != original);
        // For a source named temp.jpg, the filtered copy is o_temp.jpg in the same directory.
        assertTrue(new File(photo.getParentFile(), "o_temp.jpg").isFile());

        activity.findViewById(R.id.next_button).performClick();
        // The next screen must receive the filtered file's path under the same extra key, not the
        // source path.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(photo.getParentFile(), "o_temp.jpg").getAbsolutePath(),
                next.getStringExtra(FilterActivity.PARAMS_PITURE_PATH));
    }

    /** Each screen closed ends its filter session, so screens opened later still get one. */
    @Test
    public void closedScreensGiveTheirFilterSessionsBack() throws Exception {
        File photo = PhotoFiles.writeJpeg(new File(Constants.HAIR_DIR_PIC, "temp.jpg"), 120, 120);
        File filtered = new File(photo.getParentFile(), "o_temp.jpg");
        // Removing any o_temp.jpg left by the first test means the final isFile check proves that
        // this run's filter made it.
        filtered.delete();
        Intent intent = new Intent().putExtra(FilterActivity.PARAMS_PITURE_PATH, photo.getAbsolutePath());
        // Each cycle closes through the close button and then drives pause, stop and destroy, so
        // the full teardown runs ten times.
        for (int i = 0; i < 10; i++) {
            ActivityController<FilterActivity> closed = Robolectric.buildActivity(FilterActivity.class, intent).setup();
            closed.get().findViewById(R.id.close_button).performClick();
            closed.pause().stop().destroy();
        }
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        final ImageView shown = (ImageView) activity.findViewById(R.id.photo_container);
        // This test compares the drawable itself rather than its bitmap; either change ends the
        // wait.
        final Object original = shown.getDrawable();
        ((LinearLayout) activity.findViewById(R.id.filter_container)).getChildAt(0).performClick();
        TestServer.waitFor(() -> shown.getDrawable() != original);
        assertTrue(filtered.isFile());
    }
}
