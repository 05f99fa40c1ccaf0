/*
 * Connects the views of the alarm setting layout to an AlarmSettingActivity and routes their
 * clicks to its handler methods. bind() looks up each view by resource id in `source`, casts it
 * and assigns it to the matching field on the target. For clickable views it also attaches a
 * listener that forwards the click to a no-argument handler, or, for the seven day buttons, to
 * ClickListener_Day with the clicked view. unbind() reverses only the field assignments, so it
 * must follow bind() on the same target.
 */
package com.welvodor.iamalarm.Activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvodor.iamalarm.R;

/**
 * Typed on T so that any subclass of AlarmSettingActivity can be bound; every field and handler it
 * touches must stay reachable from this package, or none of these assignments or calls can
 * compile.
 */
public class AlarmSettingActivity$$ViewBinder<T extends AlarmSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails at bind time when the id is absent from the inflated layout. The
   * quoted description names the field or method involved, so the error points at the binding that
   * broke rather than at a later null dereference.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView_alarm_setting_ampm, "field 'imageView_ampm'");
    target.imageView_ampm = finder.castView(view, R.id.imageView_alarm_setting_ampm, "field 'imageView_ampm'");
    view = finder.findRequiredView(source, R.id.textView_alarm_setting_time, "field 'textView_time'");
    target.textView_time = finder.castView(view, R.id.textView_alarm_setting_time, "field 'textView_time'");
    // One lookup serves both the field and the click handler, so the description names both. The
    // same `view` reference then receives the listener below.
    view = finder.findRequiredView(source, R.id.relativeLayoutRealarm, "field 'relativeLayoutRealarm' and method 'ClickListener_Realarm'");
    target.relativeLayoutRealarm = finder.castView(view, R.id.relativeLayoutRealarm, "field 'relativeLayoutRealarm'");
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled. A quick double tap therefore calls the handler only once, so a dialog or activity
    // is not opened twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Realarm();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_alarm_setting_re_start, "field 'textView_reStart'");
    target.textView_reStart = finder.castView(view, R.id.textView_alarm_setting_re_start, "field 'textView_reStart'");
    view = finder.findRequiredView(source, R.id.linearLayoutSoundSelect, "field 'linearLayoutSoundSelect' and method 'ClickListener_Sound'");
    target.linearLayoutSoundSelect = finder.castView(view, R.id.linearLayoutSoundSelect, "field 'linearLayoutSoundSelect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Sound();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_sound_title, "field 'textView_sound_title'");
    target.textView_sound_title = finder.castView(view, R.id.textView_sound_title, "field 'textView_sound_title'");
    view = finder.findRequiredView(source, R.id.Textview_PREVIEW, "field 'Textview_PREVIEW'");
    target.Textview_PREVIEW = finder.castView(view, R.id.Textview_PREVIEW, "field 'Textview_PREVIEW'");
    view = finder.findRequiredView(source, R.id.Textview_USE, "field 'Textview_USE'");
    target.Textview_USE = finder.castView(view, R.id.Textview_USE, "field 'Textview_USE'");
    view = finder.findRequiredView(source, R.id.Textview_gamename, "field 'Textview_gamename'");
    target.Textview_gamename = finder.castView(view, R.id.Textview_gamename, "field 'Textview_gamename'");
    view = finder.findRequiredView(source, R.id.Textview_gameLv, "field 'Textview_gameLv'");
    target.Textview_gameLv = finder.castView(view, R.id.Textview_gameLv, "field 'Textview_gameLv'");
    view = finder.findRequiredView(source, R.id.viewPager_Image_alarmsetting, "field 'viewPager_Image_alarmsetting'");
    target.viewPager_Image_alarmsetting = finder.castView(view, R.id.viewPager_Image_alarmsetting, "field 'viewPager_Image_alarmsetting'");
    view = finder.findRequiredView(source, R.id.image_count_alarmsetting, "field 'mDotsLayout_Alarmsetting'");
    target.mDotsLayout_Alarmsetting = finder.castView(view, R.id.image_count_alarmsetting, "field 'mDotsLayout_Alarmsetting'");
    view = finder.findRequiredView(source, R.id.seekBar_alarm_setting_volume, "field 'seekBar_alarm_setting_volume'");
    target.seekBar_alarm_setting_volume = finder.castView(view, R.id.seekBar_alarm_setting_volume, "field 'seekBar_alarm_setting_volume'");
    view = finder.findRequiredView(source, R.id.imageViewVibrationOnOff, "field 'imageViewVibrationOnOFF' and method 'ClickListener_Vibration'");
    target.imageViewVibrationOnOFF = finder.castView(view, R.id.imageViewVibrationOnOff, "field 'imageViewVibrationOnOFF'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Vibration();
        }
      });
    // Cancel, done and the time row are bound for clicks only. No field is assigned for them, and
    // unbind() has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.cancel_alarm_setting, "method 'ClickListener_cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.done_alarm_setting, "method 'ClickListener_done'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_done();
        }
      });
    view = finder.findRequiredView(source, R.id.setting_linear1_2, "method 'ClickListener_time'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_time();
        }
      });
    // All seven day buttons call the same handler. castParam casts the clicked View to ImageView
    // and, if it is not one, fails with a message naming doClick and ClickListener_Day. The
    // handler then tells the days apart by the view's id.
    view = finder.findRequiredView(source, R.id.button_mon, "method 'ClickListener_Day'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Day(finder.<ImageView>castParam(p0, "doClick", 0, "ClickListener_Day", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_tue, "method 'ClickListener_Day'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Day(finder.<ImageView>castParam(p0, "doClick", 0, "ClickListener_Day", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_wed, "method 'ClickListener_Day'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Day(finder.<ImageView>castParam(p0, "doClick", 0, "ClickListener_Day", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_thu, "method 'ClickListener_Day'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Day(finder.<ImageView>castParam(p0, "doClick", 0, "ClickListener_Day", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_fri, "method 'ClickListener_Day'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Day(finder.<ImageView>castParam(p0, "doClick", 0, "ClickListener_Day", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_sat, "method 'ClickListener_Day'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Day(finder.<ImageView>castParam(p0, "doClick", 0, "ClickListener_Day", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.button_sun, "method 'ClickListener_Day'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.ClickListener_Day(finder.<ImageView>castParam(p0, "doClick", 0, "ClickListener_Day", 0));
        }
      });
    // Array order follows the id list Monday to Sunday, giving indices 0 to 6. The activity's
    // DailyResource enum and Alarm's day flags use the same indexing, so reordering these ids
    // would put each day's image on the wrong button. These lookups return the same button views
    // already given click listeners above.
    target.imageViews_days = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.button_mon, "field 'imageViews_days'"), 
        finder.<ImageView>findRequiredView(source, R.id.button_tue, "field 'imageViews_days'"), 
        finder.<ImageView>findRequiredView(source, R.id.button_wed, "field 'imageViews_days'"), 
        finder.<ImageView>findRequiredView(source, R.id.button_thu, "field 'imageViews_days'"), 
        finder.<ImageView>findRequiredView(source, R.id.button_fri, "field 'imageViews_days'"), 
        finder.<ImageView>findRequiredView(source, R.id.button_sat, "field 'imageViews_days'"), 
        finder.<ImageView>findRequiredView(source, R.id.button_sun, "field 'imageViews_days'")
    );
  }

  /**
   * Clears every field that bind() assigned, including the day array. The click listeners stay
   * attached to the views themselves, so a click delivered after unbind still reaches the target's
   * handlers.
   */
  @Override public void unbind(T target) {
    target.imageView_ampm = null;
    target.textView_time = null;
    target.relativeLayoutRealarm = null;
    target.textView_reStart = null;
    target.linearLayoutSoundSelect = null;
    target.textView_sound_title = null;
    target.Textview_PREVIEW = null;
    target.Textview_USE = null;
    target.Textview_gamename = null;
    target.Textview_gameLv = null;
    target.viewPager_Image_alarmsetting = null;
    target.mDotsLayout_Alarmsetting = null;
    target.seekBar_alarm_setting_volume = null;
    target.imageViewVibrationOnOFF = null;
    target.imageViews_days = null;
  }
}
