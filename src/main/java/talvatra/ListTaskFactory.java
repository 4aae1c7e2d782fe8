/*
 * Turns a list of rows into an EdtRunnable that applies them.
 */
package talvatra;

import java.util.List;

public interface ListTaskFactory {
  EdtRunnable createTask(List list);
}
