/*
 * Writes a heap dump to data.hprof in the temporary storage directory when dumpEnabled is set,
 * posting the work to the main thread through AppContext. Any Throwable from the dump is caught
 * and logged, not rethrown.
 */
package com.zallarix.util;

import android.os.Debug;

import app.file.StoragePaths;
import app2.AppContext;
import tinker.app.AppConfig;

public class HprofDumper {

	/**
	 * Starts from AppConfig.dumpEnabled; because it is public and non-final, it can be switched at
	 * runtime.
	 */
	public static boolean dumpEnabled = AppConfig.dumpEnabled;

	static void maybeDump() {
		if (dumpEnabled) {
			scheduleDump();
		}
	}

	private static void scheduleDump() {
		AppContext.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				dumpHprof();
			}
		});
	}

	private static void dumpHprof() {
		if (AppLogger.isLoggingAvailable()) {
			AppLogger.logWarn("dump hprof", "try to dump hprof");
		}

		try {
			Debug.dumpHprofData(StoragePaths.getTempDir() + "/data.hprof");
		} catch (Throwable e) {
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarn("dump hprof", "could not dump hprof");
			}
		}
	}

}
