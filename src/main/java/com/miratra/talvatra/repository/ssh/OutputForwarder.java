/*
 * Copies one SSH output stream, stdout or stderr, into a framed stream shared with a sibling
 * forwarder, tagging each chunk with its channel letter. It releases one permit on the shared
 * semaphore when the stream ends or fails.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

import talvatra.Logger2;

final class OutputForwarder implements Runnable {
	final char channel;
	final InputStream input;
	final DataOutputStream output;
	final Semaphore done;

	OutputForwarder(char channel, InputStream input, DataOutputStream output, Semaphore done) {
		this.channel = channel;
		this.input = input;
		this.output = output;
		this.done = done;
	}

	@Override
	public String toString() {
		return "ssh-to-" + channel;
	}

	@Override
	public void run() {
		byte[] transfer = new byte[1024];

		try {
			int read = input.read(transfer);
			while (read >= 0) {
				Logger2 log = SshConnectionManagerImpl.LOG;
				log.info("from SSH server " + channel + " " + read);
				// Both forwarders write to the same DataOutputStream, so the lock keeps each frame
				// whole. A 300-byte stderr chunk becomes char 'e', then short 300, then 300 bytes;
				// a read is at most 1024, so the length fits in a short.
				synchronized (output) {
					output.writeChar(channel);
					output.writeShort(read);
					output.write(transfer, 0, read);
					output.flush();
				}
				Logger2 log1 = SshConnectionManagerImpl.LOG;
				log1.info("delegated to smartsvnssh " + channel + " " + read);
				read = input.read(transfer);
			}
		} catch (IOException e) {
			SshConnectionManagerImpl.LOG.error("error reading ssh stream or writing to smartsvnssh stream", e);
		} finally {
			done.release();
			Logger2 log = SshConnectionManagerImpl.LOG;
			log.info("finished " + channel);
		}
	}
}
