/*
 * Runs AbstractGLTextures against a GL10 proxy that records each call as text, then checks the
 * recorded calls. The test writes a real PNG and builds a subclass with empty hooks around one
 * missing and one present texture. It generates names before loading, loads until a pass reports
 * done, and finally deletes the file and regenerates.
 */
package ixvinex.game.model3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ixvinex.zip.DataPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AbstractGLTexturesTest {
    private final File png = new File(DataPackageManager.DATA_PACKAGE_DIR_IMAGE, "test_fruit.png");
    private final List<String> calls = new ArrayList<>();
    // Stands for the GPU: records each call; glGenTextures hands out the names 11, 12, ...
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glGenTextures")) {
                    for (int i = 0; i < (int) args[0]; i++) {
                        ((int[]) args[1])[i] = 11 + i;
                    }
                }
                // Arguments are formatted by Arrays.deepToString, so a bind shows up as
                // glBindTexture[target, name], the form the assertions build.
                calls.add(method.getName() + (args == null ? "" : Arrays.deepToString(args)));
                // Methods returning int must get a number, since a null unboxed to int would
                // throw; all other methods get null.
                return method.getReturnType() == int.class ? 0 : null;
            });

    /**
     * Empty overrides leave only the base class's loading at work; the constructor passes the
     * texture count and hands the textures to initPreloading.
     */
    static class Textures extends AbstractGLTextures {
        Textures(Texture... textures) {
            super(RuntimeEnvironment.getApplication().getResources(), PUBIMGS, textures.length);
            initPreloading(textures);
        }

        @Override
        protected void initLoadingPreffer(Texture[] textures) {
        }

        @Override
        public void prepareLoading() {
        }
    }

    @After
    public void tearDown() {
        png.delete();
    }

    @Test
    public void loadsBindsAndRegeneratesTextures() throws Exception {
        // The image folder may not exist yet in a fresh run.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextureParameters parameters = new TextureParameters();
        parameters.textureMinFilter = GL10.GL_NEAREST;
        Texture fruit = new Texture("test_fruit.png", parameters);
        Texture missing = new Texture("missing.png", new TextureParameters());
        Textures textures = new Textures(missing, fruit);
        textures.genGLTexture(gl);

        // As its callers do: call again until a pass handles every texture within the 30 ms budget.
        boolean done = false;
        // Capped at 20 passes, so a loader that never finishes fails the assertion below instead
        // of hanging the test.
        for (int i = 0; i < 20 && !done; i++) {
            done = textures.loadTextures(null, gl);
        }
        assertTrue(done);
        assertTrue(fruit.isLoaded);
        assertFalse(missing.isLoaded);
        // fruit is the second texture passed, so it is expected to hold the second generated name,
        // 12.
        assertTrue(calls.contains("glBindTexture[" + GL10.GL_TEXTURE_2D + ", 12]"));
        assertTrue(calls.contains("glTexParameterx[" + GL10.GL_TEXTURE_2D + ", " + GL10.GL_TEXTURE_MIN_FILTER + ", " + GL10.GL_NEAREST + "]"));
        assertEquals(4, calls.stream().filter(c -> c.startsWith("glTexParameterx")).count());

        calls.clear();
        textures.bindTexture(fruit, gl);
        assertEquals(List.of("glBindTexture[" + GL10.GL_TEXTURE_2D + ", 12]"), calls);

        // With the file gone, loading still leaves the missing texture unloaded, and generating
        // names again clears fruit's loaded flag.
        png.delete();
        textures.loadTextures(null, gl);
        assertFalse(missing.isLoaded);
        textures.genGLTexture(gl);
        assertFalse(fruit.isLoaded);
    }
}
