/*
 * Shows a ranked list of players in a RecyclerView, with one row_leaderboard row for each
 * Rank.data entry. Every row is a BetHolder: onBindViewHolder hands it the position, and the
 * holder reads the entry straight from the adapter's list. It then colours the top three ranks and
 * fills in the rank number, avatar, country flag, name and score, with both images loaded through
 * Glide.
 */
package acitivty.adapter;

import acitivty.model.Rank;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fruitcut4d.fruitslice.fruit.R;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept as given, not copied; its size is the row count, so changes to it appear only after the
     * adapter is notified.
     */
    private List<Rank.data> list;

    public LeaderboardAdapter(Context context, List<Rank.data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new BetHolder(inflater.inflate(R.layout.row_leaderboard, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BetHolder.
        BetHolder betHolder = (BetHolder) holder;
        betHolder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An inner, non-static class, so bindData can read the adapter's list by position.
     */
    public class BetHolder extends RecyclerView.ViewHolder {
        private Context context;

        private TextView lbl_number, lbl_name, lbl_score;
        private ImageView img_avatar, img_country_flag;
        private View flag;

        public BetHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;

            flag = itemView.findViewById(R.id.flag);
            lbl_number = (TextView) itemView.findViewById(R.id.lbl_number);
            img_avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            lbl_name = (TextView) itemView.findViewById(R.id.lbl_name);
            lbl_score = (TextView) itemView.findViewById(R.id.lbl_score);
            img_country_flag = (ImageView) itemView.findViewById(R.id.img_coutry_flag);
        }

        public void bindData(int position) {
            Rank.data data = list.get(position);
            // Only non-null entries are bound.
            if (data != null) {
                // Positions 0, 1 and 2 are ranks 1 to 3. They get red, the orange colour resource
                // and green, applied to both the side flag and the rank number.
                switch (position) {
                    case 0:
                        flag.setBackgroundColor(Color.RED);
                        lbl_number.setTextColor(Color.RED);
                        break;
                    case 1:
                        flag.setBackgroundColor(context.getResources().getColor(R.color.orange));
                        lbl_number.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    case 2:
                        flag.setBackgroundColor(Color.GREEN);
                        lbl_number.setTextColor(Color.GREEN);
                        break;
                    default:
                        // A reused row may carry a top-three colour: clear it.
                        flag.setBackgroundColor(Color.TRANSPARENT);
                        lbl_number.setTextColor(Color.WHITE);
                        break;
                }

                //position=index, neu xep rank tu 1 -> +1
                lbl_number.setText(position + 1 + "");

                //Show hinh anh
                Glide.with(context)
                        .load(data.getAvatar())
                        .centerCrop()
                        .placeholder(R.drawable.img_preview)
                        .into(img_avatar);

                //Show hinh anh dai dien theo quoc gia
                Glide.with(context)
                        .load(data.getCountry_flag())
                        .centerCrop()
                        .placeholder(R.drawable.img_preview)
                        .into(img_country_flag);

                lbl_name.setText(data.getName());
                // The score is placed inside HTML markup so that only the number shows in bold;
                // for example, score 1200 shows the label text followed by a bold 1200.
                lbl_score.setText(Html.fromHtml("Điểm số: <b>" + data.getScore() + "</b>"));
            }
        }

    }

}
