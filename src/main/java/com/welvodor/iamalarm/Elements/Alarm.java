/*
 * Holds one alarm's settings and passes them between components as a Parcelable. Alarms are made
 * through AlarmBuilder, which takes its defaults from the current clock and the system ringtone.
 * They are rebuilt from a Parcel by reading the fields in the same order writeToParcel wrote them.
 * The time of day is stored as seconds since midnight, and the getters turn it into hour, minute,
 * 12-hour text and a Calendar time. The seven weekday flags are given out as a 0/1 string, and the
 * id, a millisecond count by default, also yields the request code.
 */
package com.welvodor.iamalarm.Elements;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import java.util.Calendar;

public class Alarm implements Parcelable {
    /**
     * Indexed by reStartIndex, so valid indexes run from 0 to 8.
     */
    public static final int[] RESTART_DELAY = {
            0, 1, 3, 5, 10, 15, 20, 25, 30
    };
    /**
     * Android uses this to rebuild an Alarm from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
    private String id;
    private boolean isOn;
    private int time; // 자정부터의 초
    /**
     * Seven flags, one per day, in the same order as the characters of getDaysString.
     */
    private boolean[] days;
    private String soundUriInString;
    private String soundTitle;
    private boolean vibrationIsOn;
    private int reStartIndex;
    private String game;
    private int volume;
    /**
     * Set by default to the current epoch milliseconds when the builder is made.
     */
    private long setTime;

    /**
     * The days array is taken by reference, so a setDays call on the same builder after build()
     * also changes this alarm.
     */
    private Alarm(AlarmBuilder builder) {
        id = builder.id;
        isOn = builder.isOn;
        time = builder.time;
        days = builder.days;
        soundUriInString = builder.soundUriInString;
        soundTitle = builder.soundTitle;
        vibrationIsOn = builder.vibrationIsOn;
        reStartIndex = builder.reStartIndex;
        game = builder.game;
        volume = builder.volume;
        setTime = builder.setTime;
    }

    public Alarm(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads must follow writeToParcel's order exactly, and booleans travel as the ints 1 and 0.
     * readBooleanArray fills an existing array, so days is allocated with length 7 first.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        isOn = in.readInt() == 1;
        time = in.readInt();
        days = new boolean[7];
        in.readBooleanArray(days);
        soundUriInString = in.readString();
        soundTitle = in.readString();
        vibrationIsOn = in.readInt() == 1;
        reStartIndex = in.readInt();
        game = in.readString();
        volume = in.readInt();
        setTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in readFromParcel; changing one means changing
        // the other.
        dest.writeString(id);
        dest.writeInt(isOn ? 1 : 0);
        dest.writeInt(time);
        dest.writeBooleanArray(days);
        dest.writeString(soundUriInString);
        dest.writeString(soundTitle);
        dest.writeInt(vibrationIsOn ? 1 : 0);
        dest.writeInt(reStartIndex);
        dest.writeString(game);
        dest.writeInt(volume);
        dest.writeLong(setTime);
    }

    @Override
    public String toString() {
        // volume and setTime are not included in this text.
        return "id=" + id + " isOn=" + isOn + " time=" + time + " days=" + getDaysString()
                + " restart=" + reStartIndex
                + " soundUriString=" + soundUriInString + " soundTitle=" + soundTitle
                + " vibrationIsOn=" + vibrationIsOn
                + " game=" + game;
    }

    public boolean isAfternoon() { // AM or PM indicator
        // 43200 seconds is 12 * 3600, so any time from noon on counts as afternoon.
        return time >= 43200;
    }

    public int getHour() { // sec to hour
        // Integer division; for example 45900 gives hour 12, and the minute is (45900 % 3600) / 60
        // = 2700 / 60 = 45.
        return time / 3600;
    }

    public int getMinute() {
        return (time % 3600) / 60;
    }

    public int getReStartDelay() {
        // Throws ArrayIndexOutOfBoundsException when reStartIndex is outside 0 to 8.
        return RESTART_DELAY[reStartIndex];
    }

    public void setReStartIndex(int reStartIndex) {
        this.reStartIndex = reStartIndex;
    }

    public static class AlarmBuilder {
        private final String id;
        private boolean isOn;
        private int time;
        private boolean[] days;
        private String soundUriInString;
        private String soundTitle;
        private boolean vibrationIsOn;
        private int reStartIndex;
        private String game;
        private int volume;
        private long setTime;

        /**
         * Defaults: id from the current milliseconds, the current time to the minute (07:30 gives
         * 30*60 + 7*3600 = 27000), no days, the system default ringtone, vibration on, restart
         * index 0, game "1" and volume 99.
         */
        public AlarmBuilder() {
            Calendar calendar = Calendar.getInstance();
            int intHour = calendar.get(Calendar.HOUR_OF_DAY);
            int intMin = calendar.get(Calendar.MINUTE);

            id = Long.toString(System.currentTimeMillis());
            isOn = true;
            time = intMin * 60 + intHour * 3600;
            days = new boolean[]{false, false, false, false, false, false, false};
            soundUriInString = Settings.System.DEFAULT_RINGTONE_URI.toString();
            soundTitle = null;
            vibrationIsOn = true;
            reStartIndex = 0;
            game = "1";
            volume = 99;
            setTime = System.currentTimeMillis();
        }

        /**
         * The same defaults as the no-argument builder, except that the id is given.
         */
        public AlarmBuilder(String id) {
            Calendar calendar = Calendar.getInstance();
            int intHour = calendar.get(Calendar.HOUR_OF_DAY);
            int intMin = calendar.get(Calendar.MINUTE);

            this.id = id;
            isOn = true;
            time = intMin * 60 + intHour * 3600;
            days = new boolean[]{false, false, false, false, false, false, false};
            soundUriInString = Settings.System.DEFAULT_RINGTONE_URI.toString();
            soundTitle = null;
            vibrationIsOn = true;
            reStartIndex = 0;
            game = "1";
            volume = 99;
            setTime = System.currentTimeMillis();
        }

        public AlarmBuilder setOn(boolean on) {
            this.isOn = on;
            return this;
        }

        public AlarmBuilder setTime(int time) {
            this.time = time;
            return this;
        }

        /**
         * Reads one character per day: '1' sets the flag, '0' clears it and any other character
         * leaves it as it was. A string longer than 7 throws, and a shorter one leaves the
         * remaining days unchanged.
         */
        public AlarmBuilder setDays(String serializedDayString) {
            for (int i = 0; i < serializedDayString.length(); i++) {
                if (serializedDayString.charAt(i) == '1') {
                    days[i] = true;
                } else if (serializedDayString.charAt(i) == '0') {
                    days[i] = false;
                }
            }
            return this;
        }

        public AlarmBuilder setSoundUriInString(String soundUriInString) {
            this.soundUriInString = soundUriInString;
            return this;
        }

        public AlarmBuilder setSoundTitle(String soundTitle) {
            this.soundTitle = soundTitle;
            return this;
        }

        public AlarmBuilder setVibrationIsOn(boolean vibrationIsOn) {
            this.vibrationIsOn = vibrationIsOn;
            return this;
        }

        public AlarmBuilder setReStartIndex(int reStartIndex) {
            this.reStartIndex = reStartIndex;
            return this;
        }

        public AlarmBuilder setGame(String game) {
            this.game = game;
            return this;
        }

        public AlarmBuilder setVolume(int volume) {
            this.volume = volume;
            return this;
        }

        public AlarmBuilder setSetTime(long setTime) {
            this.setTime = setTime;
            return this;
        }

        public Alarm build() {
            return new Alarm(this);
        }
    }

    public boolean isRepeat() {
        // An alarm repeats when at least one day flag is set.
        return !getDaysString().equals("0000000");
    }

    /**
     * 12-hour text without AM/PM, which isAfternoon supplies: hours 0 and 12 show "12" and hours 1
     * to 9 get a leading zero. For example 49500 seconds gives hour 13, then 1, so the text is "01
     * : 45".
     */
    public String getTimeString() {
        String timeInString = "";

            int hour = getHour();
            if (hour >= 12 && hour <= 23)
                hour -= 12;
            if (hour == 0)
                timeInString = "12";
            else if (1 <= hour && hour <= 9)
                timeInString = "0" + hour;
            else if (10 <= hour && hour <= 11)
                timeInString = "" + hour;

        return timeInString + " : " + (getMinute() > 9 ? getMinute() : "0" + getMinute());
    }

    public String getDaysString() {
        String daysString = "";
        for (int i = 0; i < 7; i++) {
            if (days[i] == true) {
                daysString += "1";
            } else {
                daysString += "0";
            }
        }
        return daysString;
    }

    /**
     * The id is parsed as a long and divided by 1000 before the int cast; for example
     * "123456789012" gives 123456789. A non-numeric id throws NumberFormatException.
     */
    public int getRequestCode() {
        return (int) (Long.parseLong(id) / 1000);
    }

    public long getTimeInMills() {
        // Uses today's date with the alarm's hour and minute and seconds set to 0; milliseconds
        // keep their current value, and the result can lie in the past.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, getHour());
        calendar.set(Calendar.MINUTE, getMinute());
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public String getId() {
        return id;
    }

    public boolean isOn() {
        return isOn;
    }

    public int getTime() {
        return time;
    }

    @Deprecated
    public boolean[] getDays() {
        return days;
    }

    public boolean isAlarmOnThatDay(int index) {
        // index runs from 0 to 6, in the same order as getDaysString.
        return days[index];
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

    public int getReStartIndex() {
        return reStartIndex;
    }

    public String getGame() {
        return game;
    }

    public int getVolume() {
        return volume;
    }

    public long getSetTime() {
        return setTime;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setVibrationIsOn(boolean vibrationIsOn) {
        this.vibrationIsOn = vibrationIsOn;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setSoundUriInString(String soundUriInString) {
        this.soundUriInString = soundUriInString;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public void setAlarmOnDay(int index, boolean value) {
        days[index] = value;
    }

}
