/*
 * Starts the stub server, resolves the app's launcher activity through the package manager and
 * builds it. It then follows up to five activity starts, advancing the main looper two seconds
 * before each check so that timers such as the splash's fire. Each screen reached has its class
 * and visible texts printed. The last screen's decor view is measured, laid out and drawn at
 * 480x800 into a bitmap, which is written to target/start.png.
 */
package com.nd.hairdressing.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the replacement server, then the app from its launcher as the manifest names it,
 * with CustomerApplication. The splash routes on; the screen reached is printed and saved as a PNG.
 * Run by `mvn test -Dtest=AppStart` only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // TestServer.start points the Constants URLs at the stub server, so it must run before any
        // activity makes a request.
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is taken; if no launcher activity resolves in this package, get(0)
        // throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = show(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                launcher.setClassName(app, info.activityInfo.name));
        // Five hops at most bound the walk if screens keep starting one another.
        for (int i = 0; i < 5; i++) {
            // idleFor moves the main looper's clock forward two seconds and runs any delayed posts
            // that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // getNextStartedActivity consumes the recorded start; null means the current screen
            // stayed put, which ends the walk.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        // No real window sizes the views here, so they are measured and laid out exactly at
        // 480x800 before drawing; otherwise they would have zero size.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target if nothing has made it yet.
        png.getParentFile().mkdirs();
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    /**
     * Builds the activity from the intent through create, start and resume, then prints its class
     * name and its visible texts.
     */
    private static Activity show(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible. Buttons and EditTexts are TextViews
        // too, so their texts are printed as well.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        // The tree is walked depth-first in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
