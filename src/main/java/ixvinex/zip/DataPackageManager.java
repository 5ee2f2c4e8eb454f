/*
 * Holds the directory of unpacked data images; the trailing slash lets file names be appended
 * directly.
 */
package ixvinex.zip;

public class DataPackageManager {
    // Where the game's data package is unpacked; AbstractGLTextures reads its textures here too.
    public static final String DATA_PACKAGE_DIR_IMAGE = "/data/data/fruitcut4d.fruitslice.fruit/data/imgs/";
}
