/*
 * Shows a fixed array of image resources as pager pages, making a fresh ImageView whenever the
 * pager asks for a page and removing it when the page is dropped.
 */
package ixvinex.game.setting;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** One page per image resource. */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] images;

    public ImagePagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity and destroyItem casts the key back to a View.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
