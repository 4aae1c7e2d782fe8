/*
 * Turns a CommandRequest and a CancelToken into an EdtRunnable.
 */
package talvatra;

public interface ActionFactory
{
  EdtRunnable create(CommandRequest request, CancelToken callback);
}
