/*
 * Copies an input stream to an output stream on its own thread. When the input ends, it
 * half-closes the socket's output so the peer sees end of stream while reading can continue. A
 * copy error is only logged, and the socket output is left open.
 */
package com.miratra.talvatra.repository.ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import talvatra.Logger2;
import talvatra.ServerIo;

final class ProxyOutputPump extends Thread {
  final InputStream input;
  final OutputStream out;
  final Logger2 log;
  final Socket socket;

  ProxyOutputPump(String name, InputStream input, OutputStream out, Logger2 log, Socket socket) {
    super(name);
    this.input = input;
    this.out = out;
    this.log = log;
    this.socket = socket;
  }

  @Override
  public void run() {
    try {
      ServerIo.copyStream(input, out);
      log.info("SVN shutdown output stream, going to shutdown stream to TalvaTra");
      socket.shutdownOutput();
    } catch (IOException e) {
      log.error("error copying from SVN to TalvaTra", e);
    }
  }
}
