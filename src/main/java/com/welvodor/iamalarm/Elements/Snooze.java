/*
 * Holds one snooze: its id, its fire time, whether it is on, the alarm it came from, and the
 * sound, vibration, restart delay and volume it uses. It can be built from its fields, from an
 * Alarm being snoozed, or from a Parcel. It writes itself to a Parcel so it can travel in an
 * Intent or Bundle.
 */
package com.welvodor.iamalarm.Elements;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class Snooze implements Parcelable{
    private String id;
    private long time;
    private boolean isOn;
    private String fromWhichAlarmId;
    private String soundUriInString;
    private String soundTitle;
    private boolean vibrationIsOn;
    private int reStartDelay;
    private int volume;

    public Snooze(Parcel in) {
        readFromParcel(in);
    }

    public Snooze(String id, long time, boolean isOn, String fromWhichAlarmId, String soundUriInString, String soundTitle, boolean vibrationIsOn, int reStartDelay, int volume) {
        this.id = id;
        this.time = time;
        this.isOn = isOn;
        this.fromWhichAlarmId = fromWhichAlarmId;
        this.soundUriInString = soundUriInString;
        this.soundTitle = soundTitle;
        this.vibrationIsOn = vibrationIsOn;
        this.reStartDelay = reStartDelay;
        this.volume = volume;
    }

    //Alarm 객체를 통해 초기화
    public Snooze(Alarm alarm) {
        // Taking the time modulo Integer.MAX_VALUE keeps the id within int range, so getIdInInt
        // and getRequestCode can parse it.
        this.id = Long.toString(System.currentTimeMillis()%Integer.MAX_VALUE);
        // Fires the restart delay in minutes from now. A delay of 5 adds 5 * 1000 * 60 = 300000
        // ms.
        this.time = Calendar.getInstance().getTimeInMillis() + alarm.getReStartDelay() * 1000 * 60;
        this.isOn = true;
        this.fromWhichAlarmId = alarm.getId();
        this.soundUriInString = alarm.getSoundUriInString();
        this.soundTitle = alarm.getSoundTitle();
        this.vibrationIsOn = alarm.isVibrationIsOn();
        this.reStartDelay = alarm.getReStartDelay();
        this.volume = alarm.getVolume();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts every later field. Booleans travel as ints and read back true only for 1.
     */
    private void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.time = in.readLong();
        this.isOn = in.readInt() == 1;
        this.fromWhichAlarmId = in.readString();
        this.soundUriInString = in.readString();
        this.soundTitle = in.readString();
        this.vibrationIsOn = in.readInt() == 1;
        this.reStartDelay = in.readInt();
        this.volume = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.time);
        dest.writeInt(this.isOn ? 1 : 0);
        dest.writeString(this.fromWhichAlarmId);
        dest.writeString(this.soundUriInString);
        dest.writeString(this.soundTitle);
        dest.writeInt(this.vibrationIsOn ? 1 : 0);
        dest.writeInt(this.reStartDelay);
        dest.writeInt(this.volume);
    }

    /**
     * Lets Android rebuild a Snooze from a Parcel, for example when it is read back from Intent
     * extras.
     */
    public static final Parcelable.Creator<Snooze> CREATOR = new Parcelable.Creator<Snooze>() {

        @Override
        public Snooze createFromParcel(Parcel source) {
            return new Snooze(source);
        }

        @Override
        public Snooze[] newArray(int size) {
            return new Snooze[size];
        }

    };

    public String get_id() {
        return id;
    }

    public int getIdInInt() {
        return Integer.parseInt(id);
    }

    public long getTime() {
        return time;
    }

    public boolean isOn() {
        return isOn;
    }

    public String getFromWhichAlarmId() {
        return fromWhichAlarmId;
    }

    public String getSoundUriInString() {
        return soundUriInString;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public boolean isVibrationIsOn() {
        return vibrationIsOn;
    }

    public int getVolume() {
        return volume;
    }

    public int getReStartDelay() {
        return reStartDelay;
    }

    /**
     * Same value as getIdInInt; the id also serves as the request code.
     */
    public int getRequestCode() {
        return Integer.parseInt(id);
    }
}
