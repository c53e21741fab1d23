/*
 * Holds process-wide settings in static fields. initialGlobalEnvVariable reads the home and log
 * directories from system properties and then loads a log4j properties file.
 * startAutoReloadConfigureThread repeats that load every minute in a loop with no exit condition.
 * The getters expose the working directory, the config path, a lazily resolved OperationSystem and
 * the time the class was loaded.
 */
package com.lormero.dbutil;

import com.lormero.dbutil.lang.ThreadExt;
import com.lormero.dbutil.system.OperationSystem;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

public final class B5mEnvVariable {

	private static String workingDirectory = "./";
	private static String logConfigFile = "conf/log4j.properties";
	private static OperationSystem os = null;

	private static long startTime = System.currentTimeMillis();

	public static void initialGlobalEnvVariable() {
		System.getenv();
		if (System.getProperty("dibo.home.dir") != null) {
			workingDirectory = System.getProperty("dibo.home.dir");
		}
		// Defaults the log directory before log4j is configured, and only when the property is
		// unset, so a value given at startup is kept across reloads.
		if (System.getProperty("dibo.log.dir") == null) {
			System.setProperty("dibo.log.dir", "logs/");
		}
		if (workingDirectory == null) {
			workingDirectory = "./";
		}
		initialLog4jConfig();
	}

	private static void initialLog4jConfig() {
		String log4jPropFile = System.getProperty("log4j.properties");
		if (log4jPropFile != null) {
			logConfigFile = log4jPropFile;
		}
		// A relative path is resolved against the JVM's current directory, not workingDirectory; a
		// missing file leaves log4j as it was.
		File f = new File(logConfigFile);
		if (f.exists()) {
			PropertyConfigurator.configure(logConfigFile);
		}
	}

	public static void startAutoReloadConfigureThread() {
		new Thread() {
			@Override
			public void run() {
				while (true) {
					initialGlobalEnvVariable();
					ThreadExt.sleep(60 * 1000);
				}
			}
		}.start();
	}

	public static String getWorkingDirectory() {
		if (!workingDirectory.endsWith("/")) {
			workingDirectory = workingDirectory + "/";
		}
		return workingDirectory;
	}

	public static String getLogConfigFile() {
		return logConfigFile;
	}

	public static OperationSystem getOs() {
		if (os == null) {
			String osName = System.getProperty("os.name");
			if (osName != null) {
				os = OperationSystem.byKey(osName);
			}
		}
		return os;
	}

	/**
	 * @return the startTime
	 */
	public static long getStartTime() {
		return startTime;
	}

}
