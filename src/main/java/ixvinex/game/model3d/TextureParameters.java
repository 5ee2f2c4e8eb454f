/*
 * Defaults every texture to linear filtering with edges clamped; the fields are public, so one
 * texture can override a single setting.
 */
package ixvinex.game.model3d;

import javax.microedition.khronos.opengles.GL10;

/** GL filter and wrap settings of a texture. */
public class TextureParameters {
    public int textureMinFilter = GL10.GL_LINEAR;
    public int textureMagFilter = GL10.GL_LINEAR;
    public int textureWrapS = GL10.GL_CLAMP_TO_EDGE;
    public int textureWrapT = GL10.GL_CLAMP_TO_EDGE;
}
