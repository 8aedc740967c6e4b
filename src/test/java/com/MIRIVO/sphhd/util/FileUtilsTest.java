/*
 * Checks that FileUtils gives no directory while external storage is unmounted, and once it is
 * mounted creates sph/camera under it. Pictures are then read back by a path relative to sph.
 */
package com.MIRIVO.sphhd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void dirsLiveUnderSphAndPicturesAreReadFromThem() throws Exception {
		// The storage state is not yet mounted here, so no directory is given.
		assertNull(FileUtils.getDir(FileUtils.CAMERA_DIR));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String dir = FileUtils.getDir(FileUtils.CAMERA_DIR);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "sph/camera").getAbsolutePath(), dir);
		assertTrue(new File(dir).isDirectory());

		// A missing picture yields null rather than a stream.
		assertNull(FileUtils.getPic("camera/none.jpg"));
		FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"));
		out.write(7);
		out.close();
		// The one byte 7 written through the directory is read back through the relative path.
		InputStream in = FileUtils.getPic("camera/a.jpg");
		assertEquals(7, in.read());
		in.close();
	}
}
