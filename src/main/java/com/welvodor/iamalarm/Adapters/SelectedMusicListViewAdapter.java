/*
 * Fills a ListView with the titles of a Music list and shows an arrow on at most one row.
 * setSource swaps in the list and the display state, then asks the ListView to redraw. getView
 * reuses row views through a Sound_ViewHolder kept in each view's tag. The state and the selected
 * position are static: every instance of this class shares them, apart from the matching fields of
 * RingtoneListViewAdapter.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvodor.iamalarm.Elements.Music;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.ViewHolders.Sound_ViewHolder;

import java.util.List;

public class SelectedMusicListViewAdapter extends BaseAdapter
{
    private List<Music> selectedMusicList;

    private LayoutInflater inflater;
    private Context context;

    private static final int NOT_SELECTED = -1;
    private static final int LISTVIEW_SELECTED_MUSIC = 0;
    private static final int LISTVIEW_RINGTONE= 1;

    /**
     * Static, so setSource on any instance changes which row shows the arrow for all instances.
     */
    private static int LISTVIEW_STATE = NOT_SELECTED;
    private static int LISTVIEW_SELECTED_POSITION = NOT_SELECTED;

    public SelectedMusicListViewAdapter(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Takes a raw List, so its items must be Music or getView fails on the cast; a position of -1
     * (NOT_SELECTED) shows no arrow.
     */
    public void setSource(List selectedMusicList, int listview_state, int listview_selected_position)
    {
        this.selectedMusicList = selectedMusicList;
        LISTVIEW_STATE = listview_state;
        LISTVIEW_SELECTED_POSITION = listview_selected_position;

        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A list that is still null counts as empty, so nothing is drawn before setSource.
        return (selectedMusicList != null) ? selectedMusicList.size() : 0;
    }

    @Override
    public Object getItem(int i)
    {
        // A null list or an index out of range gives null instead of an exception.
        if ((selectedMusicList != null) && (i >= 0 && i < selectedMusicList.size()))
        {
            return selectedMusicList.get(i);
        }
        else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        Sound_ViewHolder sound_viewHolder;

        // A row is inflated only when no recycled view is offered; the holder goes into the tag so
        // reused rows skip findViewById.
        if (view == null)
        {
            view = inflater.inflate(R.layout.sound_listview_row, viewGroup, false);
            sound_viewHolder = new Sound_ViewHolder();
            sound_viewHolder.textView_Sound = (TextView) view.findViewById(R.id.textView_Title);
            sound_viewHolder.imageView_ArrowMusicSelect = (ImageView) view.findViewById(R.id.imageView_ArrowMusicSelect);
            view.setTag(sound_viewHolder);
        }
        else
        {
            sound_viewHolder = (Sound_ViewHolder)view.getTag();
        }

        sound_viewHolder.textView_Sound.setText(selectedMusicList.get(i).TITLE);

        // The arrow shows only in state LISTVIEW_SELECTED_MUSIC (0) and only on the selected
        // position.
        if (i == LISTVIEW_SELECTED_POSITION && LISTVIEW_STATE == LISTVIEW_SELECTED_MUSIC)
        {
            sound_viewHolder.imageView_ArrowMusicSelect.setVisibility(View.VISIBLE);
        }
        else
        {
            // The arrow is hidden explicitly so a recycled row doesn't keep it.
            sound_viewHolder.imageView_ArrowMusicSelect.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
