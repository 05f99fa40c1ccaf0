/*
 * Runs when the date-change broadcast arrives and asks the snooze database manager to delete the
 * snoozes that are off; the intent's contents are never read.
 */
package com.welvodor.iamalarm.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvodor.iamalarm.Managers.SnoozeDataBaseManager;

/**
 * Broadcast Receiver activated on midnight. Brings DateChange BroadCast message
 *
 */
public class DateChangeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DateChangeBR";

    public DateChangeBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "Date Change Receiver Activated");

        SnoozeDataBaseManager snoozeDataBaseManager = new SnoozeDataBaseManager(context, null, null, -1);
        snoozeDataBaseManager.deleteOffSnoozes();
    }
}
