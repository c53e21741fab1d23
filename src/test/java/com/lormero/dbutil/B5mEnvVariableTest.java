/*
 * Checks that B5mEnvVariable builds its working directory, log directory and log4j configuration
 * from system properties, and that its reload thread later picks up a changed home directory.
 */
package com.lormero.dbutil;

import static org.junit.Assert.assertEquals;

import com.lormero.dbutil.system.OperationSystem;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class B5mEnvVariableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void environmentComesFromSystemProperties() throws Exception {
		File conf = tmp.newFile("log4j.properties");
		com.lormero.dbutil.file.FileUtil.appendLine(conf, "log4j.logger.b5m.env.test=ERROR");
		System.setProperty("log4j.properties", conf.getPath());
		System.setProperty("dibo.home.dir", "/opt/app");
		// Cleared so the expected logs/ default comes from initialGlobalEnvVariable.
		System.clearProperty("dibo.log.dir");
		B5mEnvVariable.initialGlobalEnvVariable();
		assertEquals("/opt/app/", B5mEnvVariable.getWorkingDirectory());
		assertEquals("logs/", System.getProperty("dibo.log.dir"));
		assertEquals(conf.getPath(), B5mEnvVariable.getLogConfigFile());
		// This level is set only in the file written above, so the check shows that file was
		// loaded.
		assertEquals(Level.ERROR, Logger.getLogger("b5m.env.test").getLevel());

		// Both sides are compared as booleans, so the check holds on any host.
		assertEquals(System.getProperty("os.name").startsWith("Linux"), B5mEnvVariable.getOs() == OperationSystem.LINUX);
		assertEquals(OperationSystem.WINDOWS, OperationSystem.byKey("Windows 10"));
		assertEquals(OperationSystem.MAC, OperationSystem.byKey("Mac OS X"));

		System.setProperty("dibo.home.dir", tmp.getRoot().getPath());
		B5mEnvVariable.startAutoReloadConfigureThread();
		// The reload runs on another thread, so the loop polls every 20 ms for up to 10 seconds,
		// and the assert below fails if the new directory never shows.
		long end = System.currentTimeMillis() + 10000;
		while (!B5mEnvVariable.getWorkingDirectory().startsWith(tmp.getRoot().getPath()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(tmp.getRoot().getPath() + "/", B5mEnvVariable.getWorkingDirectory());
	}
}
