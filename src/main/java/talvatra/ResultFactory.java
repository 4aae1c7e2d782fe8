/*
 * Builds a dialog for the given displayer; PendingTask calls it.
 */
package talvatra;

public interface ResultFactory
{
  BaseDialog create(DialogDisplayer displayer);
}
