/*
 * Plain holder for one audio track's metadata and optional album art, with public fields and no
 * behaviour.
 */
package com.welvodor.iamalarm.Elements;

import android.graphics.Bitmap;

public class Music
{
    public long _ID;
    public String TITLE;
    public String ALBUM;
    public long ALBUM_ID;
    public String ARTIST;
    public String DATA;
    public long DURATION;
    public String DISPLAY_NAME;

    public Bitmap ALBUMART;
}
