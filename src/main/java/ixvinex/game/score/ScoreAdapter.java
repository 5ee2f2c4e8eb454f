/*
 * Lets a ListView show leaderboard rows by borrowing the row holder of LeaderboardAdapter, which
 * is built on the same list, so both count the same rows. New rows are created through that
 * adapter, and the holder is kept in the view's tag so a recycled view can be reused.
 */
package ixvinex.game.score;

import acitivty.adapter.LeaderboardAdapter;
import acitivty.model.Rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Shows the leaderboard rows in a ListView, drawn by LeaderboardAdapter's holder. */
public class ScoreAdapter extends BaseAdapter {
    private List<Rank.data> list;
    private LeaderboardAdapter leaderboardAdapter;

    public ScoreAdapter(List<Rank.data> list, Context context) {
        this.list = list;
        this.leaderboardAdapter = new LeaderboardAdapter(context, list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeaderboardAdapter.BetHolder holder;
        if (convertView == null) {
            holder = (LeaderboardAdapter.BetHolder) leaderboardAdapter.onCreateViewHolder(parent, 0);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (LeaderboardAdapter.BetHolder) convertView.getTag();
        }
        // Runs for new and reused rows alike, so binding must set every field of the row; the
        // tests check that a reused top-three row loses its colour.
        holder.bindData(position);
        return convertView;
    }
}
