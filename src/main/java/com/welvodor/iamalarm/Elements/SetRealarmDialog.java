/*
 * A dialog with no title bar, holding Cancel and Save buttons. The caller passes both click
 * handlers in, and they are attached once the layout is inflated.
 */
package com.welvodor.iamalarm.Elements;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welvodor.iamalarm.R;

public class SetRealarmDialog extends Dialog {
    private Button buttonCancel, buttonSave;
    private View.OnClickListener cancelClickListener, saveClickListener;

    public SetRealarmDialog(Context context, View.OnClickListener cancelClickListener, View.OnClickListener saveClickListener) {
        super(context);
        this.cancelClickListener = cancelClickListener;
        this.saveClickListener = saveClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects a window feature requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_realarm_dialog);

        initViews();
    }

    /**
     * Needs the layout set in onCreate. Called before that, findViewById finds no buttons.
     */
    public void initViews() {
        buttonCancel = (Button) findViewById(R.id.button_relarm_cancel);
        buttonCancel.setOnClickListener(cancelClickListener);

        buttonSave = (Button) findViewById(R.id.button_relarm_save);
        buttonSave.setOnClickListener(saveClickListener);
    }
}
