/*
 * Handles two kinds of snooze broadcast, told apart by the "type" extra. With "Cancel" it cancels
 * the scheduled snooze alarm for the integer "snoozeId", removes that snooze's notification and
 * deletes its row. Any other type, or no type, reads the snooze named by the string "snoozeId",
 * deletes it and opens SnoozeAlertActivity with it. Senders must therefore store the ID as an int
 * for cancelling and as a string for firing.
 */
package com.welvodor.iamalarm.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvodor.iamalarm.Activities.SnoozeAlertActivity;
import com.welvodor.iamalarm.AppController;
import com.welvodor.iamalarm.Elements.Snooze;
import com.welvodor.iamalarm.Managers.SnoozeDataBaseManager;

public class SnoozeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SnoozeBR";

    public SnoozeBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "Receiver Entered. Snooze ID : " + intent.getStringExtra("snoozeId"));


        SnoozeDataBaseManager dataBaseManager = new SnoozeDataBaseManager(context, null, null, -1);
        if (intent.getStringExtra("type")!=null&&intent.getStringExtra("type").equals("Cancel")){

            // A missing ID reads as -1, which is then used as the request code, notification ID
            // and row ID.
            int snoozeId = intent.getIntExtra("snoozeId",-1);
            Log.d(TAG, "Snooze Id : " + snoozeId);

            AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            Intent dummyNotificationIntent = new Intent(context, SnoozeBroadcastReceiver.class);
            // PendingIntent matching ignores extras, so this bare intent, built with the same
            // receiver class and request code, matches the snooze alarm that was registered and
            // lets cancel remove it.
            PendingIntent dummyCancelIntent = PendingIntent.getBroadcast(context, snoozeId,dummyNotificationIntent, 0);
            alarm.cancel(dummyCancelIntent);

            AppController.getInstance().setNotificationController(context);
            AppController.getInstance().getNotificationController().cancelSnoozeNotification(snoozeId);

            //snooze 데이터 삭제
            dataBaseManager.deleteSnooze(String.valueOf(snoozeId));

        }else{

        //snooze id를 가져온다
        Snooze snooze = dataBaseManager.getSnoozeById(intent.getStringExtra("snoozeId"));
        // The row is deleted before the activity opens, so each snooze fires only once; the
        // activity still gets the object read a line earlier.
        dataBaseManager.deleteSnooze(snooze.get_id());

        Intent snoozeAlertActivity = new Intent(context, SnoozeAlertActivity.class);
        snoozeAlertActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        snoozeAlertActivity.putExtra("Snooze", snooze);
        context.startActivity(snoozeAlertActivity);

        }
    }
}
