/*
 * Keeps two kinds of ongoing status-bar notifications current: one entry for the next enabled
 * alarm and one entry per snooze. The enabled alarms are read from the database once, in the
 * constructor, and every later call works on that list. notifyAlarmNotificationChanged picks the
 * alarm that fires first and shows its next fire time as the title, or removes the entry when no
 * alarm is on. notifySnoozeNotificationChanged looks up a snooze by id and posts an entry whose
 * Cancel action sends that id to SnoozeBroadcastReceiver.
 */
package com.welvodor.iamalarm.Elements;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.welvodor.iamalarm.Adapters.DbAdapter;
import com.welvodor.iamalarm.MainActivity;
import com.welvodor.iamalarm.Managers.SnoozeDataBaseManager;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.Receiver.SnoozeBroadcastReceiver;

import java.util.Calendar;
import java.util.List;

public class NotificationController {
    private static final String TAG = "NotificationController";
    /**
     * The alarm entry always uses notification id 0. Each snooze entry uses the snooze's own id,
     * which is how cancelSnoozeNotification finds it again.
     */
    public static final int NOTI_ALARM = 0;
    public static final int NOTI_SNOOZE = 1;
    private Context context;
    private NotificationManager notificationManager;
    private DbAdapter dbAdapter;
    private SnoozeDataBaseManager snoozeDataBaseManager;

    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent pendingIntentAlarm, pendingIntentSnooze;
    private Intent alarmIntent, snoozeIntent;
    private TaskStackBuilder stackBuilder;

    private Alarm alarm;
    /**
     * Filled once in the constructor and never reloaded by this class, so a changed set of alarms
     * needs a new controller.
     */
    private List<Alarm> onAlarmList;

    public NotificationController(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the alarm entry opens MainActivity with a "type" extra of "Notification".
        alarmIntent = new Intent(context, MainActivity.class);
        alarmIntent.putExtra("type", "Notification");

        dbAdapter = new DbAdapter(context);
        dbAdapter.open();
        snoozeDataBaseManager = new SnoozeDataBaseManager(context, null, null, -1);

        onAlarmList = dbAdapter.fetchOnAlarms();

        dbAdapter.close();
    }


    private void notifyAlarmNotification() {
        notificationManager.notify(NOTI_ALARM, notificationBuilder.build());
    }

    private void notifySnoozeNotification(int snoozeId) {
        notificationManager.notify(snoozeId, notificationBuilder.build());
    }

    private void cancelAlarmNotification() {
        notificationManager.cancel(NOTI_ALARM);
    }

    public void cancelSnoozeNotification(int snoozeId) {
        notificationManager.cancel(snoozeId);
    }


    public void notifyAlarmNotificationChanged() {
        // With no alarm on, the ongoing alarm entry is removed instead of updated.
        if (onAlarmList.size() == 0) {
            cancelAlarmNotification();
        } else {
            Alarm alarm = getSoonestAlarm();
            Calendar calendar = Calendar.getInstance();
            // If the next time can't be computed, calendar keeps the current time, so the title
            // shows the time now.
            try {
                calendar.setTimeInMillis(getNextAlarmTimeInMills(alarm));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A fresh builder and task stack each time, so no action or intent of an earlier
            // notification is carried over.
            notificationBuilder = new NotificationCompat.Builder(context);
            stackBuilder = TaskStackBuilder.create(context);
            notificationBuilder.setSmallIcon(R.drawable.ic_smallalarm);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setSubText("알람설정");
            notificationBuilder.setContentTitle(makeContextString(calendar));
            notificationBuilder.setContentText("알람이 설정되었습니다.");
            notificationBuilder.setAutoCancel(false);
            // Ongoing and not auto-cancelled, so the user can't swipe it away; only
            // cancelAlarmNotification removes it.
            notificationBuilder.setOngoing(true);

            // MainActivity's declared parents go behind it, so Back from the opened screen follows
            // the app's hierarchy.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(alarmIntent);
            // The request code is the alarm's request code divided by 1000 with integer division,
            // so 1234567 gives 1234. FLAG_UPDATE_CURRENT replaces the extras of a matching
            // PendingIntent that already exists.
            pendingIntentAlarm = stackBuilder.getPendingIntent(alarm.getRequestCode()/1000, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntentAlarm);
            notifyAlarmNotification();
        }
    }

    public void notifySnoozeNotificationChanged(int snoozeId) {
        Log.d(TAG, "notifySnoozeNotificationChanged Snooze Id : " + snoozeId);
        Snooze snooze = snoozeDataBaseManager.getSnoozeById(String.valueOf(snoozeId));

        if (snooze.getReStartDelay() != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(snooze.getTime());
            notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setSmallIcon(R.drawable.ic_smallalarm);
            notificationBuilder.setWhen(System.currentTimeMillis()); //알람이 설정된 시간을 알려준다.
            // The restart delay in minutes starts the title, so a delay of 5 gives a title
            // beginning with "5".
            notificationBuilder.setContentTitle(snooze.getReStartDelay() + "분 후에 알람이 다시 울립니다.");
            notificationBuilder.setContentText("다시알림");
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);

            Intent intent = new Intent(context, SnoozeBroadcastReceiver.class);
            intent.putExtra("snoozeId", snoozeId);
            intent.putExtra("type", "Cancel");
            // The request code is the current time in milliseconds modulo Integer.MAX_VALUE, so it
            // fits an int. Calls made in different milliseconds get separate PendingIntents, and
            // one snooze's snoozeId extra does not overwrite another's.
            PendingIntent pendingIntent=PendingIntent.getBroadcast(context,(int)(System.currentTimeMillis()%Integer.MAX_VALUE),intent,PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.addAction(R.drawable.ic_notification_cancel, "Cancel", pendingIntent);
            notifySnoozeNotification(snoozeId);
        }
    }


    /**
     * Keeps the alarm with the smallest next fire time. A tie keeps the earlier list entry. If a
     * time cannot be computed, the current pick stays.
     */
    private Alarm getSoonestAlarm() {
        Alarm targetAlarm = null;
        if (onAlarmList.size() == 0) {
            return null;
        } else {
            targetAlarm = onAlarmList.get(0);
            for (Alarm tmpAlarm: onAlarmList) {
                try {
                    if (getNextAlarmTimeInMills(targetAlarm) > getNextAlarmTimeInMills(tmpAlarm)) {
                        targetAlarm = tmpAlarm;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return targetAlarm;
    }

    /**
     * Returns one alarm's next fire time in milliseconds. With no weekday set, that is the stored
     * time if it is still ahead, else tomorrow at the alarm's hour and minute. With weekdays set,
     * it is the stored time if today is set and that time is ahead, else the next set day within a
     * week. Throws when no set day is found.
     */
    private long getNextAlarmTimeInMills(Alarm alarmLocal) throws Exception{
        long nextAlarmTimeInMills;

        boolean[] days = alarmLocal.getDays();
        if (alarmLocal.getDaysString().equals("0000000")) { // 아무요일도 설정되지 않았을때
            if (Calendar.getInstance().getTimeInMillis() <= alarmLocal.getTimeInMills()) { // 알람시간이 지나지 않았을때
                nextAlarmTimeInMills =  alarmLocal.getTimeInMills();
            } else { // 알람 시간이 지났을때 다음날을 계산하여 리턴
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 1);
                // Only hour and minute are set, so seconds and milliseconds stay those of the
                // current moment.
                calendar.set(Calendar.HOUR_OF_DAY, alarmLocal.getHour());
                calendar.set(Calendar.MINUTE, alarmLocal.getMinute());
                nextAlarmTimeInMills = calendar.getTimeInMillis();
            }
        } else { //요일이 설정되어 있을때
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (day + 5) % 7 maps Monday to
            // index 0 and Sunday to 6. On a Wednesday (4) the index is 2.
            if (days[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7] &&
                    Calendar.getInstance().getTimeInMillis() <= alarmLocal.getTimeInMills()) { //오늘날짜가 설정되어 있고 발신시간이 지나지 않았을때
                nextAlarmTimeInMills = alarmLocal.getTimeInMills(); // 오늘로부터 알람 시간을 설정하고
            } else { // 안되었을때 (알람요일이 오늘이 아닌 다른 요일이거나, 발신시간이 이미 지났을때)
                // Index (today + 5 + i) % 7 steps through the days after today, and i = 7 wraps to
                // today, one week later. Example: on Friday (6) with only Monday set, i = 3 gives
                // (6 + 5 + 3) % 7 = 0, three days ahead.
                for (int i = 1; i < days.length + 1; i++) {
                    if (days[(calendar.get(Calendar.DAY_OF_WEEK) + 5 + i) % 7]) {
                        calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, i);
                        calendar.set(Calendar.HOUR_OF_DAY, alarmLocal.getHour());
                        calendar.set(Calendar.MINUTE, alarmLocal.getMinute());
                        nextAlarmTimeInMills = calendar.getTimeInMillis();
                        return nextAlarmTimeInMills;
                    }
                }
                // Reached only when no entry of days is true although the days string isn't
                // "0000000".
                throw new Exception();
            }
        }
        return nextAlarmTimeInMills;
    }

    /**
     * Builds a morning or afternoon prefix, a space, the 12-hour hour and a two-digit minute.
     * AM_PM 0 is morning, and HOUR is 0 at both 12 AM and 12 PM, so it prints as 12. Example:
     * 13:05 gives the afternoon prefix, then "1:05".
     */
    private String makeContextString(Calendar calendar) {
        String alarmTimeString = "";

        if (calendar.get(Calendar.AM_PM) == 0) {
            alarmTimeString += "오전";
        } else {
            alarmTimeString += "오후";
        }

        alarmTimeString += " ";

        if (calendar.get(Calendar.HOUR) == 0) {
            alarmTimeString += "12";
        } else {
            alarmTimeString += calendar.get(Calendar.HOUR);
        }

        alarmTimeString += ":";

        if (calendar.get(Calendar.MINUTE) >= 10) {
            alarmTimeString += calendar.get(Calendar.MINUTE);
        } else {
            alarmTimeString += "0" + calendar.get(Calendar.MINUTE);
        }

        return alarmTimeString;
    }
}
