package com.obtario.wgcode.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The engine's image helper rewrites a downloaded GIF as PNG in place.
 */
@RunWith(RobolectricTestRunner.class)
public class WgCodeHelperTest {

    @Test
    public void aFileThatIsNoImageIsLeftAsItWas() throws Exception {
        // As on a device, data that is no image decodes to no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "banner.gif");
        byte[] content = "<html>not an image</html>".getBytes(StandardCharsets.UTF_8);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();

        WgCodeHelper.doGifConverPng(file.getPath());

        assertEquals(new String(content, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
