/*
 * Shows a home screen with the current time, date and weekday, an AM or PM image, and a button
 * that opens the settings screen for a new alarm. onCreateView inflates the layout and registers
 * timeReceiver for the system's once-a-minute time tick. onResume redraws the time and date, and
 * each tick redraws the time and, at 00:00 or 12:00, also the date. The time format follows the
 * 24Hour_OnOff preference held on MainActivity, which the settings toggle writes. The receiver is
 * unregistered in onDetach.
 */
package com.welvodor.iamalarm.Fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvodor.iamalarm.Activities.AlarmSettingActivity;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.MainActivity;
import com.welvodor.iamalarm.R;

import java.util.Calendar;

public class MainFragment extends Fragment {

    /**
     * Root view kept so that setMainDate can look up its text and image views on every call.
     */
    View mainView;

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_main, container, false);

        FloatingActionButton button_Setting = (FloatingActionButton)mainView.findViewById(R.id.button_Setting);
        button_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlarmSettingActivity.class);
                // Same as the list screen's add button: a blank alarm with isNew true.
                Alarm alarm = new Alarm.AlarmBuilder().build();

                intent.putExtra("Alarm", alarm);
                intent.putExtra("isNew", true);
                startActivity(intent);
            }
        });

        textClock = (TextView) mainView.findViewById(R.id.TextClock);
        // Registered on the activity rather than the fragment, so it has to be unregistered from
        // the activity too, which onDetach does.
        getActivity().registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        return mainView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the time and date right away rather than waiting up to a minute for the first
        // tick.
        setMainTime();
        setMainDate();
    }

    TextView textClock;

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Calendar calendar = Calendar.getInstance();
            // h is the hour on a 12-hour dial, from 0 to 11. For example, 12:00 gives h 0 and m 0,
            // and so does 00:00.
            int h = 0, m = calendar.get(Calendar.MINUTE);
            if(calendar.get(Calendar.HOUR_OF_DAY) < 12){
                h = calendar.get(Calendar.HOUR_OF_DAY);
            }else{
                h = calendar.get(Calendar.HOUR_OF_DAY) - 12;
            }
            setMainTime(); // 매분마다 초기화

            // Apart from the AM or PM image, the date and weekday also change at 00:00, and
            // setMainDate redraws both.
            if(h==0 && m==0){
                setMainDate(); // 오전12시에서 오후12시로 넘어가는 경우 또는 오후12시에서 오전12시로 넘어가는 경우
            }

        }
    };

    private void setMainTime(){
        // In 24-hour mode both fields are padded to two digits, so 9:05 shows as 09:05 and 21:05
        // as 21:05.
        if( ( (MainActivity)getActivity() ).sharedPreferences.getBoolean("24Hour_OnOff", false) ){
            textClock.setText(
                    ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 10) ? "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : "" + "0" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) + ":" +
                            ((Calendar.getInstance().get(Calendar.MINUTE) >= 10) ? "" + Calendar.getInstance().get(Calendar.MINUTE) : "" + "0" + Calendar.getInstance().get(Calendar.MINUTE))
            );
        }else{
            // Calendar.HOUR runs from 0 to 11, so noon and midnight read 0 and are shown as 12.
            // For example, 00:30 shows as 12:30.
            if(Calendar.getInstance().get(Calendar.HOUR) == 0) {
                Log.e("Calendar HOUR", "" + Calendar.getInstance().get(Calendar.HOUR));
                textClock.setText(
                        "12" + ":" +
                                ((Calendar.getInstance().get(Calendar.MINUTE) >= 10) ? "" + Calendar.getInstance().get(Calendar.MINUTE) : "" + "0" + Calendar.getInstance().get(Calendar.MINUTE))
                );
            }else{
                // Other hours are padded, so 13:05 (HOUR 1) shows as 01:05.
                textClock.setText(
                        ((Calendar.getInstance().get(Calendar.HOUR)>=10) ? "" + Calendar.getInstance().get(Calendar.HOUR) : "" + "0" + Calendar.getInstance().get(Calendar.HOUR)) + ":" +
                                ((Calendar.getInstance().get(Calendar.MINUTE) >= 10) ? "" + Calendar.getInstance().get(Calendar.MINUTE) : "" + "0" + Calendar.getInstance().get(Calendar.MINUTE))
                );
            }
        }
    }

    private void setMainDate(){
        TextView textView_mainDate = (TextView)mainView.findViewById(R.id.textView_mainDate);
        // Calendar months start at 0, hence the plus one. March reads 2 and shows as 03.
        String txtMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1 >= 10) ? "" + (Calendar.getInstance().get(Calendar.MONTH)+1) : "0" + (Calendar.getInstance().get(Calendar.MONTH)+1);
        String txtDay = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 10) ? "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : "0" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        textView_mainDate.setText(txtMonth + " / " + txtDay);

        String day_of_week = "";
        // DAY_OF_WEEK values run from 1 for Sunday to 7 for Saturday, and the default case leaves
        // the label empty.
        switch(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)){
            case 1:
                day_of_week = "SUNDAY";
                break;
            case 2:
                day_of_week = "MONDAY";
                break;
            case 3:
                day_of_week = "TUESDAY";
                break;
            case 4:
                day_of_week = "WEDNESDAY";
                break;
            case 5:
                day_of_week = "THURSDAY";
                break;
            case 6:
                day_of_week = "FRIDAY";
                break;
            case 7:
                day_of_week = "SATURDAY";
                break;
            default:
                break;
        }

        TextView textView_DayOfWeek = (TextView)mainView.findViewById(R.id.textView_DayOfWeek);
        textView_DayOfWeek.setText(day_of_week);

        ImageView imageView_AmPm = (ImageView)mainView.findViewById(R.id.imageView_AmPm);
        // An HOUR_OF_DAY of 12 or more, noon included, counts as PM.
        if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
            imageView_AmPm.setImageResource(R.drawable.ic_home_pm);
        }else{
            imageView_AmPm.setImageResource(R.drawable.ic_home_am);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(timeReceiver);
    }

}
