/*
 * Action base that accepts an object only while it is an AnnotateModel that is not active; any
 * other type fails the cast.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class NegatedFilter<S> extends ActionBase<S> {
  public NegatedFilter(@NotNull S host) {
    super(host);
  }

  protected boolean isDisabled(@NotNull AnnotateModel host) {
    return !host.isActive();
  }

  @Override
  protected boolean acceptsObject(@NotNull Object object) {
    return isDisabled((AnnotateModel)object);
  }
}
