/*
 * Holds the single text view of one child row; it starts null.
 */
package com.welvodor.iamalarm.ViewHolders;

import android.widget.TextView;

public class Noti_ViewHolderChild {

    public TextView textView_Specific;

}
