/*
 * Starts RebootService whenever a broadcast reaches this receiver. It tags the intent with a
 * sender value that the service checks.
 */
package com.ixvelix.horo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvelix.horo.service.RebootService;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent receivedIntent) {
        Intent intent = new Intent(context, RebootService.class);
        // RebootService reschedules only when this exact "sender" value is present.
        intent.putExtra("sender", "RebootReceiver");
        context.startService(intent);
    }
}
