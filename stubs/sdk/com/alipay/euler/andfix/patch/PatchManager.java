// Stand-in for the AndFix hot-fix library (com.alipay.euler.andfix): methods can't be patched on this VM, so no patch is applied.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PatchManager {

	public PatchManager(Context context) {
	}

	public void init(String appVersion) {
	}

	public void loadPatch() {
	}

	/** The patch file is only checked to be there; it is not applied. */
	public void addPatch(String path) throws IOException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
	}
}
