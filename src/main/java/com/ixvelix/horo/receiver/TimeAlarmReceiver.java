/*
 * Posts a notification when its broadcast arrives. Tapping the notification opens MainActivity.
 * The icons come from the chapter returned by ChapterProvider.getItemInstance(), and the title,
 * ticker and text come from the daily alarm string resources.
 */
package com.ixvelix.horo.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.ixvelix.horo.R;
import com.ixvelix.horo.activities.MainActivity;
import com.ixvelix.horo.reading.Chapter;
import com.ixvelix.horo.reading.ChapterProvider;

public final class TimeAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // FLAG_CANCEL_CURRENT cancels any existing pending intent for the same activity and
        // request code 0 before creating this one, so a tap uses the newest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Resources res = context.getResources();
        
        // On API 26 and later the system drops notifications whose channel id, here "primary", was
        // never created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "primary");

        Chapter chapter = ChapterProvider.getItemInstance();
        
        builder
        	.setContentIntent(contentIntent)
        	.setProgress(0, 0, false)
        	.setSmallIcon(chapter.getSmallAlarmIconResourceId())
        	.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), chapter.getLargeAlarmIconResourceId(context)))
        	.setTicker(res.getString(R.string.daily_alarm_title))
        	.setVibrate(new long[] { 0, 200 })
        	.setWhen(System.currentTimeMillis())
        	.setAutoCancel(true)
        	.setContentTitle(res.getString(R.string.daily_alarm_title))
        	.setContentText(res.getString(R.string.daily_alarm_text));
        	
        // The fixed id 0 makes each alarm replace the previous notification rather than stack a
        // new one.
        notificationManager.notify(0, builder.build());
    }
}
