/*
 * Handles shake_notice pushes by parsing the payload into a JSShakeNotice and showing its alert.
 * When the app is in the background, the alert becomes a system notification that opens
 * ShakeActivity with the notice attached as the "push" extra. Otherwise it is shown directly
 * through DialogActivity.
 */
package com.nd.hairdressing.customer.dao.im;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nd.hairdressing.common.utils.JsonUtil;
import com.nd.hairdressing.common.utils.SystemUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSShakeNotice;
import com.nd.hairdressing.customer.page.DialogActivity;
import com.nd.hairdressing.customer.page.order.ShakeActivity;

public class NotifyShakeNotice implements INotifyProcessor {

    @Override
    public void process(Context context, String json) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Parsed before branching, so both the notification and the dialog show the same alert
        // text and carry the same object.
        JSShakeNotice shakeNotice = JsonUtil.parser(json, JSShakeNotice.class);
        if (SystemUtil.isBackground(context)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentText(shakeNotice.getAlert());
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle("摇一摇");
            Intent intent = new Intent(context, ShakeActivity.class);
            intent.putExtra("push", shakeNotice);
            // With FLAG_CANCEL_CURRENT, a new shake notice cancels the earlier pending intent and
            // the tap delivers the newest notice.
            builder.setContentIntent(PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT));
            builder.setAutoCancel(true);

            // Id 0 makes each shake notice replace the previous one, while schedule reminders use
            // id 20 and appear separately.
            manager.notify(0, builder.build());
        } else {
            // In the foreground the alert is shown as a dialog, passing the notice object and the
            // trailing value 0.
            DialogActivity.startActivity(context, "摇一摇", shakeNotice.getAlert(), shakeNotice, 0);
        }

    }
}
