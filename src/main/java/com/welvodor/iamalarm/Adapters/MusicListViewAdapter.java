/*
 * Lists music items with album art, title, artist and album, each with an add button. Pressing the
 * button stores that item through MusicDataBaseManager and finishes the hosting screen, so the
 * adapter must be built with a MusicSelectionActivity as its context. setSource swaps in a new
 * list and refreshes the rows.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvodor.iamalarm.Activities.MusicSelectionActivity;
import com.welvodor.iamalarm.Elements.Music;
import com.welvodor.iamalarm.Managers.MusicDataBaseManager;
import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.ViewHolders.Music_ViewHolder;

import java.util.List;

public class MusicListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Music> musicList;
    private MusicDataBaseManager musicDataBaseManager;

    public MusicListViewAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.musicDataBaseManager = new MusicDataBaseManager(context, null, null, -1);
    }

    /**
     * The raw List parameter is stored unchecked; its elements must be Music objects, since
     * getView reads them as such.
     */
    public void setSource(List musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList!=null?musicList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a null list give null here, whereas getView reads the list
        // directly.
        return (musicList != null && position >=0 && musicList.size() > position) ? musicList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Music_ViewHolder viewHolder;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.music_listview_row, parent, false);
            viewHolder = new Music_ViewHolder();
            viewHolder.imageView_Thumbnail = (ImageView)convertView.findViewById(R.id.imageView_Thumbnail);
            viewHolder.textView_Title = (TextView)convertView.findViewById(R.id.textView_Title);
            viewHolder.textView_Artist = (TextView)convertView.findViewById(R.id.textView_Artist);
            viewHolder.textView_Album = (TextView)convertView.findViewById(R.id.textView_Album);
            viewHolder.imageView_Add = (ImageView)convertView.findViewById(R.id.imageView_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Music_ViewHolder) convertView.getTag();
        }

        final Music music = musicList.get(position);

        viewHolder.imageView_Thumbnail.setImageBitmap(music.ALBUMART);
        viewHolder.textView_Title.setText(music.TITLE);
        viewHolder.textView_Artist.setText(music.ARTIST);
        viewHolder.textView_Album.setText(music.ALBUM);
        // The listener is replaced on each bind, so a recycled row adds the item it currently
        // shows.
        viewHolder.imageView_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the activity is finished. The cast throws
                // ClassCastException for any other context type.
                musicDataBaseManager.insertSelectedMusic(music);
                ((MusicSelectionActivity)context).finish();
            }
        });

        return convertView;
    }
}
