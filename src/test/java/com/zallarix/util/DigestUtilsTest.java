/*
 * Robolectric test that DigestUtils.fileMd5Hex16 returns a 16-character string for a readable
 * three-byte file and an empty string when the file cannot be read.
 */
package com.zallarix.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigestUtilsTest {

    @Test
    public void aFileThatCannotBeReadHasNoHash() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertEquals(16, DigestUtils.fileMd5Hex16(file).length());
        // Appending .missing gives a path that was never created.
        assertEquals("", DigestUtils.fileMd5Hex16(new File(file.getPath() + ".missing")));
    }
}
