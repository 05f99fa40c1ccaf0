/*
 * Holds one music row's views, a thumbnail, three text labels and an add image, all null until
 * assigned.
 */
package com.welvodor.iamalarm.ViewHolders;

import android.widget.ImageView;
import android.widget.TextView;

public class Music_ViewHolder {

    public ImageView imageView_Thumbnail;
    public TextView textView_Title;
    public TextView textView_Artist;
    public TextView textView_Album;
    public ImageView imageView_Add;

}
