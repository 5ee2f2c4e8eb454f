/*
 * Keeps a subclass-supplied array of Texture descriptors next to a parallel array of OpenGL ES
 * texture names, and uploads each texture's bitmap only when it is needed. A subclass hands its
 * descriptors to initPreloading, which numbers them by array position. genGLTexture must then run
 * on the GL thread to create the names. After that, loadTextures can upload in time-limited
 * batches, and bindTexture uploads any texture still missing before binding it. The isLoaded flag
 * on each Texture is the shared state that lets these paths skip finished work, and genGLTexture
 * resets it.
 */
package ixvinex.game.model3d;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractGLTextures {
	private String TAG = "AbstractGLTextures";
	
	public static final int GROUP_DEFAULT = 0;
	public static final String PUBIMGS = "imgs/";
	public static final String HIDDEN = "hidden/";
	protected Resources resource;
	protected String imagePath;
	
	protected int[] gltextures = null;
	protected Texture[] textures = null;
	
	/**
	 * assign textures for loading
	 * @param resource
	 * @param imagePath
	 * @param maxlength
	 */
	public AbstractGLTextures(Resources resource, String imagePath , int maxlength){
		this.resource =  resource;
		this.imagePath = imagePath; 
		// Sized once here, while genGLTexture generates one name per texture, so the texture array
		// must not be longer than maxlength.
		this.gltextures = new int[maxlength];
	}
	
	public Texture getGLTexture(int id){
		return textures[id];
	}
	
	/**
	 * Loads textures until a time budget of 30 ms is used up.
	 * @return true once every texture has been handled in a single pass
	 */
	public boolean loadTextures(final Resources pResources, final GL10 pGL) throws IOException {
		boolean ret = false;
		if (textures != null){
			long start = System.nanoTime();
			int length =  textures.length;
			for (int i = 0; i < length; i++){
				assureLoaded(i, pGL);
				// 30L * 1000000L is 30 ms in nanoseconds, checked after each texture, so one slow
				// upload can overrun it. With five textures taking 10 ms each, the check after the
				// fourth sees 40 ms and returns false; the next call skips the four loaded ones
				// and finishes.
				if ((System.nanoTime() - start) > 30L * 1000000L){
					return ret;
				}
			}
			ret = true;
		}
		return ret;
	}
	
	public void genGLTexture(final GL10 gl){
		// Every texture is marked unloaded because the old names are deleted below, so each one is
		// uploaded again on its next bind or loadTextures pass.
		for(Texture t: textures){
			t.isLoaded = false;
		}
		int length = textures.length;
		gl.glEnable(GL10.GL_TEXTURE_2D);	
		gl.glDeleteTextures(length, gltextures, 0);
		gl.glGenTextures(length, gltextures, 0);
	}
	
	/**
	 * sub class must input the texture data.
	 * @param textures
	 */
	protected abstract void initLoadingPreffer(Texture[] textures);
	
	/**
	 * Init before loading process
	 */
	public abstract void prepareLoading();
	
	protected void initPreloading(Texture[] textures){
		int imgLength = textures.length;
		this.textures = textures;
		for (int i=0;i<imgLength;i++){
			// The index ties each Texture to its slot in gltextures, which bindTexture(Texture,
			// GL10) relies on.
			textures[i].textureIndex = i;
		}
	}
	
	public void bindTexture(Texture t, GL10 gl){
		assureLoaded(t.textureIndex, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, gltextures[t.textureIndex]);
	}
	
	public void bindTexture(int tIndex, GL10 gl){
		assureLoaded(tIndex, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, gltextures[tIndex]);
	}
	
	protected void assureLoaded(int textref, GL10 gl) {
		Texture t = textures[textref];
		if (!t.isLoaded){
			Bitmap bitmap;
			try {
				bitmap = perseBitmap(resource.getAssets(), t);
				// A null bitmap or a caught IOException leaves isLoaded false, so the load is
				// tried again on every later bind or pass.
				if (bitmap != null){
					TextureParameters param = t._parameter;
					gl.glBindTexture(GL10.GL_TEXTURE_2D,
							gltextures[textref]);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MIN_FILTER,
							param.textureMinFilter);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_MAG_FILTER,
							param.textureMagFilter);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_WRAP_S, param.textureWrapS);
					gl.glTexParameterx(GL10.GL_TEXTURE_2D,
							GL10.GL_TEXTURE_WRAP_T, param.textureWrapT);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
					// Reads and clears the GL error flag so an error from this upload is not
					// reported by a later check.
					gl.glGetError();
					bitmap.recycle();
					t.isLoaded = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * load bitmap of the texture from the unpacked data directory
	 * 
	 * @param am
	 * @param t
	 * @return
	 * @throws IOException
	 */
	protected Bitmap perseBitmap(final AssetManager am, final Texture t) throws IOException{
		InputStream is = new FileInputStream("/data/data/fruitcut4d.fruitslice.fruit/data/imgs/" + t.name);
		Log.i(TAG +"_perseBitmap", "/data/data/fruitcut4d.fruitslice.fruit/data/imgs/" + t.name);
		BufferedInputStream bin = new BufferedInputStream(is, 8192);
		Bitmap bitmap = BitmapFactory.decodeStream(bin);
		bin.close();
		return bitmap;
	}
}
