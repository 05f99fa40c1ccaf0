/*
 * Holds one sound row's label and arrow image, both null until assigned.
 */
package com.welvodor.iamalarm.ViewHolders;

import android.widget.ImageView;
import android.widget.TextView;

public class Sound_ViewHolder {

    public TextView textView_Sound;
    public ImageView imageView_ArrowMusicSelect;
}
