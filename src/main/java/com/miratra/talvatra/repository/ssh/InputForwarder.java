/*
 * Runnable that hands a local input stream and the SSH session's stdin to ServerIo.copyStream,
 * then closes that stdin and releases one permit on the shared semaphore.
 * SshConnectionManagerImpl.connect waits for this with acquire(1).
 */
package com.miratra.talvatra.repository.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import talvatra.Logger2;
import talvatra.ServerIo;

final class InputForwarder implements Runnable {
	final InputStream input;
	final OutputStream output;
	final Semaphore done;

	InputForwarder(InputStream input, OutputStream output, Semaphore done) {
		this.input = input;
		this.output = output;
		this.done = done;
	}

	@Override
	public String toString() {
		return "in-to-ssh ";
	}

	@Override
	public void run() {
		try {
			try {
				ServerIo.copyStream(input, output);
			} finally {
				Logger2 log = SshConnectionManagerImpl.LOG;
				log.info("closing ssh input stream");
				// Closed in the inner finally, so the session's stdin is closed even when copying
				// fails.
				output.close();
			}
		} catch (IOException e) {
			SshConnectionManagerImpl.LOG.error(e, e);
		} finally {
			done.release();
			Logger2 log = SshConnectionManagerImpl.LOG;
			log.info("in-reading thread finished");
		}
	}
}
