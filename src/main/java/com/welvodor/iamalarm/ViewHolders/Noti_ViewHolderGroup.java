/*
 * Holds a group row's title and arrow text views, both null until assigned.
 */
package com.welvodor.iamalarm.ViewHolders;

import android.widget.TextView;

public class Noti_ViewHolderGroup {

    public TextView textView_Title;
    public TextView textView_Arrow;

}
