/*
 * Callback contract: an implementer receives a single FileEvent per onChange call.
 */
package talvatra;

public interface ChangeListener {
  public void onChange(FileEvent e);
}
