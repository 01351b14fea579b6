package com.torrebex.hyperdroid.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.torrebex.hyperdroid.app_webapp.Downloader;
import com.torrebex.hyperdroid.app_webapp.Extensions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** X2 rule: the extension of a blob download is read from the signature at the start of its base64. */
    @Test
    public void extensionIsReadFromTheContentSignature() {
        assertEquals("png", Extensions.guessExtension(b64(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10})));
        assertEquals("pdf", Extensions.guessExtension(b64("%PDF-1.7".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("zip", Extensions.guessExtension(b64(new byte[]{'P', 'K', 3, 4, 20, 0})));
        assertEquals("bin", Extensions.guessExtension(b64("plain words".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("bin", Extensions.guessExtension("iVBO"));
        // A MIME type is no base64 sample
        assertEquals("bin", Extensions.guessExtension("image/png"));
    }

    /** X2 rule: base64 wider than the 8 KB buffer, with line breaks, is written back byte for byte. */
    @Test
    public void base64IsDecodedWholeAcrossBufferChunks() throws Exception {
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        File file = tmp.newFile("blob.bin");

        Downloader.writeBase64File(file, Base64.encodeToString(data, Base64.DEFAULT));

        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }
}
