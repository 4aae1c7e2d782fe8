/*
 * Base for actions that are available for an item only while that item, a TransactionItemProvider,
 * is not busy. A null argument is rejected with IllegalArgumentException.
 */
package talvatra;

public abstract class AbstractOwnerCheck extends ActionBase {
  protected AbstractOwnerCheck(@org.jetbrains.annotations.NotNull TransactionItemProvider owner) {
    super(owner);
  }

  protected boolean isInactive(TransactionItemProvider provider) {
    if (provider == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      return !provider.isBusy();
    }
  }

  @Override
  protected boolean isAvailable(@org.jetbrains.annotations.NotNull Object item) {
    if (item == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // An item that is not a TransactionItemProvider fails this cast with ClassCastException.
      return this.isInactive((TransactionItemProvider) item);
    }
  }
}
