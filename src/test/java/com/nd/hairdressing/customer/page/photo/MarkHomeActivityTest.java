/*
 * Walks the mark home screen end to end. The test opens it with a filtered photo path and taps a
 * point on the photo, which shows the operate menu. It then opens the audio screen from that menu
 * and posts an AddMark event on the default EventBus, as a mark screen would. The mark must land
 * at the tapped point, stored as whole percentages. The tap and the event are linked only through
 * the screen's state between them, so the event must be posted after the tap.
 */
package com.nd.hairdressing.customer.page.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.widget.MarkLayout;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkHomeActivityTest {

    @Test
    public void tapOnTheFilteredPhotoPlacesTheNextMarkThere() throws Exception {
        // A 90 by 90 square photo; its decoded width is checked on the layout's first child.
        File filtered = PhotoFiles.writeJpeg(new File(Constants.HAIR_DIR_PIC, "o_temp.jpg"), 90, 90);
        Intent intent = new Intent().putExtra(FilterActivity.PARAMS_PITURE_PATH, filtered.getAbsolutePath());
        MarkHomeActivity activity = Robolectric.buildActivity(MarkHomeActivity.class, intent).setup().get();
        MarkLayout marks = (MarkLayout) activity.findViewById(R.id.mark_layout);
        assertEquals(90, ((BitmapDrawable) ((ImageView) marks.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // A tap at 10 % across and 10 % down the square photo, which the layout centres vertically.
        int side = marks.getWidth();
        // For example, with a layout 320 wide and 480 high, side is 320, x is 32 and y is 80 + 32
        // = 112, a tenth of the way into the photo on each axis.
        float x = side / 10f, y = (marks.getHeight() - side) / 2f + side / 10f;
        long now = SystemClock.uptimeMillis();
        marks.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point with no move in between count as a tap.
        marks.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.operate_layout).getVisibility());

        activity.findViewById(R.id.operate_sound).performClick();
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkAudioActivity.class.getName(), audio.getComponent().getClassName());
        // The audio screen receives the same file path under its own extra key.
        assertEquals(filtered.getAbsolutePath(), audio.getStringExtra(MarkAudioActivity.PARAM_IMG_PATH));

        EventType.AddMark added = new EventType.AddMark();
        added.markInfo = new MarkLayout.MarkInfo();
        added.markInfo.msg = "短发";
        EventBus.getDefault().post(added);
        // The list is read right after posting, which relies on the event being delivered on the
        // posting thread.
        List<MarkLayout.MarkInfo> list = marks.getMarkList();
        MarkLayout.MarkInfo last = list.get(list.size() - 1);
        assertEquals("短发", last.msg);
        // The values 10 and 10 come from the tap at a tenth of each side, rounded to whole
        // percent.
        assertEquals(10, last.xpercent);
        assertEquals(10, last.ypercent);
    }
}
