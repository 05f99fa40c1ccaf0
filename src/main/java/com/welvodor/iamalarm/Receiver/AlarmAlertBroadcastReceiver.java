/*
 * Looks up the alarm named by the "AlarmID" extra, rebuilds it from its database row, decides
 * whether it should ring now, and if so opens an alert activity chosen by the alarm's game value.
 * A one-time alarm rings only while it is on, and it is switched off in the database as it fires.
 * A repeating alarm rings only while it is on and its flag for today is set. The database is
 * opened at the start, and the cursor and database are closed at the end whether or not anything
 * rang.
 */
package com.welvodor.iamalarm.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.welvodor.iamalarm.Activities.AlarmAlertLvOneActivity;
import com.welvodor.iamalarm.Activities.AlarmAlertLvTwoActivity;
import com.welvodor.iamalarm.Adapters.DbAdapter;
import com.welvodor.iamalarm.Elements.Alarm;

import java.util.Calendar;

/**
 * 알람이 울려야 할 때 AlarmManager가 실행하는 BroadcastReceiver
 * 알람 object를 얻어서 AlarmAlertActivity를 실행하는 역할을 담당한다
 */
public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG="AlarmAlertBR";
    private DbAdapter dbAdapter;
    public AlarmAlertBroadcastReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Boolean isAwake = false;  //type이 no-repeat거나 요일에 해당하면 true가 된다.
        String alarmID = intent.getExtras().getString("AlarmID");

        /*
        알람 id를 받아와서 알람에 해당하는 객체를 db로부터 가져오고, 알람 울리는 activity(alarmAlertActivity)에게 인텐트한다.
         */
        dbAdapter = new DbAdapter(context);
        dbAdapter.open();

        Log.v(TAG, "Alert Received ID : "+alarmID);

        Cursor inResult = dbAdapter.fetchAlarm(alarmID);
        // Only an exact single match is used; if the alarm row is gone, or the ID matches more
        // than one row, nothing rings and the code goes straight to closing.
        if(inResult.getCount()==1){
            inResult.moveToFirst();
            Alarm alarmObj =  new Alarm.AlarmBuilder(inResult.getString(inResult.getColumnIndex("_id")))
                    .setOn(inResult.getInt(inResult.getColumnIndex("is_on"))==1)
                    .setDays(inResult.getString(inResult.getColumnIndex("days")))
                    .setTime(inResult.getInt(inResult.getColumnIndex("time")))
                    .setSoundUriInString(inResult.getString(inResult.getColumnIndex("sound_uri_in_string")))
                    .setSoundTitle(inResult.getString(inResult.getColumnIndex("sound_title")))
                    .setReStartIndex(inResult.getInt(inResult.getColumnIndex("restart")))
                    .setVibrationIsOn(inResult.getInt(inResult.getColumnIndex("vibration_is_on"))==1)
                    .setGame(inResult.getString(inResult.getColumnIndex("game")))
                    .setVolume(inResult.getInt(inResult.getColumnIndex("volume")))
                    .setSetTime(inResult.getLong(inResult.getColumnIndex("set_time")))
                    .build();
            Log.v(TAG, "[ALARM INFO]"+ alarmObj.toString());

            // A days string of seven zeros means no weekday is selected, so the alarm is treated
            // as one-time.
            if(alarmObj.getDaysString().equals("0000000")){ //NO REPEAT
                Log.v(TAG,"Alarm Type : No Repeat "+alarmObj.isOn());
                if(alarmObj.isOn()){
                    //만약 켜져 있다면
                   isAwake = true;
                    // Turning the alarm off and saving it before ringing stops a one-time alarm
                    // from firing again, and keeps the stored state in step with what happened.
                    alarmObj.setOn(false);
                    dbAdapter.updateAlarm(alarmObj); // db affected rows return 확인해볼 것
                }
            }else{ //REPEAT
                Log.v(TAG, "Alarm Type : Repeat");
                if(alarmObj.isOn()){
                    Calendar cal = Calendar.getInstance();
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; adding 5 and taking
                    // mod 7 gives a Monday-first index. For example, Monday is (2+5)%7=0,
                    // Wednesday is (4+5)%7=2 and Sunday is (1+5)%7=6.
                    int todayNum = (cal.get(Calendar.DAY_OF_WEEK)+5)%7; //월요일을 0로 바꿈
                    Log.v(TAG, "Today : "+ todayNum);
                    if(alarmObj.getDays()[todayNum]){
                        isAwake = true;
                    }

                }
            }
            Log.v(TAG, "isAwake : "+isAwake);
            if(isAwake){ //awake일때만 실행 아닐 경우는 가만히

                Intent alarmAlertActivity;
                // Game "2" opens the level-two screen; "1" and every other value fall back to
                // level one.
                switch (alarmObj.getGame()){
                    case "1":
                        alarmAlertActivity = new Intent(context, AlarmAlertLvOneActivity.class);
                        break;
                    case "2":
                        alarmAlertActivity = new Intent(context, AlarmAlertLvTwoActivity.class);
                        break;
                    default:
                        alarmAlertActivity = new Intent(context, AlarmAlertLvOneActivity.class);
                }
                //알람 실행하는 intent

                alarmAlertActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole Alarm object travels in the extra, so the activity gets the row as it
                // was read, including the switched-off state of a one-time alarm.
                alarmAlertActivity.putExtra("Alarm", alarmObj);

                context.startActivity(alarmAlertActivity);
            }
        }
        inResult.close();
        dbAdapter.close();

    }
}
