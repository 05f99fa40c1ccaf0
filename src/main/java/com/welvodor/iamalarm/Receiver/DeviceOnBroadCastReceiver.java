/*
 * Runs after the device starts. It reads every stored alarm and registers each one that is on with
 * AlarmManager for the next time its hour and minute come round. Each registration is set to reach
 * AlarmAlertBroadcastReceiver with the alarm ID in the "AlarmID" extra. Repeating alarms are
 * registered with a daily interval and one-time alarms with a single wake-up; the receiver checks
 * the weekday when the alarm fires. Afterwards the alarm notification is rebuilt through
 * AppController and every stored snooze is deleted.
 */
package com.welvodor.iamalarm.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.welvodor.iamalarm.Adapters.DbAdapter;
import com.welvodor.iamalarm.AppController;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.Elements.NotificationController;
import com.welvodor.iamalarm.Managers.SnoozeDataBaseManager;

import java.util.Calendar;

/**
 * 기기가 부팅되면 켜져 있는 알람을 다시 등록하고 스누즈를 초기화한다.
 */
public class DeviceOnBroadCastReceiver extends BroadcastReceiver {

    private DbAdapter dbAdapter;
    private NotificationController notificationController;
    private SnoozeDataBaseManager snoozeDataBaseManager;

    public DeviceOnBroadCastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {


            dbAdapter = new DbAdapter(context);
            dbAdapter.open();

            Cursor result = dbAdapter.fetchAllAlarms();
            //db에서 모든 알람을 가져오는 cursor를 만듬
            while (result.moveToNext()) {
                Alarm alarm = new Alarm.AlarmBuilder(result.getString(result.getColumnIndex("_id")))
                        .setOn(result.getInt(result.getColumnIndex("is_on")) == 1)
                        .setDays(result.getString(result.getColumnIndex("days")))
                        .setTime(result.getInt(result.getColumnIndex("time")))
                        .setSoundUriInString(result.getString(result.getColumnIndex("sound_uri_in_string")))
                        .setSoundTitle(result.getString(result.getColumnIndex("sound_title")))
                        .setReStartIndex(result.getInt(result.getColumnIndex("restart")))
                        .setVibrationIsOn(result.getInt(result.getColumnIndex("vibration_is_on")) == 1)
                        .setGame(result.getString(result.getColumnIndex("game")))
                        .setVolume(result.getInt(result.getColumnIndex("volume")))
                        .setSetTime(result.getLong(result.getColumnIndex("set_time")))
                        .build();

                if (alarm.isOn()){
                    Intent i = new Intent(context,AlarmAlertBroadcastReceiver.class);
                    i.putExtra("AlarmID",alarm.getId());
                    // The PendingIntent is keyed by the alarm's request code and the receiver
                    // class, so each alarm has its own slot, and the cancel below removes any
                    // earlier registration in that slot.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarm.getRequestCode(), i, 0);

                    Calendar currentTime = Calendar.getInstance();
                    // Seconds are zeroed on both calendars so the comparison works at minute
                    // level; for example, at 07:30:45 an alarm at 07:29 lies before now and moves
                    // to tomorrow.
                    currentTime.set(Calendar.SECOND, 0);

                    long firstAlertTime = currentTime.getTimeInMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour()); //알람의 시간을 받아옴
                    calendar.set(Calendar.MINUTE, alarm.getMinute());
                    calendar.set(Calendar.SECOND, 0);
                    if(calendar.getTimeInMillis()<firstAlertTime){
                        // Adding one to DATE relies on Calendar rolling over month and year ends,
                        // so 31 January plus one becomes 1 February.
                        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);
                    }
                    AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    manager.cancel(pendingIntent); //Prevents multiple submissions
                    if (alarm.isRepeat()) {
                        // INTERVAL_DAY fires every 24 hours from the first time, including days
                        // the alarm is not set for; AlarmAlertBroadcastReceiver skips those days
                        // when it fires.
                        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    } else {
                        manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }

                }

            }
        result.close();
        dbAdapter.close();


        //세팅된 알람 기반으로 노티피케이션 생성한다.
        AppController.getInstance().setNotificationController(context);
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();

        //커밋된 스누즈 다 리셋
        snoozeDataBaseManager = new SnoozeDataBaseManager(context, null, null, -1);
        // Unlike the date-change receiver, which deletes only snoozes that are off, a restart
        // deletes every snooze.
        snoozeDataBaseManager.deleteAllSnoozes();
    }

}
