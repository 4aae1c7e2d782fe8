/*
 * Endless loop: each round logs a header with the lower-cased build name and process name. It then
 * logs one line per live thread, sorted by name, and sleeps for sleepMillis.
 */
package talvatra;

import java.util.Iterator;
import java.util.Map;

    final class ThreadDumper extends Thread {
      final ProcessInfo context;

      ThreadDumper(ProcessInfo context) {
        this.context = context;
      }

      @Override
      public void run() {
        while(true) {
          ThreadDumpAction.log.info("Thread dump: " + BuildInfo2.getName().toLowerCase() + "," + this.context.getName());
          // One snapshot per round, so the thread set and the stacks come from the same call.
          Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
          Iterator iterator = CollectionUtils.sortedCopy(traces.keySet(), new ThreadNameComparator2(this)).iterator();

          while(iterator.hasNext()) {
            Thread thread = (Thread)iterator.next();
            StackTraceElement[] elements = traces.get(thread);
            // "\t@@" separates the thread name from its frames, which are themselves joined by
            // "\t@".
            ThreadDumpAction.log.info(thread.getName() + "\t@@" + ThreadDumpAction.formatStackTrace(elements));
          }

          // Milliseconds become seconds, e.g. 500 gives 0.5.
          ThreadUtils.sleepSeconds(ThreadDumpAction.sleepMillis / 1000.0F);
        }
      }
    }
