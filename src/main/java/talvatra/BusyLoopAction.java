/*
 * Hands the callback a LoopingHandler bound to this action; the handler's create method runs the
 * endless counting loop until its token cancels it.
 */
package talvatra;

public class BusyLoopAction extends Action2 {

  private final ContextConsumer callback;

  public BusyLoopAction(ContextConsumer _callback) {
    // A null callback is rejected here, so perform can call it without a check.
    if (_callback == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      callback = _callback;
    }
  }

  @Override
  protected void perform() {
    callback.accept(new LoopingHandler(this));
  }

}
