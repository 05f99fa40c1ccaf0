package com.welvodor.iamalarm.Elements;

/**
 * One row of the re-alarm dialog: a delay in minutes from Alarm.RESTART_DELAY.
 */
public class ReAlarmItem {

    private int time;
    private boolean checked;
    private boolean lastRow;

    public ReAlarmItem(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLastRow() {
        return lastRow;
    }

    public void setLastRow(boolean lastRow) {
        this.lastRow = lastRow;
    }
}
