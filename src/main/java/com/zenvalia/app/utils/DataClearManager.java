package com.zenvalia.app.utils;

import java.io.File;

public class DataClearManager {

	/** Deletes everything inside the folder at path; the folder itself stays. */
	public static void cleanCustomCache(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				FileUtils.deleteDir(f.getPath());
			}
		}
	}
}
