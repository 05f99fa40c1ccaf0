/*
 * Shows ReAlarmItem entries as RecyclerView rows, each with a minute label, a divider and a radio
 * button, and keeps one item checked when a row is tapped. The checked flags in mItems decide the
 * radio state whenever a row is bound. The field selected remembers the button last checked, so a
 * tap can uncheck it right away without rebinding. Each radio button's tag holds its adapter
 * position, and the click handler reads it back to find the model item.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welvodor.iamalarm.Elements.ReAlarmItem;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.ViewHolders.Realarm_ViewHolder;

import java.util.ArrayList;

public class RealarmAdapter extends RecyclerView.Adapter<Realarm_ViewHolder> {

    private ArrayList<ReAlarmItem> mItems;    //아이템 리스트
    private Context context;

    /**
     * Radio button last marked checked, either during binding or by a tap; it stays null until one
     * of those happens.
     */
    private RadioButton selected = null;

    /**
     * Holder made last by onCreateViewHolder; onBindViewHolder's parameter of the same name hides
     * this field.
     */
    private Realarm_ViewHolder holder;

    //생성자 - 아이템 리스트 설정
    public RealarmAdapter(ArrayList<ReAlarmItem> items, Context mContext) {

        mItems = items;
        context = mContext;

    }

    @Override
    public Realarm_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //인플레이션(Inflation)이란? 부풀리기라는 사전적 의미를 지닌다. 하나의 xml리소스 파일(레이아웃)로 구성된 객체에 속성을 부여하여 객체로 만드는것을 의미한다.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.realarm_row, parent, false);

        holder = new Realarm_ViewHolder(v);
        return holder;

    }

    @Override
    public void onBindViewHolder(final Realarm_ViewHolder holder, final int position) {

        // A time of 0 gets a fixed label instead of a number; for example 5 shows as "5분".
        if (mItems.get(position).getTime() == 0) {

            holder.textViewRealarmTime.setText("사용안함");
        } else {
            holder.textViewRealarmTime.setText(mItems.get(position).getTime() + "분");
        }

        // The last row hides its divider; INVISIBLE still keeps the line's space in the layout.
        if (mItems.get(position).isLastRow() == true) {
            holder.viewLineRealarm.setVisibility(View.INVISIBLE);
        } else {
            holder.viewLineRealarm.setVisibility(View.VISIBLE);
        }

        // Recycled holders are unchecked explicitly, or a reused row would keep an old check mark.
        if (mItems.get(position).isChecked() == true) {

            selected = holder.radioButtonRealarmChecked;
            selected.setChecked(true);
        } else {
            holder.radioButtonRealarmChecked.setChecked(false);
        }

        // The position at bind time is saved here so the click handler can map the button back to
        // its item.
        holder.radioButtonRealarmChecked.setTag(new Integer(position));

        holder.relativeLayoutRealarm.setOnClickListener(new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout relativeLayout = (RelativeLayout) v;
                // The radio button must be child index 1 of the row layout, or this cast fails or
                // picks the wrong view.
                RadioButton rbRealarm = (RadioButton) relativeLayout.getChildAt(1);

                // Every model flag is cleared first, so after the tap only the clicked item is
                // checked.
                for (ReAlarmItem mItem : mItems) {

                    if (mItem.isChecked() == true) {

                        mItem.setChecked(false);
                    }
                }

                int clickedPos = ((Integer) rbRealarm.getTag()).intValue();

                // The previously checked button is unchecked on screen, since no rebind happens.
                if (selected != null) {

                    selected.setChecked(false);
                    mItems.get(clickedPos).setChecked(false);
                }

                rbRealarm.setChecked(true);
                selected = rbRealarm;
                mItems.get(clickedPos).setChecked(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
