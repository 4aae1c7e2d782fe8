/*
 * Gives access to the log entry that carries an object's revision.
 */
package talvatra;

public interface Dated {
  LogEntry3 getDate();
}
