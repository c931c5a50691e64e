/*
 * Checks, under Robolectric, what the native delegate's getFileInfo returns for three paths in a
 * temporary folder: a real file, a directory and a path with nothing behind it. The application
 * context is set before the delegate is built. The file gets a fixed byte count, so its size can
 * be compared exactly.
 */
package us.zoom.unite.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import us.zoom.unite.jni.Delegate;
import us.zoom.video_sdk.AppContextHolder2;

/** UN4: the file info that the native delegate gives the page for a path. */
@RunWith(RobolectricTestRunner.class)
public class UnifyWebviewFileInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void un4_aFileAndAFolderAreDescribedAndAMissingPathIsNot() throws Exception {
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        File file = folder.newFile("minutes.pdf");
        // The 1234 bytes are all zero; only the length matters, and getSize must report it.
        Files.write(file.toPath(), new byte[1234]);
        Delegate delegate = new Delegate();

        UnifyWebviewFileInfo info = delegate.getFileInfo(file.getPath());
        assertEquals("minutes.pdf", info.getFileName());
        assertEquals(file.getPath(), info.getFilePath());
        assertEquals(1234, info.getSize());
        assertEquals("application/pdf", info.getContentType());
        assertFalse(info.isDirectory());
        assertNull("a path has no content uri", info.getUri());

        assertTrue(delegate.getFileInfo(folder.getRoot().getPath()).isDirectory());
        // A path with nothing behind it yields null, not an info object, so callers must check for
        // null before reading fields.
        assertNull(delegate.getFileInfo(new File(folder.getRoot(), "gone.txt").getPath()));
    }
}
