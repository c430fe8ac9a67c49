package com.alvovan.writepad.utils;

import java.io.File;

/**
 * File helpers.
 */
public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * Creates the folder and any missing parents; true when they were created.
	 */
	public static boolean createDirectory(String path) {
		return new File(path).mkdirs();
	}
}
