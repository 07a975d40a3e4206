/*
 * Handles user schedule pushes by reading the "alert" field of the payload. When the app is in the
 * background, it posts a notification titled with a schedule reminder that opens MainActivity.
 * When the app is in the foreground, it shows the same text through DialogActivity. A payload that
 * is not JSON or has no "alert" is only logged and nothing is shown.
 */
package com.nd.hairdressing.customer.dao.im;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nd.hairdressing.common.utils.SystemUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.DialogActivity;
import com.nd.hairdressing.customer.page.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户日程
 */
public class NotifyUserShedule implements INotifyProcessor {
    @Override
    public void process(Context context, String json) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        try {
            // getString throws when "alert" is missing, so the catch below skips both the
            // notification and the dialog.
            String message = new JSONObject(json).getString("alert");
            builder.setContentText(message);
            if (SystemUtil.isBackground(context)) {
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentTitle("日程提醒");
                Intent intent = new Intent(context, MainActivity.class);
                // Opens MainActivity with extra "tab" set to TAB_MY.
                intent.putExtra("tab", MainActivity.TAB_MY);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent for MainActivity with
                // request code 1, so only the newest reminder's intent is live.
                builder.setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT));
                builder.setAutoCancel(true);

                // Id 20 means a new reminder replaces the previous one without touching the shake
                // notice's notification id 0.
                manager.notify(20, builder.build());
            } else {
                // In the foreground no notification is posted; the dialog gets no extra object and
                // the trailing value 1, where the shake handler passes 0.
                DialogActivity.startActivity(context, "日程提醒", message, null, 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
