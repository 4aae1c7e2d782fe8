/*
 * Callback interface with a single no-argument method, onDone.
 */
package talvatra;

public interface LayoutCallback
{
  void onDone();
}
