/*
 * Shows the stored alarms as a list and sends taps to the alarm settings screen. onCreateView
 * opens the database adapter and binds the views. Each onResume rereads every alarm row through
 * refreshAlarmList and installs a fresh list adapter and listeners, so edits made on the settings
 * screen show on return. A tap opens an existing alarm with isNew false, and the add button opens
 * an empty one with isNew true. A long press asks before deleting the alarm, cancelling its
 * scheduled broadcast, and refreshing the list and the notification.
 */
package com.welvodor.iamalarm.Fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvodor.iamalarm.Activities.AlarmSettingActivity;
import com.welvodor.iamalarm.Adapters.AlarmListViewAdapter;
import com.welvodor.iamalarm.Adapters.DbAdapter;
import com.welvodor.iamalarm.AppController;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.Receiver.AlarmAlertBroadcastReceiver;

import java.util.ArrayList;

public class AlarmFragment extends Fragment {

    private static final String TAG = "AlarmFragment";
    private DbAdapter dbAdapter;

    @Bind(R.id.alarm_list)
    ListView alarmListView;

    /**
     * Rebuilt on every refresh. List positions index straight into it, so it must keep the same
     * order as the adapter's data.
     */
    private ArrayList<Alarm> alarms;

    public AlarmFragment() {
        // Required empty public constructor
    }

    /**
     * Bound by ButterKnife to the add button. The blank builder yields a new alarm, and isNew true
     * marks it as new for the settings screen.
     */
    @OnClick(R.id.button_alarm_add)
    public void GoAlarmSetting() {
        Intent intent = new Intent(getActivity(), AlarmSettingActivity.class);
        Alarm alarm = new Alarm.AlarmBuilder().build();
        Log.d(TAG, "Alarm id : " + alarm.getId());

        intent.putExtra("Alarm", alarm);
        intent.putExtra("isNew", true);
        startActivity(intent);
    }

    public static AlarmFragment newInstance() {
        AlarmFragment fragment = new AlarmFragment();
        return fragment;
    }

    /**
     * Maps each cursor row to an Alarm, and an integer flag column counts as true only when it
     * holds 1. On an empty table moveToFirst leaves the cursor after the last row, so the loop is
     * skipped and the list shows no items.
     */
    private void refreshAlarmList() {
        Cursor result = dbAdapter.fetchAllAlarms();

        alarms = new ArrayList<>();
        for(result.moveToFirst() ; !result.isAfterLast() ; result.moveToNext()) {
            Alarm alarm = new Alarm.AlarmBuilder(result.getString(result.getColumnIndex("_id")))
                    .setOn( (result.getInt(result.getColumnIndex("is_on")) == 1) )
                    .setDays(result.getString(result.getColumnIndex("days")))
                    .setTime(result.getInt(result.getColumnIndex("time")))
                    .setSoundUriInString(result.getString(result.getColumnIndex("sound_uri_in_string")))
                    .setSoundTitle(result.getString(result.getColumnIndex("sound_title")))
                    .setReStartIndex(result.getInt(result.getColumnIndex("restart")))
                    .setVibrationIsOn( (result.getInt(result.getColumnIndex("vibration_is_on")) == 1) )
                    .setGame(result.getString(result.getColumnIndex("game")))
                    .setVolume(result.getInt(result.getColumnIndex("volume")))
                    .setSetTime(result.getLong(result.getColumnIndex("set_time")))
                    .build();
            alarms.add(alarm);
        }
        // Closed once every row is copied, since the built Alarm objects only hold values read
        // from it.
        result.close();

        AlarmListViewAdapter alarmListViewAdapter = new AlarmListViewAdapter(getActivity(), alarms, dbAdapter);
        alarmListView.setAdapter(alarmListViewAdapter);
        alarmListView.setOnItemLongClickListener(new ListViewItemLongClickListener());
        alarmListView.setOnItemClickListener(new ListViewItemClickListener());
    }

    private class ListViewItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), AlarmSettingActivity.class);
            // position matches the index in alarms because the adapter was built from this same
            // list.
            Alarm alarm = alarms.get(position);
            Log.d(TAG, "selected alarm id : " + alarm.getId());

            intent.putExtra("Alarm", alarm);
            intent.putExtra("isNew", false);
            startActivity(intent);
        }
    }

    private class ListViewItemLongClickListener implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Log.v("ALARM_FRAGMENT", "long clicked");
            // Copied into a final local so the dialog's click handler can read it after this
            // method has returned.
            final int po = position;
            new AlertDialog.Builder(getActivity())
                    .setMessage("삭제하시겠습니까?")
                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dbAdapter.deleteAlarm(alarms.get(po).getId());

                            // For cancel to find the scheduled alarm, the PendingIntent must match
                            // the one used when scheduling: the same receiver class and the same
                            // request code. Extras take no part in that match.
                            Intent intent = new Intent(getActivity().getApplicationContext(), AlarmAlertBroadcastReceiver.class);
                            intent.putExtra("AlarmID", alarms.get(po).getId());
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), alarms.get(po).getRequestCode(), intent, 0);
                            AlarmManager alarmManager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                            alarmManager.cancel(pendingIntent);

                            // Runs after the cancel because it replaces alarms, and po would then
                            // no longer point at the deleted alarm.
                            refreshAlarmList();

                            AppController.getInstance().setNotificationController(getActivity().getApplicationContext());
                            AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();
                        }
                    })
                    .setNegativeButton("취소", null)
                    .show();

            // Returning true consumes the long press, so the item click listener does not also
            // open the alarm.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_alarm, container, false);

        dbAdapter = new DbAdapter(getActivity());
        dbAdapter.open();

        ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list each time the fragment comes back into view, for example after
        // returning from the settings screen.
        refreshAlarmList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Opened again with the next view in onCreateView.
        dbAdapter.close();
    }
}
