/*
 * Persisted checkout preferences: the previously used checkout directories and the checkout target
 * type. Both are written and read under fixed keys through the Visitable config hooks.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CheckoutSettings implements Visitable {
  private final PreviousDirectoryList previousDirectories = new PreviousDirectoryList();
  private CheckoutTargetType checkoutType;

  public List getPreviousDirectories() {
    // Callers get a read-only view and must go through addPreviousDirectory to change the list.
    return Collections.unmodifiableList(previousDirectories.get());
  }

  public CheckoutTargetType getCheckoutType() {
    // The getter never returns null, even after setCheckoutType(null), because it stores DEFAULT
    // on the first read of an unset value.
    if (checkoutType == null) {
      checkoutType = CheckoutTargetType.DEFAULT;
    }
    return checkoutType;
  }

  public void setCheckoutType(final CheckoutTargetType checkoutType) {
    this.checkoutType = checkoutType;
  }

  public void addPreviousDirectory(final String directory) {
    previousDirectories.add(directory, 5);
  }

  @Override
  public void accept(@NotNull final ConfigWriter writer) throws ConfigException {
    previousDirectories.save("previousCheckoutDirectories", writer);
    CheckoutTargetType.save(writer, "checkoutDirectoryType", getCheckoutType());
  }

  @Override
  public void accept(@NotNull final ConfigReader reader) throws ConfigException {
    previousDirectories.load("previousCheckoutDirectories", reader);
    // The current type, or DEFAULT when unset, is passed to load with the key. The keys match
    // accept(ConfigWriter), so a saved configuration reads back.
    checkoutType = CheckoutTargetType.load(reader, "checkoutDirectoryType", getCheckoutType());
  }
}
