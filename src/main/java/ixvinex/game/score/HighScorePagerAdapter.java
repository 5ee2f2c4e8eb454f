/*
 * Creates one leaderboard fragment per TopScore tab and passes the page position to it, so adding
 * an entry to TABS adds a page. FragmentPagerAdapter calls getItem only when no fragment exists
 * yet for that position.
 */
package ixvinex.game.score;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** One leaderboard page per mode, in TopScore's tab order. */
public class HighScorePagerAdapter extends FragmentPagerAdapter {
    public HighScorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HighScoreFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TopScore.TABS.length;
    }
}
