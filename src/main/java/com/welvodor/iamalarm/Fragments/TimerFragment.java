/*
 * Countdown timer screen that shows and controls a timer kept by the host activity's timerService.
 * The user picks hours, minutes and seconds in a dialog, and the values are saved in the
 * "timer_setting" preferences. The start/pause button starts, pauses or resumes the service timer,
 * and the stop button resets the screen and tears the service down. While the timer counts, a
 * Runnable on a Handler reads the remaining time from the service every 800 ms and redraws the
 * text. An ObjectAnimator fills the progress bar over the set duration, and setTimerState rebuilds
 * this state from the service whenever the view is created.
 */
package com.welvodor.iamalarm.Fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvodor.iamalarm.MainActivity;
import com.welvodor.iamalarm.R;

import java.lang.reflect.Field;

/**
 * Holds no timing logic of its own: remaining time and animation position are always read back
 * from timerService, so the screen can be rebuilt at any point.
 */
public class TimerFragment extends Fragment {
	private static final String TAG = "TimerFragment";

	/**
	 * View references, filled by initViewListener each time the view is inflated.
	 */
	Button buttonStartAndPause, buttonStop;
	ProgressBar progressBar;
	ImageView imageViewInnerCircle;
	LinearLayout linearLayoutSetTimeWrapper;
	TextView textViewTime, textViewSetTime;
	View mainView;
	
	public static TimerFragment newInstance() {
		TimerFragment timerFragment = new TimerFragment();
		return timerFragment;
	}
	
	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor sharedPreferencesEditor;
	
	/**
	 * Configured duration, not the remaining time; only the all-zero check and the start branch
	 * read it, and it is loaded in onCreate, reloaded by stop, and replaced by the dialog's OK.
	 */
	int hour, minute, second;
    
    /**
     * Remaining milliseconds last read from the service, or the full duration while starting; the
     * start branch only runs while this is zero or less, and stop sets it back to 0.
     */
    private long time;
    /**
     * Milliseconds into progressBarAnimation, used to seek the animator when the bar is rebuilt or
     * resumed.
     */
    private long animationPlayTime;
    private boolean isUiRunnableRunning = false;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment;
     * message 0 is the signal to stop ticking.
     */
    private Handler customUiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // The finishing tick sends this before it reposts itself 800 ms later, so this
                // message is handled first and removes that pending tick, which ends the loop.
                case 0:
                    removeCallbacks(updateTimerUiThread);
                    break;
            }
        }
    };
    boolean isPausedShown = false;
    /**
     * One tick: poll the service, redraw, and either reschedule or shut down when the time is
     * over.
     */
    private Runnable updateTimerUiThread = new Runnable()
    {
        public void run()
        {
        	isUiRunnableRunning = true;
        	// Needs a bound service; ticks are posted only after a check that timerService is set,
        	// or just after starting it.
        	time = ((MainActivity) mainActivity).timerService.getTimerTime();
        	
            setTextViewTime();
            
            if(time <= 0){
				linearLayoutSetTimeWrapper.setVisibility(View.INVISIBLE);
			
				buttonStartAndPause.setBackgroundResource(R.drawable.ic_timer_play);
				// 타이머가 끝난 상황
				isUiRunnableRunning = false;
				
				// Once finished, the display shows the configured duration again instead of 00 :
				// 00 : 00, ready for the next start.
				textViewTime.setText(getTimeInText(hour, minute, second));
				customUiHandler.sendEmptyMessage(0);
			}
            
                customUiHandler.postDelayed(this, 800);
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preference file and keys are written by the dialog's OK button and read again
		// by stop.
		sharedPreferences = getActivity().getSharedPreferences("timer_setting" , Activity.MODE_PRIVATE);
		sharedPreferencesEditor = sharedPreferences.edit();
		hour = sharedPreferences.getInt("timer_hour", 0);
		minute = sharedPreferences.getInt("timer_minute", 0);
		second = sharedPreferences.getInt("timer_second", 0);
		// Kept for the listeners and ticks; onCreateView depends on it, so onCreate must have run
		// first.
		mainActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_timer, container, false);
		initViewListener();
		
		// When the view is rebuilt while the service timer counts, ticking is resumed: one tick
		// loop in place of the one setTimerState posted and any left from the old view. A paused
		// timer does not tick.
		if(((MainActivity) mainActivity).timerService != null){
			if(((MainActivity) mainActivity).timerService.isRunnableRunning()){
				customUiHandler.removeCallbacks(updateTimerUiThread);
				customUiHandler.postDelayed(updateTimerUiThread, 0);
			}
		}

		return mainView;
	}
	
	private void initViewListener(){
		
		buttonStartAndPause = (Button) mainView.findViewById(R.id.button_start_and_pause);
		buttonStartAndPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Three cases: a live service timer is paused or resumed; otherwise an all-zero
				// duration shows a message, and a finished or never-started timer starts a new
				// run.
				if(((MainActivity) mainActivity).timerService != null 
						&& ((MainActivity) getActivity()).timerService.isTimerRunning() ){
					// 타이머를 멈추는 기능
					if(((MainActivity) getActivity()).timerService.isRunnableRunning()){
						customUiHandler.removeCallbacks(updateTimerUiThread);
						buttonStartAndPause.setBackgroundResource(R.drawable.ic_timer_play);
						isPausedShown = false;
						
						// The play time is read before cancel, because after cancel the animator
						// no longer advances.
						animationPlayTime = progressBarAnimation.getCurrentPlayTime();
						progressBarAnimation.cancel();
						isUiRunnableRunning = false;
						((MainActivity) mainActivity).timerService.pauseTimer();
						
					} else {
						// 타이머 재등록!
						buttonStartAndPause.setBackgroundResource(R.drawable.ic_timer_pause);
						isPausedShown = true;
						linearLayoutSetTimeWrapper.setVisibility(View.VISIBLE);
						
						// On resume the position comes from the service, not from the value saved
						// at pause; start must come before setCurrentPlayTime for the seek to take
						// effect.
						animationPlayTime = ((MainActivity) getActivity()).timerService.getRestAnimationTime();
						progressBarAnimation.start();
						progressBarAnimation.setCurrentPlayTime(animationPlayTime);
						
						((MainActivity) getActivity()).timerService.restartTimer();
						customUiHandler.postDelayed(updateTimerUiThread, 0);
					}
					
					
				} else if(hour == 0 && minute == 0 && second == 0){
					Toast.makeText(getActivity().getApplicationContext(), "시간을 입력해주세요!", Toast.LENGTH_SHORT).show();
				} else if(time <= 0) {
					// Converts the configured duration to milliseconds; for example 1 h 2 min 3 s
					// gives 3,600,000 + 120,000 + 3,000 = 3,723,000. The dialog caps it at
					// 12:59:59, which is 46,799,000 and fits in an int.
					time = 1000*second+1000*60*minute+1000*60*60*hour; 
					buttonStartAndPause.setBackgroundResource(R.drawable.ic_timer_pause);
					isPausedShown = true;
					Log.d(TAG, "isPausedShow : " + ((isPausedShown)? "True": "False"));
					linearLayoutSetTimeWrapper.setVisibility(View.VISIBLE);
					textViewSetTime.setText(getTimeInText(hour, minute, second));
					// Progress runs from 1 to 1000 over the whole duration, the same scale that
					// stop uses when it sets the bar back to 1000.
					progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", 1, 1000);
					progressBarAnimation.setDuration(time);
					progressBarAnimation.setInterpolator(new LinearInterpolator());
				
					((MainActivity) mainActivity).timerService.startTimer(time);
					
					progressBarAnimation.start();
					
					customUiHandler.postDelayed(updateTimerUiThread, 0);
					Log.d(TAG, "TimerService Connected");
				}
			}
		});
		buttonStop = (Button) mainView.findViewById(R.id.button_stop);
		buttonStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stop does nothing unless a service timer exists and is running, whether it is
				// counting or paused.
				if (((MainActivity) mainActivity).timerService != null
						&& ((MainActivity) mainActivity).timerService.isTimerRunning()) {
					customUiHandler.removeCallbacks(updateTimerUiThread);
					linearLayoutSetTimeWrapper.setVisibility(View.INVISIBLE);

					buttonStartAndPause.setBackgroundResource(R.drawable.ic_timer_play);
					time = 0;
					animationPlayTime = 0;
					isPausedShown = false;
					
					isUiRunnableRunning = false;

					// 여기서 이제 다시 SharedPreference에서 hour, minute, second 값 불러와서 textView Time에 시간 다시 입력해주자.
					sharedPreferences = getActivity().getSharedPreferences(
							"timer_setting", Activity.MODE_PRIVATE);
					sharedPreferencesEditor = sharedPreferences.edit();
					hour = sharedPreferences.getInt("timer_hour", 0);
					minute = sharedPreferences.getInt("timer_minute", 0);
					second = sharedPreferences.getInt("timer_second", 0);

					textViewTime.setText(getTimeInText(hour, minute, second));
					// The animator is cancelled before the bar is set to full, so a still-running
					// animation cannot overwrite that value.
					progressBarAnimation.cancel();
					progressBar.setProgress(1000);
					((MainActivity) mainActivity).timerService.stopTimer();
					((MainActivity) mainActivity).doUnbindService();
					((MainActivity) mainActivity).destroyTimerService();
				}
			}
		});
		linearLayoutSetTimeWrapper = (LinearLayout) mainView.findViewById(R.id.linear_layout_set_time_wrapper);
		textViewTime = (TextView) mainView.findViewById(R.id.text_view_time);
		textViewTime.setText(getTimeInText(hour, minute, second));
		textViewSetTime = (TextView) mainView.findViewById(R.id.text_view_set_time);
		imageViewInnerCircle = (ImageView) mainView.findViewById(R.id.image_view_inner_circle);
		imageViewInnerCircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The duration can only be edited while no service timer is running.
				if(((MainActivity) getActivity()).timerService == null ||
						(! ((MainActivity) getActivity()).timerService.isTimerRunning())){
	                showDialog();
				}
			}
		});
	
		progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar);
	
        // Called last, because it writes to every view found above.
        setTimerState();
	}
	
	/**
	 * Rebuilds the screen from the service. A counting timer gets a running animator seeked to its
	 * position plus a tick loop. A paused timer gets a frozen bar and a one-time text update. With
	 * no running timer, the layout stays as it was inflated.
	 */
	private void setTimerState(){
		if(((MainActivity) mainActivity).timerService != null 
				&& ((MainActivity) getActivity()).timerService.isTimerRunning() ){
			long setTime = ((MainActivity) mainActivity).timerService.getSetTime();
			// Splits the set duration into clock fields; for example 5,025,000 ms is 5025 s,
			// giving 1 h, 83 % 60 = 23 min and 5025 % 60 = 45 s.
			long setHour = setTime / 1000 / 60 / 60;
			long setMin = (setTime / 1000 / 60) % 60;
			long setSec = (setTime / 1000) % 60;
			
			textViewSetTime.setText(getTimeInText(setHour, setMin, setSec));
			
			if(((MainActivity) getActivity()).timerService.isRunnableRunning()){
				// 현재 타이머 실행중이 경우
				buttonStartAndPause.setBackgroundResource(R.drawable.ic_timer_pause);
				isPausedShown = true;
				linearLayoutSetTimeWrapper.setVisibility(View.VISIBLE);
				time = ((MainActivity) getActivity()).timerService.getTimerTime();
				
				// The duration is the full set time, and seeking by the service's animation time
				// places the bar where the timer really is.
				progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", 1, 1000);
				progressBarAnimation.setDuration( ((MainActivity) getActivity()).timerService.getSetTime());
				progressBarAnimation.setInterpolator(new LinearInterpolator());
				animationPlayTime = ((MainActivity) getActivity()).timerService.getRestAnimationTime();
				progressBarAnimation.start();
				progressBarAnimation.setCurrentPlayTime(animationPlayTime);
				
				customUiHandler.postDelayed(updateTimerUiThread, 0);
				
			} else {
				// 정지해 놓은 경우
				buttonStartAndPause.setBackgroundResource(R.drawable.ic_timer_play);
				isPausedShown = false;
				linearLayoutSetTimeWrapper.setVisibility(View.VISIBLE);
				time = ((MainActivity) getActivity()).timerService.getTimerTime();
				
				progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", 1, 1000);
				progressBarAnimation.setDuration( ((MainActivity) getActivity()).timerService.getSetTime());
				progressBarAnimation.setInterpolator(new LinearInterpolator());
				animationPlayTime = ((MainActivity) getActivity()).timerService.getRestAnimationTime();
				progressBarAnimation.start();
				progressBarAnimation.setCurrentPlayTime(animationPlayTime);
				// Start, seek, then cancel leaves the bar drawn at the paused position without it
				// moving on.
				progressBarAnimation.cancel();
				
				setTextViewTime();
			}
			
		} else {
			Log.d(TAG, "Timer is Not Running");
		}
	}

    /**
     * Duration picker; the values are applied and saved only when OK is pressed, and Cancel leaves
     * everything unchanged.
     */
    public void showDialog()
    {
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_timer_blue);
        
        int blueColorValue = Color.parseColor("#85d2ce");
        // Looks up the platform's title divider by name; when it does not exist, getIdentifier
        // gives 0 and the view is null, so the color is only set if it was found.
        int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = dialog.findViewById(titleDividerId);
        if(titleDivider != null)
        	titleDivider.setBackgroundColor(blueColorValue);
        
        dialog.setTitle("타이머 설정");
        dialog.setContentView(R.layout.activitiy_timer_dialog);
        Button buttonOk = (Button) dialog.findViewById(R.id.button_timer_dialog_OK);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_timer_dialog_CNCL);
        
        final NumberPicker numberPickerHour = (NumberPicker) dialog.findViewById(R.id.numberPicker_timer_dialog1);
        // Hours run from 0 to 12 and minutes and seconds from 0 to 59, which bounds the duration
        // computed in the start branch.
        numberPickerHour.setMaxValue(12);
        numberPickerHour.setMinValue(0);
        
        setDividerColor(numberPickerHour);
        
        // Each picker opens on the current configured value.
        numberPickerHour.setValue(hour);
        
        final NumberPicker numberPickerMinute = (NumberPicker) dialog.findViewById(R.id.numberPicker_timer_dialog2);
        numberPickerMinute.setMaxValue(59);
        numberPickerMinute.setMinValue(0);
        
        setDividerColor(numberPickerMinute);

        numberPickerMinute.setValue(minute);
        
        final NumberPicker numberPickerSecond = (NumberPicker) dialog.findViewById(R.id.numberPicker_timer_dialog3);
        numberPickerSecond.setMaxValue(59);
        numberPickerSecond.setMinValue(0);
        
        setDividerColor(numberPickerSecond);
        
        numberPickerSecond.setValue(second);
        
        TextView textViewHourSeparator = (TextView) dialog.findViewById(R.id.textView_timer_dialog_seperator1);
        TextView textViewMinuteSeparator = (TextView) dialog.findViewById(R.id.textView_timer_dialog_seperator2);
        
        textViewHourSeparator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansCJKkr-DemiLight.otf"));
        textViewMinuteSeparator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansCJKkr-DemiLight.otf"));
        
        
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Clearing focus commits any number still being typed into a picker, so getValue
            	// returns it.
            	numberPickerHour.clearFocus();
                numberPickerMinute.clearFocus();
                numberPickerSecond.clearFocus();
            	
            	hour = numberPickerHour.getValue();
            	minute = numberPickerMinute.getValue();
            	second = numberPickerSecond.getValue();
                textViewTime.setText((hour >= 10? hour: "0" + hour) + " : " 
                					+ (minute >= 10? minute: "0" + minute) + " : " 
                					+ (second >= 10? second: "0" + second));
                
                sharedPreferencesEditor.putInt("timer_hour", hour);
    			sharedPreferencesEditor.putInt("timer_minute", minute);
    			sharedPreferencesEditor.putInt("timer_second", second);
    			// commit writes synchronously, so stop's later reload sees these values.
    			sharedPreferencesEditor.commit();
                dialog.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // NumberPicker의 선택 구분선을 리플렉션으로 교체
    private void setDividerColor(NumberPicker picker) {

        // The picker's divider drawable is a non-public field, so it is found by name among the
        // declared fields; if no field has that name, the picker is left unchanged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();

        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, getResources().getDrawable(R.drawable.custom_dialog_divider));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Only one field can match, so the search stops after it.
                break;
            }
        }

    }
	
	/**
	 * Picker whose text-entry child is enlarged to 25 sp as it is added.
	 */
	public class CustomNumberPicker extends NumberPicker{

        public CustomNumberPicker(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void addView(View child) {
            super.addView(child);
            if (child instanceof EditText){
                ((EditText)child).setTextSize(25.0f);
            }
        }       
    }
	
	/**
	 * Pads each field below 10 with one zero; for example 5, 7, 30 gives "05 : 07 : 30", and
	 * values of 10 or more are printed as they are.
	 */
	private String getTimeInText(int hour, int minute, int second){
		return (hour >= 10? hour: "0" + hour) + " : " 
				+ (minute >= 10? minute: "0" + minute) + " : " 
				+ (second >= 10? second: "0" + second);
	}
	
	/**
	 * Shows the remaining time rounded up to whole seconds, so a partial second still counts as
	 * one. For example, 4,200 ms left is shown as 5, 59,500 ms as 1 minute, and the display
	 * reaches zero only once the time has run out.
	 */
	private void setTextViewTime(){
		// A small negative remainder also shows as zero: for -500 ms, (-500 + 999) / 1000 is 0.
		long curTime = (time + 999) / 1000;
		long curHour = curTime/60/60;
		long curMin = (curTime/60) % 60;
		long curSec = curTime % 60;
		
		textViewTime.setText(getTimeInText(curHour, curMin, curSec));
	}
	
	/**
	 * Same format as the int version, for fields derived from millisecond values.
	 */
	private String getTimeInText(long hour, long minute, long second){
		return (hour >= 10? hour: "0" + hour) + " : " 
				+ (minute >= 10? minute: "0" + minute) + " : " 
				+ (second >= 10? second: "0" + second);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Removes pending ticks so none runs against this fragment's views once it is detached
		// from the activity.
		customUiHandler.removeCallbacks(updateTimerUiThread);
	}
	
	
	private Activity mainActivity;
	/**
	 * Created when a run starts or in setTimerState; the pause, resume and stop handlers use this
	 * instance.
	 */
	ObjectAnimator progressBarAnimation;
	
}
