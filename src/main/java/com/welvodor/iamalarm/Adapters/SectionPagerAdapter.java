/*
 * Supplies the four pages of a tabbed ViewPager. All four fragments are created once in the
 * constructor, and getItem returns those same instances for positions 0 to 3.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvodor.iamalarm.Fragments.AlarmFragment;
import com.welvodor.iamalarm.Fragments.MainFragment;
import com.welvodor.iamalarm.Fragments.SettingFragment;
import com.welvodor.iamalarm.Fragments.TimerFragment;
import com.welvodor.iamalarm.R;

public class SectionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of cases in getItem; a larger count would make the pager ask for a
     * null page.
     */
    private final int PAGE_COUNT = 4;
    private int[] tabIcons = {
            R.drawable.ic_tab_home,
            R.drawable.ic_tab_list,
            R.drawable.ic_tab_timer,
            R.drawable.ic_tab_settings
    };

    private Context context;

    MainFragment mainFragment;
    AlarmFragment alarmFragment;
    TimerFragment timerFragment;
    SettingFragment settingFragment;

    public SectionPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        // Built eagerly, so repeated getItem calls return one object per page rather than a new
        // fragment each time.
        this.mainFragment = MainFragment.newInstance();
        this.alarmFragment = AlarmFragment.newInstance();
        this.timerFragment = TimerFragment.newInstance();
        this.settingFragment = SettingFragment.newInstance();

        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return this.mainFragment;
            case 1:
                return this.alarmFragment;
            case 2:
                return this.timerFragment;
            case 3:
                return this.settingFragment;
        }
        // Any position outside 0 to 3 gives null.
        return null;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
