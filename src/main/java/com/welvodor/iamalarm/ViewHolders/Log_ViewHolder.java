/*
 * Holds the three text views of one log row; each field stays null until assigned.
 */
package com.welvodor.iamalarm.ViewHolders;

import android.widget.TextView;

public class Log_ViewHolder {

    public TextView textView_Date;
    public TextView textView_Time;
    public TextView textView_Delayed;
}
