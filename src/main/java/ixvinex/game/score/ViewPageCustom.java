/*
 * A ViewPager with only the Context constructor, so it is built in code.
 */
package ixvinex.game.score;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class ViewPageCustom extends ViewPager {
    public ViewPageCustom(Context context) {
        super(context);
    }
}
