/*
 * Builds a row of equal-width text tabs, one per entry of TABS, and highlights the chosen tab by
 * colour and selected state. A tap both highlights its tab and tells the listener, while
 * setPosition only highlights. Code that syncs the tabs from the pager can therefore call
 * setPosition without triggering the callback again.
 */
package ixvinex.game.score;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fruitcut4d.fruitslice.fruit.R;

/** The mode tabs above the leaderboard pager: classic, time, one shot, pipeline. */
public class TopScore extends LinearLayout {
    /**
     * Package-visible so HighScorePagerAdapter takes its page count from the same array; the order
     * here is the page order.
     */
    static final int[] TABS = {R.string.classic, R.string.time, R.string.one_shot, R.string.pipeline};
    private OnClickTopScore onClickTopScore;

    public TopScore(Context context) {
        super(context);
        for (int i = 0; i < TABS.length; i++) {
            // Each listener needs its own fixed index, so i is copied to a final local.
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(0xFFFFFFFF);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(position);
                    if (onClickTopScore != null) {
                        onClickTopScore.onTopScorePosition(position);
                    }
                }
            });
            // A width of 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The first tab starts highlighted; no listener is set yet, so none is told.
        setPosition(0);
    }

    public void setOnClickTopScore(OnClickTopScore onClickTopScore) {
        this.onClickTopScore = onClickTopScore;
    }

    /** Marks the tab at position as the current one. */
    public void setPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            // A position outside 0..count-1 leaves every tab unhighlighted.
            tab.setBackgroundColor(getResources().getColor(i == position ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    public interface OnClickTopScore {
        void onTopScorePosition(int position);
    }
}
