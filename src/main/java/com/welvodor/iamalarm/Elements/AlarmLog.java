/*
 * Fixed record of one alarm event: its date fields, two time values, an elapsed time and whether
 * it was turned off manually. All values are set in the constructor and only read through getters,
 * so a changed entry needs a new object.
 */
package com.welvodor.iamalarm.Elements;

public class AlarmLog {
    private int year;
    private int month;
    private int day;
    private int time;
    private int set_time;
    private int elapsed_time;
    private boolean off_manually;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTime() {
        return time;
    }

    public int getSet_time() {
        return set_time;
    }

    public int getElapsed_time() {
        return elapsed_time;
    }

    public boolean isOff_manually() {
        return off_manually;
    }

    public AlarmLog(int year, int month, int day, int time, int set_time, int elapsed_time, boolean off_manually) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.time = time;
        this.set_time = set_time;
        this.elapsed_time = elapsed_time;
        this.off_manually = off_manually;
    }
}
