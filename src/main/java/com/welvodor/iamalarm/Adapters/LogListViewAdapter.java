/*
 * Lists alarm log entries, each as a date, a time of day and an elapsed duration shown with a plus
 * sign, all formatted here from the log's numbers. setSource replaces the list and refreshes the
 * view; until it is called the list has no rows.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvodor.iamalarm.Elements.AlarmLog;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.ViewHolders.Log_ViewHolder;

import java.util.List;

public class LogListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AlarmLog> alarmLogs;

    /**
     * Both the time of day and the elapsed value are treated as counts of seconds.
     */
    private final int ONE_MINUTE_IN_SEC = 60;
    private final int ONE_HOUR_IN_SEC = 60*60;


    public LogListViewAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSource(List<AlarmLog> logList) {
        this.alarmLogs = logList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setSource is called.
        return alarmLogs != null ? alarmLogs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return alarmLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log_ViewHolder viewHolder;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.log_listview_row, parent, false);
            viewHolder = new Log_ViewHolder();
            viewHolder.textView_Date = (TextView) convertView.findViewById(R.id.textView_Date);
            viewHolder.textView_Time = (TextView) convertView.findViewById(R.id.textView_Time);
            viewHolder.textView_Delayed = (TextView) convertView.findViewById(R.id.textView_Delayed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Log_ViewHolder) convertView.getTag();
        }
        AlarmLog alarmLog = alarmLogs.get(position);


        int tmpDay = alarmLog.getDay();
        // The month is shown plus one, as for a zero-based month, and only the day is zero-padded.
        // For example, month 2 and day 5 give "[3/05]".
        viewHolder.textView_Date.setText("[" + (1 + alarmLog.getMonth()) + "/" + (tmpDay >= 10 ? (tmpDay + "") : ("0"+tmpDay)) + "]");

        int time = alarmLog.getTime();
        int hour = time / ONE_HOUR_IN_SEC;
        int minute = (time % ONE_HOUR_IN_SEC) / ONE_MINUTE_IN_SEC;

        // Twelve-hour text: 49500 s gives hour 13 and minute 45, shown as "PM 01 : 45". Hour 12
        // stays "PM 12" and hour 0 shows as "AM 00".
        String time_text = hour>=12?"PM ":"AM ";
        time_text += ((hour>=13)?((hour-12>=10)?(hour - 12+""):("0"+(hour-12))):(hour >=10?(hour+""):("0"+hour)))+"";
        time_text += " : "+(minute>=10?(minute+""):("0"+minute));
        viewHolder.textView_Time.setText(time_text);

        int elapsed_time = alarmLog.getElapsed_time();
        // The hour part is not wrapped at 24, so long values only widen the first field; 3725 s
        // gives "+ 01 : 02 : 05".
        int elapsed_hour = elapsed_time/ONE_HOUR_IN_SEC;
        int elapsed_minute = (elapsed_time%ONE_HOUR_IN_SEC)/ONE_MINUTE_IN_SEC;
        int elapsed_second = (elapsed_time%ONE_HOUR_IN_SEC) % ONE_MINUTE_IN_SEC;
        Log.e("Elapsed", elapsed_time+" "+elapsed_hour+" "+elapsed_minute+ " "+elapsed_second);
        String elapsed_time_text = "+ "+ (elapsed_hour>=10?(elapsed_hour+""):("0"+elapsed_hour));
        elapsed_time_text += " : "+(elapsed_minute>=10?(elapsed_minute+""):("0"+elapsed_minute));
        elapsed_time_text += " : "+(elapsed_second>=10?(elapsed_second+""):("0"+elapsed_second));


        viewHolder.textView_Delayed.setText(elapsed_time_text);

        return convertView;
    }
}
