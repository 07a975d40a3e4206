/*
 * Tests the profile screen for a fresh user, who is logged in and opened before each test. The
 * first test picks an album photo and crops it, then saves it and checks that the server stores
 * and serves it as the avatar. The second test sets nickname, sex, birthday and two jobs, saves,
 * and checks the server copy. It then checks a freshly opened screen. Both tests end their edits
 * with save(), which waits for the screen to close.
 */
package com.nd.hairdressing.customer.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetail;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    /**
     * Replaced in the second test by a newly opened screen; text() and save() always act on the
     * current value.
     */
    private UserDetailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        UserData.newUser();
        mActivity = open();
    }

    /**
     * The nickname field is filled from the server after setup, so waiting for it to be non-empty
     * means the profile has loaded before any edit.
     */
    private static UserDetailActivity open() throws Exception {
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
        TextView nickname = (TextView) activity.findViewById(R.id.et_nickname);
        TestServer.waitFor(() -> nickname.getText().length() > 0);
        return activity;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * The right title button saves; the screen closes only after the save succeeds, so waiting for
     * isFinishing also waits for the server.
     */
    private void save() throws Exception {
        mActivity.findViewById(R.id.btn_right).performClick();
        TestServer.waitFor(() -> mActivity.isFinishing());
    }

    /** A photo picked from the album and cropped is uploaded, saved as the avatar and served back. */
    @Test
    public void uploadsCroppedAvatar() throws Exception {
        File picked = File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        // A 600 by 400 solid orange photo, so any part of it after cropping and scaling keeps the
        // same colour.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE6, 0x7E, 0x22));
        g.fillRect(0, 0, 600, 400);
        g.dispose();
        ImageIO.write(image, "jpg", picked);

        mActivity.findViewById(R.id.avatar_item_layout).performClick();
        // Item 1 of the avatar dialog is the album choice, as the GET_CONTENT check on the next
        // started activity confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(mActivity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // After the album result, the screen asks for a crop of the picked file; the test reads
        // that file back from the crop intent's data path.
        Intent crop = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        FileInputStream in = new FileInputStream(crop.getData().getPath());
        Bitmap source = BitmapFactory.decodeStream(in);
        in.close();
        // The source is scaled to the size the crop intent requests in outputX and outputY, and
        // the bitmap is returned in the "data" extra; a missing size extra reads as 0 and
        // createScaledBitmap rejects it.
        Bitmap cropped = Bitmap.createScaledBitmap(source, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        shadowOf(mActivity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView preview = (ImageView) mActivity.findViewById(R.id.avatar_view);
        // The preview becomes a RoundedDrawable only once the cropped bitmap has been displayed,
        // which marks the point where the avatar is ready to save.
        TestServer.waitFor(() -> preview.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        save();

        String avatar = ManagerFactory.getUserInstance().getUserDetail().getBasic().getAvatar();
        assertTrue(avatar.length() > 0);
        BufferedImage served = ImageIO.read(new URL(Constants.SERVER_URL + "/photos/" + avatar + ".jpg"));
        assertEquals(300, served.getWidth());
        // Pixel (150, 150) is the centre of a 300-pixel-wide image. The fill was red 0xE6 = 230
        // and blue 0x22 = 34, so the bounds of over 200 and under 80 allow for JPEG loss.
        Color centre = new Color(served.getRGB(150, 150));
        assertTrue(centre.getRed() > 200 && centre.getBlue() < 80);
    }

    /** Nickname, sex, birthday and jobs (picked in JobListActivity) are saved and shown on reopening. */
    @Test
    public void savesProfileAndReadsItBack() throws Exception {
        // A new user starts with the default sex label and an empty birthday.
        assertEquals("保密", text(R.id.tv_sex));
        assertEquals("", text(R.id.tv_birthday));
        ((TextView) mActivity.findViewById(R.id.et_nickname)).setText("阿青");

        mActivity.findViewById(R.id.ll_sex).performClick();
        // Sex item 2 is saved as 2 and shown again as the label checked after reopening.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        mActivity.findViewById(R.id.ll_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the date shows as 1990-5-7.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        mActivity.findViewById(R.id.ll_occupation).performClick();
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // The job picker is built from the intent the screen started for a result, and its result
        // is handed back by hand through receiveResult.
        JobListActivity jobs = Robolectric.buildActivity(JobListActivity.class, pick).setup().get();
        LinearLayout rows = (LinearLayout) jobs.findViewById(R.id.job_list);
        // The six job rows load from the server after setup.
        TestServer.waitFor(() -> rows.getChildCount() == 6);
        rows.getChildAt(1).performClick();
        // With this server's rows, indexes 1 and 3 carry job ids 2 and 4, the list checked after
        // saving.
        rows.getChildAt(3).performClick();
        jobs.findViewById(R.id.select_it).performClick();
        shadowOf(mActivity).receiveResult(pick, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        // The picked job names are joined with ", " in the order of their rows.
        assertEquals("教师, IT", text(R.id.tv_occupation));
        save();

        JSUserDetail saved = ManagerFactory.getUserInstance().getUserDetail();
        assertEquals("阿青", saved.getBasic().getNickname());
        assertEquals(2, saved.getBasic().getSex());
        assertEquals(Arrays.asList(2L, 4L), saved.getBasic().getJobs());
        // Reopening builds a new activity that reloads from the server, so these checks show saved
        // data rather than what is left in the old views.
        mActivity = open();
        assertEquals("阿青", text(R.id.et_nickname));
        assertEquals("女", text(R.id.tv_sex));
        assertEquals("1990-5-7", text(R.id.tv_birthday));
        assertEquals("教师, IT", text(R.id.tv_occupation));
    }
}
