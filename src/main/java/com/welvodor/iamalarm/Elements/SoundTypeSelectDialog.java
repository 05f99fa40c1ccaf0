/*
 * A dialog with no title bar, offering a music tab and a ringtone tab. The caller supplies a click
 * handler for each, and they are attached to the tab layouts once the dialog's view is created.
 */
package com.welvodor.iamalarm.Elements;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.welvodor.iamalarm.R;

public class SoundTypeSelectDialog extends Dialog {
    private RelativeLayout relativeLayoutMusicTab, relativeLayoutRingtoneTab;
    private View.OnClickListener musicTabClickListener, ringtoneTabClickListener;

    public SoundTypeSelectDialog(Context context, View.OnClickListener musicTabClickListener, View.OnClickListener ringtoneTabClickListener) {
        super(context);
        this.musicTabClickListener = musicTabClickListener;
        this.ringtoneTabClickListener = ringtoneTabClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, because Android rejects a window feature requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sound_select_dialog);

        initViews();
    }

    /**
     * Depends on the layout set in onCreate. Called earlier, findViewById would find no tabs and
     * the listeners couldn't be attached.
     */
    public void initViews() {
        relativeLayoutMusicTab = (RelativeLayout) findViewById(R.id.relativeLayoutMusicTab);
        relativeLayoutMusicTab.setOnClickListener(musicTabClickListener);
        relativeLayoutRingtoneTab = (RelativeLayout) findViewById(R.id.relativeLayoutRingtoneTab);
        relativeLayoutRingtoneTab.setOnClickListener(ringtoneTabClickListener);
    }
}
