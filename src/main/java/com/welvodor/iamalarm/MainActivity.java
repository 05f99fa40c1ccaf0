/*
 * Hosts the app's tabbed main screen: a ViewPager fed by SectionPagerAdapter, tied to a TabLayout
 * whose tabs get custom icon views. On creation it starts TimerService and binds to it, and the
 * bound instance lands in timerService once the connection reports in. Each resume sends an
 * analytics screen view, and the back key asks for confirmation before finishing.
 */
package com.welvodor.iamalarm;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welvodor.iamalarm.Adapters.SectionPagerAdapter;
import com.welvodor.iamalarm.Services.TimerService;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {


    private int[] tabIcons = {R.drawable.ic_home, R.drawable.ic_list, R.drawable.ic_timer, R.drawable.ic_settings};
    /**
     * Icon view ids in tab order, indexed by tab position in onCreate, so the adapter must give no
     * more than four tabs.
     */
    private int[] tabViewIcons = {R.id.imageView_Icon_Main, R.id.imageView_Icon_Alarm, R.id.imageView_Icon_Timer, R.id.imageView_Icon_Setting};

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor sharedPreferences_Editor;
    private Intent intent;

    /**
     * Null until the bind connects, and cleared again on disconnect.
     */
    public TimerService timerService;
    /**
     * Set as soon as the bind is requested, not when it connects; doUnbindService checks it so
     * unbindService runs at most once per bind.
     */
    public boolean serviceIsBound;
    public ServiceConnection boundTimerServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(sectionPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        sharedPreferences = getSharedPreferences("app_setting", MODE_PRIVATE);
        sharedPreferences_Editor = sharedPreferences.edit();

        intent = getIntent();

        //  TimerService Start
        startService(new Intent(getApplicationContext(), TimerService.class));
        Log.d("timersv - Activity", "TimerService Started");
        //  TimerService Start

        //  TimerService Bind
        boundTimerServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                timerService = ((TimerService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                timerService = null;
            }
        };
        doBindService();
        //  TimerService Bind


        //  TabIcon 설정
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A fresh tab_icons layout is inflated for each tab, and only the ImageView with that
            // tab's id becomes the custom view.
            View v = LayoutInflater.from(this).inflate(R.layout.tab_icons, null);
            ImageView img = (ImageView) v.findViewById(tabViewIcons[i]);
            tab.setCustomView(img);
        }
        //  TabIcon 설정

    }


    public void startTimerService() {


        Log.e("timersv - Activity", "TimerService Binded");
    }

    /**
     * Unbinds only after a connection has delivered the service.
     */
    public void destroyTimerService() {
        if (timerService != null) {
            doUnbindService();
        }
    }

    /**
     * Flags 0 means this bind does not create the service itself; it attaches to the one started
     * in onCreate.
     */
    public void doBindService() {
        bindService(new Intent(getApplicationContext(),
                        TimerService.class),
                boundTimerServiceConnection,
                0);

        serviceIsBound = true;
    }

    public void doUnbindService() {
        if (serviceIsBound == true) {
            unbindService(boundTimerServiceConnection);
            serviceIsBound = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the application class to be AppController. A screen view named
        // "MainActivity" is sent on every resume.
        AppController application = (AppController) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("MainActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The bind from onCreate ends with the activity; the started service keeps running.
        doUnbindService();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean keyProcessed = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back opens a confirm dialog whose positive button finishes the activity, while
                // the negative one only closes the dialog.
                new AlertDialog.Builder(this).setMessage("종료하시겠습니까?").setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("취소", null).show();
                // Consuming the key keeps the default back handling from finishing the activity
                // before the user answers.
                keyProcessed = true;
                break;
        }

        if (keyProcessed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
