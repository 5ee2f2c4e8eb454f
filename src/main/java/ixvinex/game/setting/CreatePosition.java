/*
 * Converts design coordinates to screen pixels by scaling each axis separately, so shapes stretch
 * when the screen's aspect ratio differs.
 */
package ixvinex.game.setting;

import android.graphics.RectF;

/** Scales design units of a 1280 x 720 landscape screen to the display's pixels. */
public class CreatePosition {
    private static final float DESIGN_WIDTH = 1280f;
    private static final float DESIGN_HEIGHT = 720f;

    public int getWidthScreen(float width, int screenWidth) {
        // On a 1920-wide screen, a design width of 640 gives 640 * 1920 / 1280 = 960; the cast
        // drops any fraction.
        return (int) (width * screenWidth / DESIGN_WIDTH);
    }

    public int getHeightScreen(float height, int screenHeight) {
        return (int) (height * screenHeight / DESIGN_HEIGHT);
    }

    public RectF position(RectF rect, int screenWidth, int screenHeight) {
        float sx = screenWidth / DESIGN_WIDTH, sy = screenHeight / DESIGN_HEIGHT;
        return new RectF(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy);
    }
}
