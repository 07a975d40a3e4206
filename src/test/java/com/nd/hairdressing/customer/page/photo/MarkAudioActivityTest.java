/*
 * Tests for the voice-mark screen, driven by raw touch events on the record button. A press shows
 * the recording animation and runs mStartAction. Each test waits for that action to be DONE before
 * sending the release, so the release always follows a started recording. A release reported at
 * 2300 ms closes the screen and appends a sound mark to the mark list of a MarkHomeActivity built
 * earlier in the same test. A cancelled gesture runs mCancelAction instead, hides the animation
 * and keeps the screen open.
 */
package com.nd.hairdressing.customer.page.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.widget.MarkLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkAudioActivityTest {

    @Test
    public void heldRecordButtonMakesAVoiceMarkWithItsDuration() throws Exception {
        // The shadow player reports every recording as 2.3 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2300, 0));
        File photo = PhotoFiles.writeJpeg(new File(Constants.HAIR_DIR_PIC, "o_temp.jpg"), 90, 90);
        // The home screen is built before the audio screen because the mark list read at the end
        // belongs to it, so it must exist before the recording ends.
        MarkHomeActivity home = Robolectric.buildActivity(MarkHomeActivity.class).setup().get();
        Intent intent = new Intent().putExtra(MarkAudioActivity.PARAM_IMG_PATH, photo.getAbsolutePath());
        final MarkAudioActivity activity = Robolectric.buildActivity(MarkAudioActivity.class, intent).setup().get();
        // The photo at the path in PARAM_IMG_PATH is loaded into the photo view during setup.
        assertNotNull(((ImageView) activity.findViewById(R.id.photo)).getDrawable());

        View record = activity.findViewById(R.id.record);
        long now = SystemClock.uptimeMillis();
        // Pressing at (5, 5) lands inside the button; the up event below reuses the same downTime
        // so both events form one gesture.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_anim).getVisibility());
        TestServer.waitFor(() -> activity.mStartAction.getStatus() == Action.Status.DONE);
        // The release comes 2300 ms after the press, which matches the length the media provider
        // reports for every file.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 2300, MotionEvent.ACTION_UP, 5, 5, 0));
        TestServer.waitFor(activity::isFinishing);

        List<MarkLayout.MarkInfo> marks = ((MarkLayout) home.findViewById(R.id.mark_layout)).getMarkList();
        MarkLayout.MarkInfo voice = marks.get(marks.size() - 1);
        assertEquals(MarkLayout.MarkInfo.TYPE_SOUND, voice.type);
        // The mark's msg holds the duration in milliseconds as text, here the provider's 2300.
        assertEquals("2300", voice.msg);
        // The mark's data is the recording file's path: under the voice directory, with an .amr
        // suffix.
        assertTrue(voice.data.startsWith(Constants.HAIR_DIR_VOICE) && voice.data.endsWith(".amr"));
    }

    /** A press whose gesture is taken away is dropped: the recording is cancelled and the screen stays. */
    @Test
    public void cancelledPressDropsTheRecording() throws Exception {
        File photo = PhotoFiles.writeJpeg(new File(Constants.HAIR_DIR_PIC, "o_temp.jpg"), 90, 90);
        Intent intent = new Intent().putExtra(MarkAudioActivity.PARAM_IMG_PATH, photo.getAbsolutePath());
        final MarkAudioActivity activity = Robolectric.buildActivity(MarkAudioActivity.class, intent).setup().get();
        View record = activity.findViewById(R.id.record);
        long now = SystemClock.uptimeMillis();
        // This test sets no media provider and builds no home screen, because a cancelled press
        // makes no mark.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TestServer.waitFor(() -> activity.mStartAction.getStatus() == Action.Status.DONE);
        // ACTION_CANCEL takes the place of ACTION_UP, as when a parent view takes the gesture away
        // 500 ms in.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_CANCEL, 5, 5, 0));

        TestServer.waitFor(() -> activity.mCancelAction.getStatus() == Action.Status.DONE);
        assertEquals(View.GONE, activity.findViewById(R.id.record_anim).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
