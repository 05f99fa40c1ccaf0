/*
 * Shows each stored alarm as a list row with its time, an AM/PM mark, seven weekday icons and one
 * on/off button whose icon reflects the alarm's sound and vibration settings. Rows are recycled
 * through a ViewHolder kept in the view's tag. Tapping the button flips the alarm's on state in
 * memory and writes the whole alarm back through the shared DbAdapter. It then swaps the icon and
 * asks the app's notification controller to refresh.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welvodor.iamalarm.AppController;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.R;

import java.util.ArrayList;

public class AlarmListViewAdapter extends BaseAdapter {

    private static final String TAG = "AlarmListViewAdapter";
    /**
     * Kept as the passed list itself, so edits the caller makes to that list are what later
     * getView calls read.
     */
    private ArrayList<Alarm> alarms;
    private final LayoutInflater inflater;
    private DbAdapter dbAdapter;
    private Context context;

    public AlarmListViewAdapter(Context context, ArrayList<Alarm> alarmArrayList, DbAdapter dbAdapter) {
        inflater = LayoutInflater.from(context);
        alarms = alarmArrayList;
        this.dbAdapter = dbAdapter;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Alarm getItem(int i) {
        return alarms.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so an alarm's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag; only a fresh inflate builds
        // one and stores it there.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.alarm_listview_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final Alarm alarm = getItem(position);

        // Both arrays run Monday to Sunday, matching the order of holder.days, so index j picks
        // the same weekday in all three.
        int[] daysWithoutAlarmImgRes = {R.drawable.mon_off, R.drawable.tue_off, R.drawable.wed_off, R.drawable.thu_off, R.drawable.fri_off, R.drawable.sat_off, R.drawable.sun_off};
        int[] daysWithAlarmImgRes = {R.drawable.mon_on, R.drawable.tue_on, R.drawable.wed_on, R.drawable.thu_on, R.drawable.fri_on, R.drawable.sat_on, R.drawable.sun_on};
        holder.time.setText(alarm.getTimeString());
        holder.ampm.setText(alarm.isAfternoon() ? "PM" : "AM");
        // getDays() must hold at least seven flags; for example, a true at index 2 shows the
        // Wednesday 'on' icon.
        for (int j = 0; j < 7; j++) {
            if (alarm.getDays()[j]) {
                holder.days[j].setImageResource(daysWithAlarmImgRes[j]);
            } else {
                holder.days[j].setImageResource(daysWithoutAlarmImgRes[j]);
            }
        }

        // There are three icon sets. Vibration with an empty sound URI string means vibration
        // only, vibration with a sound means both, and vibration off means sound only.
        if (alarm.isVibrationIsOn()) {
            if (alarm.getSoundUriInString().equals("")) {
                holder.onoff.setImageResource(alarm.isOn() ? R.drawable.ic_vibration_on : R.drawable.ic_vibration_off);
                // The listener is set again on every getView call, so on a recycled row it
                // captures the alarm now shown, not the one the row showed before.
                holder.onoff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The in-memory alarm is flipped first so that updateAlarm writes the new
                        // state and the icon picks the matching drawable.
                        alarm.setOn(!alarm.isOn());
                        Log.v("TEST", alarm.toString());

                        dbAdapter.updateAlarm(alarm);
                        ((ImageView) v).setImageResource(alarm.isOn() ? R.drawable.ic_vibration_on : R.drawable.ic_vibration_off);
                        notificationControl();
                    }
                });
            } else {
                holder.onoff.setImageResource(alarm.isOn() ? R.drawable.ic_list_sound_vib_on : R.drawable.ic_list_sound_vib_off);
                holder.onoff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarm.setOn(!alarm.isOn());
                        Log.v("TEST", alarm.toString());

                        dbAdapter.updateAlarm(alarm);
                        ((ImageView) v).setImageResource(alarm.isOn() ? R.drawable.ic_list_sound_vib_on : R.drawable.ic_list_sound_vib_off);
                        notificationControl();
                    }
                });
            }
        } else {
            holder.onoff.setImageResource(alarm.isOn() ? R.drawable.ic_list_sound_on : R.drawable.ic_list_sound_off);
            holder.onoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alarm.setOn(!alarm.isOn());
                    Log.d("TEST", alarm.toString());
                    dbAdapter.updateAlarm(alarm);

                    ((ImageView) v).setImageResource(alarm.isOn() ? R.drawable.ic_list_sound_on : R.drawable.ic_list_sound_off);

                    notificationControl();
                }
            });

        }
        Log.d(TAG, "Alarm" + alarm.toString());

        return convertView;
    }

    /**
     * Hands the adapter's context to the app-wide AppController before telling its notification
     * controller that the alarm set has changed. Every toggle handler calls this last.
     */
    private void notificationControl() {
        AppController.getInstance().setNotificationController(context);
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();
    }

    /**
     * Holds the row's views. The fields stay package-private so the generated ViewBinder can
     * assign and clear them.
     */
    static class ViewHolder {
        @Bind(R.id.alarm_list_time)
        TextView time;

        @Bind(R.id.alarm_list_ampm)
        TextView ampm;

        @Bind(R.id.alarm_list_onoff)
        ImageView onoff;

        @Bind({R.id.is_mon_on, R.id.is_tue_on, R.id.is_wed_on, R.id.is_thu_on,
                R.id.is_fri_on, R.id.is_sat_on, R.id.is_sun_on})
        ImageView[] days;

        ViewHolder(View view) {
            // Resolves to AlarmListViewAdapter$ViewHolder$$ViewBinder, which fills the fields from
            // the inflated row.
            ButterKnife.bind(this, view);
        }
    }
}
