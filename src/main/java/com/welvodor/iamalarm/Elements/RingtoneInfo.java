/*
 * Pairs a ringtone's display title with its sound URI.
 */
package com.welvodor.iamalarm.Elements;

import android.net.Uri;

public class RingtoneInfo {
    public String Title;
    public Uri uri;
}
