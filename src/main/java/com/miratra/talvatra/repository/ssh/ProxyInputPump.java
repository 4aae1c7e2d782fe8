/*
 * Reads a framed stream from a socket on its own thread and routes each frame's payload to the
 * standard or error output stream. Each frame starts with a two-byte char mode. Modes 'o' and 'e'
 * carry a signed 16-bit length and then that many bytes, while '=' carries a four-byte int exit
 * code passed back through a shared one-element array. Any other mode, an early stream end or an
 * I/O error is logged and ends the whole JVM with status -1.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import talvatra.Logger2;

final class ProxyInputPump extends Thread {
  final Socket socket;
  final OutputStream out;
  final OutputStream errorOut;
  final Logger2 log;
  /**
   * One-element array used as an out parameter, so the exit code reaches code outside this thread.
   */
  final Integer[] exitCode;

  ProxyInputPump(String name, Socket socket, OutputStream out, OutputStream errorOut, Logger2 log, Integer[] exitCode) {
    super(name);
    this.socket = socket;
    this.out = out;
    this.errorOut = errorOut;
    this.log = log;
    this.exitCode = exitCode;
  }

  @Override
  public void run() {
    try {
      try (InputStream in = socket.getInputStream()) {
        final DataInputStream dataIn = new DataInputStream(in);
        final byte[] buffer = new byte[1024];
        while (true) {
          final char mode = dataIn.readChar();
          final OutputStream out;
          if (mode == '=') {
            log.trace("reading return code");
            exitCode[0] = new Integer(dataIn.readInt());
            // Returning here skips System.exit, so only the error paths end the process.
            return;
          } else if (mode == 'o') {
            out = this.out;
          } else if (mode == 'e') {
            out = errorOut;
          } else {
            throw new IOException("unexpected mode " + (int) mode);
          }

          // A signed short, so a length of zero or below skips the copy loop and writes nothing.
          int toRead = dataIn.readShort();
          log.trace(toRead + " bytes waiting for " + mode);

          while (toRead > 0) {
            // Copies in chunks of at most 1024 bytes; for example, a 2500-byte frame takes reads
            // of 1024, 1024 and 452 when each read fills its request.
            final int bytesToRead = Math.min(buffer.length, toRead);
            int actuallyRead = dataIn.read(buffer, 0, bytesToRead);
            log.trace("got " + actuallyRead + " bytes (from " + bytesToRead + ")");
            // A zero-byte read simply retries. Each chunk is flushed so it reaches the consumer at
            // once.
            if (actuallyRead > 0) {
              out.write(buffer, 0, actuallyRead);
              out.flush();
              log.trace("sent to SVN");
              toRead -= actuallyRead;
            } else if (actuallyRead < 0) {
              throw new EOFException("stream ended inside a frame");
            }
          }
          log.trace("looping again");
        }
      } finally {
        log.trace("closing input stream from TalvaTra");
      }
    } catch (EOFException e) {
      log.error("eof while reading from TalvaTra", e);
    } catch (IOException e) {
      log.error("error reading input stream from TalvaTra", e);
    }
    System.exit(-1);
  }
}
