/*
 * Edits a single Alarm that arrives as the parcelable "Alarm" extra, together with an "isNew"
 * flag, and shows its time, repeat days, re-alarm delay, sound, game, volume and vibration. Each
 * control changes the in-memory alarm right away. Nothing is written until the done handler stores
 * the alarm through DbAdapter (create or update) and schedules a broadcast with AlarmManager.
 * onCreate must run ButterKnife.bind and build both dialogs before initialize() and any click
 * handler, since those use the bound views and the dialogs. Sound choices come back through
 * onActivityResult, with request code 1 for audio files and 2 for ringtones; the audio path can
 * first pass through a runtime permission request.
 */
package com.welvodor.iamalarm.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvodor.iamalarm.Adapters.DbAdapter;
import com.welvodor.iamalarm.Adapters.GameImagePagerAdapter;
import com.welvodor.iamalarm.Adapters.RealarmAdapter;
import com.welvodor.iamalarm.AppController;
import com.welvodor.iamalarm.Elements.Alarm;
import com.welvodor.iamalarm.Elements.ReAlarmItem;
import com.welvodor.iamalarm.Elements.SetRealarmDialog;
import com.welvodor.iamalarm.Elements.SoundTypeSelectDialog;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.Receiver.AlarmAlertBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmSettingActivity extends ActionBarActivity {

    /**
     * Set to the application context each time the re-alarm list is built, and handed to
     * RealarmAdapter.
     */
    Context mContext;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Rebuilt on every opening of the re-alarm dialog. Entry i corresponds to
     * Alarm.RESTART_DELAY[i], and that index is what saveClickListener stores on the alarm.
     */
    ArrayList<ReAlarmItem> items;
    private DbAdapter dbAdapter;
    private Alarm alarm;
    
	/**
	 * Chosen from the launching intent. It decides whether ClickListener_done inserts the alarm or
	 * updates an existing row.
	 */
	private boolean isNew;
    private static final String TAG = "AlarmSettingActivity";

    /**
     * One "." TextView per pager page, created in onCreate. onPageSelected recolors them, and it
     * indexes this array with the page number, so its length must equal the adapter count.
     */
    private TextView[] mDotsText_Alarmsetting;
    private int mDotsCount_Alarmsetting;

    /**
     * Passed with the permission request and matched again in onRequestPermissionsResult to resume
     * opening the audio picker.
     */
    private static final int IAM_ALARM_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 0;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call, so nothing may read these
     * fields earlier in onCreate.
     */
    @Bind(R.id.relativeLayoutRealarm)	            RelativeLayout       relativeLayoutRealarm;
    @Bind(R.id.imageView_alarm_setting_ampm)        ImageView            imageView_ampm;
    @Bind(R.id.textView_alarm_setting_time)         TextView             textView_time;
    @Bind(R.id.textView_alarm_setting_re_start)     TextView             textView_reStart;
    @Bind(R.id.textView_sound_title)                TextView             textView_sound_title;
    @Bind(R.id.Textview_gamename)                   TextView             Textview_gamename;
    @Bind(R.id.Textview_gameLv)                     TextView             Textview_gameLv;
    @Bind(R.id.Textview_PREVIEW)                    TextView             Textview_PREVIEW;
    @Bind(R.id.Textview_USE)                        TextView             Textview_USE;
    @Bind(R.id.seekBar_alarm_setting_volume)        SeekBar              seekBar_alarm_setting_volume;
    @Bind(R.id.viewPager_Image_alarmsetting)        ViewPager            viewPager_Image_alarmsetting;
    @Bind(R.id.image_count_alarmsetting)            LinearLayout         mDotsLayout_Alarmsetting;
    @Bind(R.id.linearLayoutSoundSelect)             LinearLayout         linearLayoutSoundSelect;
    @Bind(R.id.imageViewVibrationOnOff)             ImageView            imageViewVibrationOnOFF;
    /**
     * The id order must stay Monday to Sunday. initialize() indexes this array with the same i it
     * uses for alarm.getDays() and DailyResource.values().
     */
    @Bind({R.id.button_mon, R.id.button_tue, R.id.button_wed, R.id.button_thu, R.id.button_fri, R.id.button_sat, R.id.button_sun})
    ImageView[] imageViews_days;

    GameImagePagerAdapter gameImagePagerAdapter;
    SoundTypeSelectDialog soundTypeSelectDialog;
    SetRealarmDialog      setRealarmDialog;

    /**
     * Stores the picked time as seconds after midnight, for example 7:30 gives 7*3600 + 30*60 =
     * 27000. It then refreshes the AM/PM icon from the alarm.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            alarm.setTime(hourOfDay*60*60+minute*60);
            imageView_ampm.setImageResource(alarm.isAfternoon() ? R.drawable.ic_setup_pm : R.drawable.ic_setup_am);
            // Twelve-hour display with a zero-padded minute. Hours 13 to 23 drop by 12, so 14:05
            // shows as "2 : 05", and hour 0 shows as 12.
            textView_time.setText(   new StringBuilder()
                            .append(alarm.getHour() == 0 ? 12 : alarm.getHour() < 13 ? alarm.getHour() : alarm.getHour() - 12)
                            .append(" : ")
                            .append(alarm.getMinute()>9 ? alarm.getMinute() : "0"+alarm.getMinute())
                            .toString()
            );
        }
    };

    /**
     * Without read-storage permission it only requests it and leaves the sound dialog open; both
     * branches send the same request, and the picker opens later from onRequestPermissionsResult.
     * With permission it opens the audio picker under request code 1 and closes the dialog.
     */
    View.OnClickListener
            musicTabClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (ContextCompat.checkSelfPermission(AlarmSettingActivity.this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(AlarmSettingActivity.this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(AlarmSettingActivity.this,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    IAM_ALARM_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        } else {

                            ActivityCompat.requestPermissions(AlarmSettingActivity.this,
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                    IAM_ALARM_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                        soundTypeSelectDialog.dismiss();
                    }

                }
            };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case IAM_ALARM_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {

                // The result array can be empty when the request is interrupted. In that case, or
                // on denial, nothing happens and the sound dialog stays up.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                    soundTypeSelectDialog.dismiss();
                }
            }
        }
    }

    /**
     * Limits the system picker to ringtones and uses request code 2, which onActivityResult
     * handles separately from audio files.
     */
    View.OnClickListener
            ringtoneTabClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    startActivityForResult(intent, 2);
                    soundTypeSelectDialog.dismiss();

                }
            };

    /**
     * Walks the whole list and stores the index of each checked row, so if several rows were
     * checked the last one wins. Index 0 shows the "not used" label; any other index shows
     * getReStartDelay() followed by the minutes suffix.
     */
    View.OnClickListener
            saveClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    setRealarmDialog.dismiss();
                    for(int i=0 ; i<items.size() ; i++){
                        if(items.get(i).isChecked()){
                            alarm.setReStartIndex(i);
                            textView_reStart.setText(alarm.getReStartIndex()==0? "사용안함" : alarm.getReStartDelay()+"분");
                        }

                    }
                }
            };

    View.OnClickListener
            cancelClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Closes the dialog without touching the alarm, so the restart index stays as
                    // it was.
                    setRealarmDialog.dismiss();
                }
            };

    @OnClick(R.id.cancel_alarm_setting)
    public void ClickListener_cancel()
    {
        finish();
    }

    /**
     * Saves before scheduling, so the AlarmID extra refers to a stored alarm. For a new alarm, any
     * id that createAlarm assigns must already be on the object when getId() is read below.
     */
    @OnClick(R.id.done_alarm_setting)
    public void ClickListener_done()
    {
        Log.v(TAG, alarm.toString() );
        if (isNew) {
            dbAdapter.createAlarm(alarm);
        } else {
            dbAdapter.updateAlarm(alarm);
        }
        //setAlarm
        Intent intent = new Intent(getApplicationContext(), AlarmAlertBroadcastReceiver.class);
        // The receiver gets only this id and nothing else about the alarm.
        intent.putExtra("AlarmID", alarm.getId());

        // The alarm's request code keeps its PendingIntent distinct from other alarms' ones.
        // Passing the same code again matches the earlier intent, which the cancel() call below
        // relies on to replace a previous schedule.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(getApplicationContext(), alarm.getRequestCode(), intent, 0);

        int alarmType = AlarmManager.RTC_WAKEUP;

        // Seconds are zeroed on both calendars so that the check below compares times at minute
        // precision.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.set(Calendar.SECOND, 0);
        long now = nowCalendar.getTimeInMillis();

        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        alarmCalendar.set(Calendar.MINUTE, alarm.getMinute());
        alarmCalendar.set(Calendar.SECOND, 0);

        // a time already passed today rings tomorrow
        if (alarmCalendar.getTimeInMillis() < now) {
            // Calendar is lenient by default, so an overflowing date rolls forward. For example,
            // DATE 31 in a 31-day month plus one becomes the 1st of the next month.
            int day = alarmCalendar.get(Calendar.DATE);
            alarmCalendar.set(Calendar.DATE, day + 1);
        }

        Context context = getApplicationContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Drops any schedule already held for this alarm's PendingIntent, so that saving an edited
        // alarm does not leave its old time active.
        am.cancel(pendingIntent);

        // Repeating alarms fire every INTERVAL_DAY from the first trigger. The weekday selection
        // is not consulted at this point.
        if(alarm.isRepeat()){
            am.setRepeating(
                alarmType,
                alarmCalendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
        }
        else{
            am.set(
                alarmType,
                alarmCalendar.getTimeInMillis(),
                pendingIntent);
        }

        Log.i("RepeatingAlarmFragment", "Alarm set.");
        // Called after the schedule change so that the notification reflects the alarm just saved.
        AppController.getInstance().setNotificationController(getApplicationContext());
        AppController.getInstance().getNotificationController().notifyAlarmNotificationChanged();

        finish();
    }

    /**
     * Opens at the alarm's current hour and minute. The false argument selects a 12-hour picker,
     * which matches the AM/PM display.
     */
    @OnClick(R.id.setting_linear1_2)
    public void ClickListener_time()
    {
        TimePickerDialog timePicker = new TimePickerDialog(
                this, timeSetListener, alarm.getHour(), alarm.getMinute(), false);
        timePicker.show();
    }

    /**
     * Matches the clicked view's id to a DailyResource to get its day index. The image is set from
     * the state before the flip, because it shows the opposite of the old value. For example, a
     * Monday that is off gets the on image, then setAlarmOnDay(0, true).
     */
    @OnClick({R.id.button_mon, R.id.button_tue, R.id.button_wed, R.id.button_thu, R.id.button_fri, R.id.button_sat, R.id.button_sun})
    public void ClickListener_Day(ImageView v)
    {
        Log.v(TAG, "DayButtonClicked:" + v.getId());
        DailyResource dailyResource = null;
        for(DailyResource resource : DailyResource.values()){
            if (v.getId() == resource.getId()) {
                dailyResource = resource;
                break;
            }
        }
        // Reached only when the id matches no enum entry. It logs and returns without changing the
        // alarm or the image.
        if(dailyResource==null){
            Log.wtf(TAG, "Daily Routine is wtf");
            return;
        }
        int i = dailyResource.getIndex();
        if (alarm.isAlarmOnThatDay(i)) {
            v.setImageResource(dailyResource.getOffImage());
        } else {
            v.setImageResource(dailyResource.getOnImage());
        }
        alarm.setAlarmOnDay(i,
                !alarm.isAlarmOnThatDay(i)
        );

    }

    /**
     * Ties each day index, 0 for Monday through 6 for Sunday, to its button id and its off and on
     * drawables. Declaration order equals the index, and initialize() relies on that when it calls
     * values()[i].
     */
    private enum DailyResource{

        Monday   (0, R.id.button_mon, R.drawable.ic_setup_mon_off, R.drawable.ic_setup_mon_on),
        Tuesday  (1, R.id.button_tue, R.drawable.ic_setup_tue_off, R.drawable.ic_setup_tue_on),
        Wednesday(2, R.id.button_wed, R.drawable.ic_setup_wed_off, R.drawable.ic_setup_wed_on),
        Thursday (3, R.id.button_thu, R.drawable.ic_setup_thu_off, R.drawable.ic_setup_thu_on),
        Friday   (4, R.id.button_fri, R.drawable.ic_setup_fri_off, R.drawable.ic_setup_fri_on),
        Saturday (5, R.id.button_sat, R.drawable.ic_setup_sat_off, R.drawable.ic_setup_sat_on),
        Sunday   (6, R.id.button_sun, R.drawable.ic_setup_sun_off, R.drawable.ic_setup_sun_on);

        private int index;
        private int id;
        private int offImage;
        private int onImage;
        private DailyResource(int index, int id, int offImage, int onImage){
            this.index = index;
            this.id = id;
            this.offImage = offImage;
            this.onImage = onImage;
        }

        public int getIndex() {
            return index;
        }

        public int getId() {
            return id;
        }

        public int getOffImage() {
            return offImage;
        }

        public int getOnImage() {
            return onImage;
        }
    }

    /**
     * The dialog's two tabs use musicTabClickListener and ringtoneTabClickListener, which were
     * supplied in onCreate.
     */
    @OnClick(R.id.linearLayoutSoundSelect)
    public void ClickListener_Sound()
    {
        soundTypeSelectDialog.show();
    }

    /**
     * Flips the flag first, then picks the checkbox image from the new value, so the icon always
     * matches what will be saved.
     */
    @OnClick(R.id.imageViewVibrationOnOff)
    public void ClickListener_Vibration()
    {
        alarm.setVibrationIsOn(!alarm.isVibrationIsOn());
        imageViewVibrationOnOFF.setImageResource(
                alarm.isVibrationIsOn() ? R.drawable.checkbox_on : R.drawable.checkbox_off
        );
        Log.e("Listener_Vibration()", alarm.isVibrationIsOn()?"True" : "False");
    }

    /**
     * Each opening rebuilds the list from the alarm's current restart index, so rows checked in a
     * cancelled session do not carry over.
     */
    @OnClick(R.id.relativeLayoutRealarm)
    public void ClickListener_Realarm()
    {
        setRealarmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setRealarmDialog.show();
        initDialogRecyclerView();
    }

    /**
     * Creates one row per RESTART_DELAY entry, marks the final row as last, and checks the row at
     * the alarm's restart index. That index must lie within RESTART_DELAY, or get() throws.
     */
    void initDialogRecyclerView(){
        mContext = getApplicationContext();
        recyclerView = (RecyclerView)setRealarmDialog.findViewById(R.id.recyclerViewRealarm);
        recyclerView.setHasFixedSize(true);

        items = new ArrayList<ReAlarmItem>();
        for(int delay : Alarm.RESTART_DELAY){
            items.add(new ReAlarmItem(delay));
        }
        items.get(Alarm.RESTART_DELAY.length-1).setLastRow(true);
        items.get(alarm.getReStartIndex()).setChecked(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RealarmAdapter(items, mContext);
        recyclerView.setAdapter(adapter);
    }




    /**
     * Indexed by pager page in onPageSelected, as is gameLv_str, so both need at least as many
     * entries as GameImagePagerAdapter has pages.
     */
    String[] gamename_str = {
            "NORMAL",
            "RANDOM"
    };

    String[] gameLv_str = {
            "LV.01",
            "LV.02"
    };

    /**
     * Order matters here: setContentView before bind, DbAdapter opened here and closed in
     * onDestroy, and extras read before any listener uses `alarm`. The intent must carry extras,
     * because `args` is used without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        Toolbar actionBar = (Toolbar) findViewById(R.id.actionBar_alarm_setting);
        setSupportActionBar(actionBar);
        dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        ButterKnife.bind(this);
        
        Bundle args = getIntent().getExtras();
        alarm = args.getParcelable("Alarm");
		isNew = args.getBoolean("isNew");
        
		Log.v("ALARM_SETTING_ACTIVITY", "alarm id : "+alarm.getId());
		Log.v("ALARM_SETTING_ACTIVITY","this is "+(isNew ? "new" : "old")+" alarm" );

        soundTypeSelectDialog = new SoundTypeSelectDialog(this,musicTabClickListener, ringtoneTabClickListener);
        setRealarmDialog      = new SetRealarmDialog(this, cancelClickListener, saveClickListener);

        // The bar's progress is stored directly as the alarm volume. initialize() sets the same
        // value back, which also fires this listener.
        seekBar_alarm_setting_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                int volume = seekBar_alarm_setting_volume.getProgress();
                alarm.setVolume(volume);
                Log.e("alarm.volume", ""+volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        gameImagePagerAdapter = new GameImagePagerAdapter(getApplicationContext());
        viewPager_Image_alarmsetting.setAdapter(gameImagePagerAdapter);
        // On each page change every dot is reset, the selected page's dot and its game name and
        // level are shown, and the alarm's game becomes the 1-based page number as a string.
        viewPager_Image_alarmsetting.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            String selectDot   = "#699C98";
            String deselectDot = "#9DDBD8";
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                for(int j=0;j<mDotsCount_Alarmsetting;j++){
                    mDotsText_Alarmsetting[j].setTextColor(Color.parseColor(deselectDot));
                }
                Textview_gamename = (TextView)findViewById(R.id.Textview_gamename);
                Textview_gamename.setText(gamename_str[i]);

                Textview_gameLv = (TextView)findViewById(R.id.Textview_gameLv);
                Textview_gameLv.setText(gameLv_str[i]);

                mDotsText_Alarmsetting[i].setTextColor(Color.parseColor(selectDot));
                // games are numbered from 1
                alarm.setGame(""+(i+1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The first dot starts selected. When the saved game is "1", the pager stays on page 0,
        // onPageSelected does not fire, and this initial coloring stands.
        mDotsCount_Alarmsetting = viewPager_Image_alarmsetting.getAdapter().getCount();
        mDotsText_Alarmsetting = new TextView[mDotsCount_Alarmsetting];
        String defaultDot = "#9DDBD8";
        String selectDot = "#699C98";
        for(int i=0;i<mDotsCount_Alarmsetting;i++) {
            mDotsText_Alarmsetting[i] = new TextView(getApplicationContext());
            mDotsText_Alarmsetting[i].setText(".");
            mDotsText_Alarmsetting[i].setTextSize(45);
            mDotsText_Alarmsetting[i].setTypeface(null, Typeface.BOLD);

            if(i==0)
                mDotsText_Alarmsetting[i].setTextColor(Color.parseColor(selectDot));
            else
                mDotsText_Alarmsetting[i].setTextColor(Color.parseColor(defaultDot));

            mDotsLayout_Alarmsetting.addView(mDotsText_Alarmsetting[i]);
        }

        initialize();
    }

    /**
     * Must run after bind and after the pager and dots are set up, since it drives the pager to
     * the saved game. Only days set to true get their on image; the others keep the image from the
     * layout.
     */
    void initialize(){
        imageView_ampm.setImageResource(alarm.isAfternoon() ? R.drawable.ic_setup_pm : R.drawable.ic_setup_am);
        textView_time.setText( alarm.getTimeString() );
        textView_reStart.setText( alarm.getReStartIndex() == 0 ? "사용안함" : alarm.getReStartDelay() + "분" );
        // Reverses the 1-based game string, so "2" selects page 1. A non-numeric game string
        // throws NumberFormatException.
        viewPager_Image_alarmsetting.setCurrentItem( Integer.parseInt(alarm.getGame())-1 );
        seekBar_alarm_setting_volume.setProgress(alarm.getVolume());
        imageViewVibrationOnOFF.setImageResource(
                alarm.isVibrationIsOn() ? R.drawable.checkbox_on : R.drawable.checkbox_off
        );

        for(int i=0 ; i<7 ; i++){
            if(alarm.getDays()[i]){
                imageViews_days[i].setImageResource( DailyResource.values()[i].getOnImage() );
            }
        }
    }
    
    /**
     * Android delivers onActivityResult before onResume, so a sound picked just now is already on
     * the alarm when its title is shown. With no stored title, the title is read from the stored
     * sound URI.
     */
    @Override
    protected void onResume() {
    	super.onResume();

        String soundTitle = alarm.getSoundTitle();
        if(soundTitle != null){
            textView_sound_title.setText(soundTitle);
        }
        else{
            textView_sound_title.setText(RingtoneManager.getRingtone(this, Uri.parse(alarm.getSoundUriInString()))
                    .getTitle(this));
        }
    }

    /**
     * Closes the DbAdapter that onCreate opened. It is not reopened, so no database call can
     * follow this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode){
    	case 1:
    		if(resultCode == RESULT_OK){
	    		// Stores the content URI first, then looks up the file path in the media DATA
	    		// column. The title becomes the last path segment, so /sdcard/Music/song.mp3 gives
	    		// "song.mp3".
	    		alarm.setSoundUriInString(data.getData().toString());

                String filePath = "";
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = getContentResolver().query(data.getData(),
                        filePathColumn, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath  = cursor.getString(columnIndex);
                }
                cursor.close();



	    		File realFile = new File(filePath);
	    		alarm.setSoundTitle(realFile.getName());
    		}
    	break;
    	case 2:

    		if(resultCode == RESULT_OK) {
                // The ringtone picker returns a null URI when the silent entry is chosen. The
                // alarm then gets the "silent" title and an empty sound URI.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri == null) {
                    alarm.setSoundTitle("무음");
                    alarm.setSoundUriInString("");
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    alarm.setSoundTitle(ringtone.getTitle(this));
                    alarm.setSoundUriInString(uri.toString());
                }
            }

    	break;
    	}
    }
    
}
