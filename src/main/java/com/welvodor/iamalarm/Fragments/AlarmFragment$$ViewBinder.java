/*
 * Connects AlarmFragment to its inflated layout. bind looks up the alarm list and the add button
 * in the source view, and unbind clears the list field again.
 */
package com.welvodor.iamalarm.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welvodor.iamalarm.R;

public class AlarmFragment$$ViewBinder<T extends AlarmFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alarm_list, "field 'alarmListView'");
    target.alarmListView = finder.castView(view, R.id.alarm_list, "field 'alarmListView'");
    // The debouncing listener ignores a click that comes too soon after another, so rapid taps do
    // not start several settings screens.
    view = finder.findRequiredView(source, R.id.button_alarm_add, "method 'GoAlarmSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.GoAlarmSetting();
      }
    });
  }
  @Override public void unbind(T target) {
    target.alarmListView = null;
  }
}
