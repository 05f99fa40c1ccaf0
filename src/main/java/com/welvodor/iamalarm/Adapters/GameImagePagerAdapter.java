package com.welvodor.iamalarm.Adapters;

import android.content.Context;

import com.welvodor.iamalarm.R;

/**
 * The ring-screen games as pages: page 0 is NORMAL (game "1"), page 1 is RANDOM (game "2").
 */
public class GameImagePagerAdapter extends ImagePagerAdapter {

    public GameImagePagerAdapter(Context context) {
        super(context, new int[]{R.drawable.img_game_normal, R.drawable.img_game_random});
    }
}
