/*
 * Records a texture's file name, its filter settings and its GL slot; isLoaded stays false and
 * textureIndex stays 0 until loading code sets them.
 */
package ixvinex.game.model3d;

/** An image file of the data directory and its GL texture slot. */
public class Texture {
    public String name;
    public boolean isLoaded;
    public int textureIndex;
    public TextureParameters _parameter;

    public Texture(String name, TextureParameters parameter) {
        this.name = name;
        this._parameter = parameter;
    }
}
