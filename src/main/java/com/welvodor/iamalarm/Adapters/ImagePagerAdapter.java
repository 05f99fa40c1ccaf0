/*
 * Shows one ImageView page per drawable id in the array. The public constructor uses the two theme
 * images, and subclasses pass their own ids through the protected constructor.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvodor.iamalarm.R;

/**
 * Pages of images, one per theme; the page index is the theme number.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private int[] images;

    public ImagePagerAdapter(Context context) {
        this(context, new int[]{R.drawable.img_theme_1, R.drawable.img_theme_2});
    }

    protected ImagePagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The ImageView itself is the page key, so isViewFromObject compares identity and destroyItem
     * removes that view; position must be below images.length.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
