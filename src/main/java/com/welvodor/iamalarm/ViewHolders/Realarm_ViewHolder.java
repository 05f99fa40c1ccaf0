/*
 * Binds the four views of one re-alarm row for a RecyclerView; the constructor looks each up by id
 * once, so binding code can reuse them without searching again.
 */
package com.welvodor.iamalarm.ViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvodor.iamalarm.R;

public class Realarm_ViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout relativeLayoutRealarm;
    public TextView textViewRealarmTime;
    public RadioButton radioButtonRealarmChecked;
    public View viewLineRealarm;

    /**
     * Any id missing from the layout leaves its field null.
     */
    public Realarm_ViewHolder(View itemView) {
        super(itemView);
        this.relativeLayoutRealarm = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutRealarm);
        this.textViewRealarmTime = (TextView) itemView.findViewById(R.id.textViewRealarmTime);
        this.radioButtonRealarmChecked = (RadioButton) itemView.findViewById(R.id.radioButtonRealarmChecked);
        // Not cast, since the divider is kept as a plain View.
        this.viewLineRealarm = itemView.findViewById(R.id.viewLineRealarm);
    }
}
