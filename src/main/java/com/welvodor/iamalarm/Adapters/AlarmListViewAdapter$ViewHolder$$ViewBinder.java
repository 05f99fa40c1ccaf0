/*
 * Fills the ViewHolder's view fields from an inflated row and clears them again. ButterKnife finds
 * this binder for AlarmListViewAdapter.ViewHolder when the ViewHolder calls ButterKnife.bind.
 */
package com.welvodor.iamalarm.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welvodor.iamalarm.R;

// Class name is looked up by ButterKnife at runtime.
public class AlarmListViewAdapter$ViewHolder$$ViewBinder<T extends AlarmListViewAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each required lookup fails if the id is absent from the source view, and the quoted
        // string names the field in that error. castView then assigns the view as the field's
        // declared type.
        view = finder.findRequiredView(source, R.id.alarm_list_time, "field 'time'");
        target.time = finder.castView(view, R.id.alarm_list_time, "field 'time'");
        view = finder.findRequiredView(source, R.id.alarm_list_ampm, "field 'ampm'");
        target.ampm = finder.castView(view, R.id.alarm_list_ampm, "field 'ampm'");
        view = finder.findRequiredView(source, R.id.alarm_list_onoff, "field 'onoff'");
        target.onoff = finder.castView(view, R.id.alarm_list_onoff, "field 'onoff'");
        // The seven day icons go into the array in Monday-to-Sunday order. getView relies on that
        // order when it pairs days[j] with the alarm's day flags.
        target.days = ButterKnife.Finder.arrayOf(
                finder.<ImageView>findRequiredView(source, R.id.is_mon_on, "field 'days'"), finder.<ImageView>findRequiredView(source, R.id.is_tue_on, "field 'days'"), finder.<ImageView>findRequiredView(source, R.id.is_wed_on, "field 'days'"), finder.<ImageView>findRequiredView(source, R.id.is_thu_on, "field 'days'"), finder.<ImageView>findRequiredView(source, R.id.is_fri_on, "field 'days'"), finder.<ImageView>findRequiredView(source, R.id.is_sat_on, "field 'days'"), finder.<ImageView>findRequiredView(source, R.id.is_sun_on, "field 'days'"));
    }

    @Override
    public void unbind(T target) {
        target.time = null;
        target.ampm = null;
        target.onoff = null;
        target.days = null;
    }
}
