/*
 * Lifecycle contract for a server: start it, wait on it with join, and stop it.
 */
package com.lormero.dbutil.cluster;

import java.io.IOException;

public interface IServer {

	public void start() throws IOException;

	public void join() throws InterruptedException;

	public void stop();

}
