/*
 * OutputStream that tags every write with its source name and passes it to the shared SshTraceLog.
 * write(int) wraps the byte in a one-element array, which OutputStream routes to the ranged write.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.IOException;
import java.io.OutputStream;

class TraceLogStream extends OutputStream {
    final String source;

    final SshTraceLog log;

    TraceLogStream(SshTraceLog log, String source) {
        this.log = log;
        this.source = source;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte)b });
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.log.write(b, off, len, this.source);
    }

    @Override
    public void flush() throws IOException {
        // Flushes the log's underlying stream directly, without taking the log's lock. streamFor
        // creates this stream only when that underlying stream exists.
        this.log.out.flush();
    }
}
