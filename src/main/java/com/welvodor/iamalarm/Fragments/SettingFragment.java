/*
 * Builds the settings screen. It has two entries that open the notification and log screens,
 * toggles for 24-hour time and earphone mode, and a contact button that starts an email chooser. A
 * swipeable image pager chooses a theme, with a row of dots marking the current page. Each toggle
 * change and page change is written at once through MainActivity's shared preferences editor under
 * 24Hour_OnOff, EarPhone_OnOff and Theme, and the stored values set the starting state. The view
 * is inflated and wired only once per fragment instance and reused after that.
 */
package com.welvodor.iamalarm.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvodor.iamalarm.Activities.LogActivity;
import com.welvodor.iamalarm.Activities.NotificationActivity;
import com.welvodor.iamalarm.Adapters.ImagePagerAdapter;
import com.welvodor.iamalarm.MainActivity;
import com.welvodor.iamalarm.R;

public class SettingFragment extends Fragment {

    /**
     * Cached root view. Once it is set, onCreateView returns it without inflating or wiring
     * anything again.
     */
    View mainView;
    RelativeLayout relativeLayout_Noti, relativeLayout_Log;
    ImageView imageView_ContactMe;
    public ToggleButton toggleButton_24Hour, toggleButton_EarPhone;

    ImagePagerAdapter imagePagerAdapter;

    /**
     * One dot per pager page. mDotsCount and mDotsText are filled in onCreateView and read by
     * onPageSelected.
     */
    private int mDotsCount;
    private LinearLayout mDotsLayout;
    TextView[] mDotsText;
    ViewPager viewPager_Image;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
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
        if(mainView == null){
            mainView = inflater.inflate(R.layout.fragment_setting, container, false);

            // Must run first, because it looks up viewPager_Image and mDotsLayout, which the
            // following lines use.
            initViewListener();

            imagePagerAdapter = new ImagePagerAdapter(getActivity());
            viewPager_Image.setAdapter(imagePagerAdapter);

            // The count comes from the adapter just set, so there is one dot per image page.
            mDotsCount = viewPager_Image.getAdapter().getCount();
            mDotsText = new TextView[mDotsCount];

            // The same two colors appear again in onPageSelected, so a change to one should be
            // made in both.
            String deselectDot = "#9DDBD8", selectDot = "#699C98";

            for (int i = 0; i < mDotsCount; i++) {
                mDotsText[i] = new TextView(getActivity());
                mDotsText[i].setText(".");
                mDotsText[i].setTextSize(45);
                mDotsText[i].setTypeface(null, Typeface.BOLD);

                // The first dot starts selected, matching the pager's starting page 0.
                if (i == 0)
                    mDotsText[i].setTextColor(Color.parseColor(selectDot));
                else
                    mDotsText[i].setTextColor(Color.parseColor(deselectDot));

                mDotsLayout.addView(mDotsText[i]);
            }

            // A stored theme other than 0 moves the pager, which fires onPageSelected to recolor
            // the dots and write the same value back. With no stored value the pager stays on page
            // 0.
            int theme = ( (MainActivity)getActivity() ).sharedPreferences.getInt("Theme", 0);
            viewPager_Image.setCurrentItem(theme);
        }

        return mainView;
    }

    /**
     * Looks up each view in mainView and attaches its listener, so mainView must already be
     * inflated.
     */
    private void initViewListener(){
        relativeLayout_Noti = (RelativeLayout)mainView.findViewById(R.id.relativeLayout_Noti);
        relativeLayout_Noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotificationActivity.class);
                startActivity(intent);
            }
        });

        relativeLayout_Log = (RelativeLayout)mainView.findViewById(R.id.relativeLayout_Log);
        relativeLayout_Log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LogActivity.class);
                startActivity(intent);
            }
        });

        toggleButton_24Hour = (ToggleButton)mainView.findViewById(R.id.toggleButton_24Hour);
        // The starting state comes from the preference, default off. It is set before the listener
        // is attached, so this setChecked does not write the preference back.
        if( ( (MainActivity)getActivity() ).sharedPreferences.getBoolean("24Hour_OnOff", false) ){
            toggleButton_24Hour.setChecked(true);
            toggleButton_24Hour.setBackgroundResource(R.drawable.ic_switch_on);
        }else{
            toggleButton_24Hour.setChecked(false);
            toggleButton_24Hour.setBackgroundResource(R.drawable.ic_switch_off);
        }
        // commit writes the value synchronously, so MainFragment's setMainTime uses the new
        // setting on its next call. The background image is swapped to match.
        toggleButton_24Hour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ( (MainActivity)getActivity() ).sharedPreferences_Editor.putBoolean("24Hour_OnOff", isChecked);
                ( (MainActivity)getActivity() ).sharedPreferences_Editor.commit();
                if(isChecked){
                    toggleButton_24Hour.setBackgroundResource(R.drawable.ic_switch_on);
                }else{
                    toggleButton_24Hour.setBackgroundResource(R.drawable.ic_switch_off);
                }
            }
        });

        toggleButton_EarPhone = (ToggleButton)mainView.findViewById(R.id.toggleButton_EarPhone);
        // Same pattern as the 24-hour toggle, stored under EarPhone_OnOff.
        if( ( (MainActivity)getActivity() ).sharedPreferences.getBoolean("EarPhone_OnOff", false) ){
            toggleButton_EarPhone.setChecked(true);
            toggleButton_EarPhone.setBackgroundResource(R.drawable.ic_switch_on);
        }else{
            toggleButton_EarPhone.setChecked(false);
            toggleButton_EarPhone.setBackgroundResource(R.drawable.ic_switch_off);
        }
        toggleButton_EarPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ( (MainActivity)getActivity() ).sharedPreferences_Editor.putBoolean("EarPhone_OnOff", isChecked);
                ( (MainActivity)getActivity() ).sharedPreferences_Editor.commit();
                if(isChecked){
                    toggleButton_EarPhone.setBackgroundResource(R.drawable.ic_switch_on);
                }else{
                    toggleButton_EarPhone.setBackgroundResource(R.drawable.ic_switch_off);
                }
            }
        });

        imageView_ContactMe = (ImageView)mainView.findViewById(R.id.imageView_ContactMe);
        imageView_ContactMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message/rfc822 type targets email apps, and the body is prefilled with the
                // device model and Android release.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"contact@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample.Studio - IAM Alarm 문의사항 : ");
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        "안녕하세요! Sample.Studio의 IAM Alarm을 이용해 주셔서 감사합니다.\n\n" +
                                "소중한 의견 받고 더욱 발전해 나가겠습니다!\n\n"+
                                "모델 명 : "+ Build.MODEL + "\n"+
                                "안드로이드 버전 : "+Build.VERSION.RELEASE+"\n\n"+
                                "- 문의 사항(아래 적어주시기 바랍니다!) : ");
                startActivity(Intent.createChooser(emailIntent,"Send mail"));
            }
        });

        viewPager_Image = (ViewPager)mainView.findViewById(R.id.viewPager_Image);
        viewPager_Image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to the deselected color, highlights the one at position and
                // stores position as the Theme preference. position stays below mDotsCount because
                // both come from the same adapter.
                String deselectDot = "#9DDBD8", selectDot = "#699C98";

                for (int i = 0; i < mDotsCount; i++) {
                    mDotsText[i].setTextColor(Color.parseColor(deselectDot));
                }
                mDotsText[position].setTextColor(Color.parseColor(selectDot));

                ( (MainActivity)getActivity() ).sharedPreferences_Editor.putInt("Theme", position);
                ( (MainActivity)getActivity() ).sharedPreferences_Editor.commit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Assigned last here, yet still before onCreateView adds the dots to it.
        mDotsLayout = (LinearLayout)mainView.findViewById(R.id.image_count);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
