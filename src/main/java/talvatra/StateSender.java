/*
 * Serves a line protocol in which each request is a block of escaped paths ended by an empty line.
 * Each reply is one path, tab and label line per file followed by an empty line, or "not
 * applicable" when the handler declines. While StatesHandler.process runs, a ShellStatusWriter
 * sends keep-alive dots, and it is finished before any results are written. The loop ends at end
 * of stream or on a SocketException.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class StateSender {
  private static final Logger2 LOG = Loggers.getLogger("statuscache.shellintegration");
  private final StatesHandler handler;
  private final BufferedReader reader;
  private final OutputStreamWriter writer;
  private final CacheLocation root;
  private final Callbacks context;

  public StateSender(@NotNull StatesHandler handler, @NotNull BufferedReader reader, @NotNull OutputStreamWriter writer, CacheLocation root, @NotNull Callbacks context) {
    this.handler = handler;
    this.reader = reader;
    this.writer = writer;
    this.root = root;
    this.context = context;
  }

  public void run() throws IOException {
    String tag = Debug.identityHash(this);
    LOG.info("States sender started (" + tag + ")");
    // without a cache location, use a prefix no local path starts with
    String rootPath = root != null ? root.getHome().getAbsolutePath().toLowerCase() : "\\\\\\\\\\";
    // Here pending means the last block named a path outside the cache home. It gates debug
    // logging and starts true so that the first wait is logged.
    boolean pending = true;

    try {
      while (true) {
        if (pending) {
          LOG.debug("Waiting for states (" + tag + ")");
        }

        pending = false;
        List<String> paths = new ArrayList<String>();

        String line;
        // Reads until an empty line or end of stream. At end of stream the sender stops.
        for (line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
          String path = LogFormat.unescape(line);
          // A get-states line, even with surrounding spaces, is a command word and not a path.
          if (!path.trim().equals("get-states")) {
            paths.add(path);
            // With home C:\Cache, a request for c:\cache\x leaves pending unchanged, while one for
            // D:\y sets it.
            pending |= !path.toLowerCase().startsWith(rootPath);
          }
        }

        if (line == null) {
          break;
        }

        if (pending) {
          LOG.debug("Received states (" + tag + ")");
        }

        ShellStatusWriter writerHelper = ShellStatusWriter.create(writer, context);
        List<File> files = new ArrayList<File>();
        Map<File, ShellStatus> states = new HashMap<File, ShellStatus>();
        boolean success = handler.process(paths, files, states);
        // Must come before any result is written, or keep-alive dots could interleave with the
        // reply lines.
        writerHelper.finish();
        if (!success) {
          writer.write("not applicable\n\n");
          writer.flush();
        } else {
          // The debug tag is passed only for blocks that set pending, which limits per-file logs
          // to those blocks.
          sendStates(files, states, writer, pending ? tag : null);
        }
      }
    } catch (SocketException ex) {
      // A closed socket ends the session quietly, while other IOExceptions propagate to the
      // caller.
      LOG.info("Socket closed (" + tag + ")");
    }
  }

  private static void sendStates(List files, Map states, OutputStreamWriter writer, String debug) throws IOException {
    Iterator iterator = files.iterator();

    while (true) {
      while (iterator.hasNext()) {
        File file = (File) iterator.next();
        File parent = file.getParentFile() != null ? file.getParentFile() : file;
        ShellStatus status1 = (ShellStatus) states.get(file);
        ShellStatus status2 = (ShellStatus) states.get(parent);
        String label;
        // A missing or UNKNOWN state sends unknown. An ignored file whose distinct parent is also
        // ignored sends nonrelevant. A file without a parent is its own parent and keeps its
        // label.
        if (status1 != null && status1 != ShellStatus.UNKNOWN) {
          if (Objects.equals(parent, file) || status1 != status2 || status2 != ShellStatus.IGNORED) {
            label = status1.getLabel();
          } else {
            label = "nonrelevant";
          }
        } else {
          label = "unknown";
        }

        if (debug != null && LOG.isDebugEnabled()) {
          LOG.debug("Sending for '" + file + "' status '" + label + "' (" + debug + ").");
        }

        String path;
        // Trailing separators are stripped, so C:\dir\ is sent as C:\dir.
        for (path = file.getAbsolutePath(); path.endsWith(File.separator); path = path.substring(0, path.length() - 1)) {
        }

        writer.write(escape(path) + "\t" + label + "\n");
      }

      writer.write("\n");
      writer.flush();
      break;
    }

  }

  private static String escape(String str) {
    StringBuffer b = new StringBuffer(str.length() * 2);
    int size = str.length();

    for (int i = 0; i < size; ++i) {
      char c = str.charAt(i);
      if (c >= 32 && c <= 126) {
        if (c == 92) {
          b.append('\\');
          b.append('\\');
        } else {
          b.append(c);
        }
      } else {
        StringBuffer buffer = new StringBuffer(6);
        buffer.append(Integer.toHexString(c));
        StringUtils.pad(buffer, 4, 0, '0');
        buffer.insert(0, "\\u");
        b.append(buffer.toString());
      }
    }

    return b.toString();
  }
}
