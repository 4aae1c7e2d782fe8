/*
 * Subclasses put an action's work in onPerform, and perform calls it with nothing run before or
 * after.
 */
package talvatra;

/**
 * An action whose work is done in {@link #onPerform()}; {@link #perform()} runs it directly,
 * for example when another action hands over to it.
 */
public abstract class UiAction extends Action2 {

  protected UiAction() {
  }

  @Override
  protected void perform() {
    onPerform();
  }

  protected abstract void onPerform();
}
