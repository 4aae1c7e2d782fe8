/*
 * Tags SSH trace output with a timestamp, thread name and source and writes it to one shared
 * buffered stream. TraceLogStream objects from streamFor forward their bytes to the synchronized
 * write. That method tracks the current source and line start, so interleaved sources each get a
 * prefix. The shared instance is built with a null stream, so streamFor returns
 * NullOutputStream.INSTANCE and nothing is traced.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;

import talvatra.NullOutputStream;
import talvatra.StringUtils;

class SshTraceLog {
    private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.sss");

    private static SshTraceLog instance = new SshTraceLog(null);

    final OutputStream out;

    private String currentSource;

    public static SshTraceLog getInstance() {
        return instance;
    }

    private boolean atLineStart = true;

    private SshTraceLog(OutputStream out) {
        this.out = (out != null) ? new BufferedOutputStream(out) : null;
    }

    public OutputStream streamFor(String source) {
        return (this.out == null) ? NullOutputStream.INSTANCE : new TraceLogStream(this, source);
    }

    public void flush() throws IOException {
        if (this.out == null)
            return;
        this.out.flush();
    }

    /**
     * Starts a new prefix when the source changes or after a newline. Control bytes are written as
     * hex in angle brackets, and so are bytes 128 and above, since Java bytes are signed. Byte 10
     * also emits a real newline.
     */
    final synchronized void write(byte[] b, int off, int len, String source) throws IOException {
        if (!Objects.equals(this.currentSource, source)) {
            writePrefix(source);
            this.atLineStart = false;
        }
        this.currentSource = source;
        for (int i = off; i < off + len; i++) {
            if (this.atLineStart) {
                writePrefix(source);
                this.atLineStart = false;
            }
            if (b[i] < 32) {
                this.out.write(("<" + StringUtils.pad(Integer.toHexString(b[i]), 2, 0, '0') + ">").getBytes());
                if (b[i] == 10) {
                    this.out.write(10);
                    this.atLineStart = true;
                }
                continue;
            }
            this.out.write(b[i]);
        }
        this.out.flush();
    }

    private void writePrefix(String source) throws IOException {
        // A prefix that interrupts an unfinished line is preceded by a carriage return.
        if (!this.atLineStart) {
            this.out.write(13);
            this.out.flush();
        }
        String threadName = StringUtils.pad(Thread.currentThread().getName(), 30, ' ');
        this.out.write((timestampFormat.format(Long.valueOf(System.currentTimeMillis())) + " " + threadName + " " + source + ": ").getBytes());
    }
}
