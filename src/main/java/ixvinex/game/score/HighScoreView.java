/*
 * Builds the high-score popup in code inside a RelativeLayout. After inflating setting_view into
 * itself, it measures the screen and places each child at an absolute position scaled through
 * CreatePosition from design units in which the popup panel is 809 by 519. The panel sits centred,
 * with the TopScore strip and a ViewPageCustom pager stacked inside it and a back button and a
 * ninja image placed on top. The strip and pager are kept in step both ways, and a back-button
 * click is passed to the OnListenerClickHighScore set by the host.
 */
package ixvinex.game.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fruitcut4d.fruitslice.fruit.R;

import ixvinex.game.setting.CreatePosition;
import ixvinex.game.setting.ImagePagerAdapter;

public class HighScoreView extends RelativeLayout implements View.OnClickListener {
    private Context ctx;
    private ImageView imageHighScore;
    private ImageView imageBack;

    private ImageView imageTime, imageClass, imageOneShot, imagePipLine;
    private ImageView imageNinja;
    private ViewPageCustom viewPager;
    private TopScore topScore;

    private CreatePosition cp;
    private int dp_w;
    /**
     * Screen size in pixels from the default display, used as the target size for every scaling
     * call.
     */
    private int dp_h;

    public void setOnListenerClickHighScore(OnListenerClickHighScore onListenerClickHighScore) {
        this.onListenerClickHighScore = onListenerClickHighScore;
    }

    private OnListenerClickHighScore onListenerClickHighScore;

    public HighScoreView(Context context) {
        super(context);
        init(context);
    }

    public HighScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HighScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Display.getSize needs API 13, hence the annotation; dp_w and dp_h must be set before
     * initView runs.
     */
    @TargetApi(13)
    private void init(Context ctx) {
        this.ctx = ctx;
        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.setting_view, this);
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display dp = wm.getDefaultDisplay();
        Point size = new Point();
        dp.getSize(size);
        dp_w = size.x;
        dp_h = size.y;
        cp = new CreatePosition();
        initView();
    }

    private void initView() {
        imageBack = new ImageView(ctx);
        imageBack.setOnClickListener(this);

        imageHighScore = new ImageView(ctx);

        imageHighScore.setEnabled(false);
        imageHighScore.setFocusableInTouchMode(false);
        imageHighScore.setFocusable(false);

        imageNinja = new ImageView(ctx);
        imageNinja.setOnClickListener(this);
        imageTime = new ImageView(ctx);
        imageTime.setOnClickListener(this);
        imageClass = new ImageView(ctx);
        imageClass.setOnClickListener(this);
        imageOneShot = new ImageView(ctx);
        imageOneShot.setOnClickListener(this);
        imagePipLine = new ImageView(ctx);
        imagePipLine.setOnClickListener(this);

        topScore = new TopScore(ctx);

        //BEGIN DRAW VIEW
        setImageView(imageHighScore, R.drawable.bgr_popup_highscore, dp_w / 2 - cp.getWidthScreen(809f, dp_w) / 2f, dp_h / 2 - cp.getHeightScreen(519f, dp_h) / 2f, 809f, 519f);

        // The panel has already been placed by the call above, and the strip, pager and ninja
        // positions below read its getX and getY, so that call must stay first.
        setImageView(imageBack, R.drawable.back_btn, cp.getWidthScreen(25f, dp_w), cp.getHeightScreen(25f, dp_h), 74.4f, 62.4f);

        //topscore
        int wTopScore = cp.getWidthScreen(809f, dp_w) - cp.getWidthScreen(7.5f, dp_w) * 2;
        // The strip spans the panel width less 7.5 units on each side and starts 115.5 units below
        // the panel top.
        int hTopScore = cp.getHeightScreen(68f, dp_h);
        float xTopScore = imageHighScore.getX() + cp.getWidthScreen(7.5f, dp_w);
        float yTopScore = imageHighScore.getY() + cp.getHeightScreen(115.5f, dp_h);

        topScore.setX(xTopScore);
        topScore.setY(yTopScore);

        // Children added later draw above earlier ones, so the strip, pager and ninja appear over
        // the panel.
        addView(topScore, wTopScore, hTopScore);

        topScore.setOnClickTopScore(new TopScore.OnClickTopScore() {
            @Override
            public void onTopScorePosition(int position) {
                System.out.println("onTopScorePosition" + position);
                // Tapping a tab in the strip scrolls the pager to that page with animation;
                // onPageSelected below moves the strip back in step when the user swipes.
                viewPager.setCurrentItem(position, true);
            }
        });

        viewPager = new ViewPageCustom(ctx);
        viewPager.setId(R.id.vpPager);

        int wViewPager = cp.getWidthScreen(809f, dp_w) - cp.getWidthScreen(7.5f, dp_w) * 2;
        // The pager takes what remains of the 519-unit panel below the strip, less a 61-unit
        // bottom margin: in design units 519 − 115.5 − 68 − 61 = 274.5, before scaling and integer
        // rounding.
        int hViewPager = cp.getHeightScreen(519f, dp_h) - (int) (topScore.getY() + hTopScore - imageHighScore.getY()) - cp.getHeightScreen(61f, dp_h);

        float xViewPager = imageHighScore.getX() + cp.getWidthScreen(7.5f, dp_w);
        float yViewPager = topScore.getY() + hTopScore;

        viewPager.setX(xViewPager);
        viewPager.setY(yViewPager);

        addView(viewPager, wViewPager, hViewPager);

        // The 294-unit-tall ninja is placed 294 units above the panel bottom so that its lower
        // edge meets the panel's lower edge.
        setImageView(imageNinja, R.drawable.ninja, cp.getWidthScreen(25f, dp_w), imageHighScore.getY() + cp.getHeightScreen(519f, dp_h) - cp.getHeightScreen(294f, dp_h), 206f, 294f);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("setOnPageChangeListener" + position);
                topScore.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setImageView(ImageView imageView, int idImage, float positionX, float positionY, float wImage, float hImage) {
        // Only the size comes from CreatePosition.position on a rectangle at the origin; the
        // position is used as given, and width and height are truncated to whole pixels.
        RectF rect = cp.position(new RectF(0f, 0f, wImage, hImage), dp_w, dp_h);
        imageView.setImageResource(idImage);
        imageView.setX(positionX);
        imageView.setY(positionY);
        addView(imageView, (int) rect.width(), (int) rect.height());

    }


    @Override
    public void onClick(View v) {
        // Only the back button reaches the callback.
        if (v == imageBack) {
            if (onListenerClickHighScore != null) {
                onListenerClickHighScore.onBack();
            }
        }
    }

    /**
     * Replaces the adapter on the inner pager, which the activity otherwise sets through
     * getViewPager.
     */
    public void setAdapter(ImagePagerAdapter imagePagerAdapter) {
        viewPager.setAdapter(imagePagerAdapter);
    }

    public ViewPageCustom getViewPager() {
        return viewPager;
    }

    public interface OnListenerClickHighScore {
        void onBack();
    }

}
