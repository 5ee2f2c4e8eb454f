/*
 * Lists the main background ids; the array is public and mutable.
 */
package ixvinex.game.utils;

public class BackgroundUtils {
    // Ids of the main backgrounds; id n is the image file "bg0" + n + ".png".
    public static int[] idBgMain = {1, 2, 3, 4, 5};
}
