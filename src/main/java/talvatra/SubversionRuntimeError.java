/*
 * SubversionFailure subtype with the same two constructors and no behaviour of its own.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public class SubversionRuntimeError extends SubversionFailure {

  public SubversionRuntimeError() {

  }

  public SubversionRuntimeError(@NotNull SubversionException throwable) {
    super(throwable);
  }
}
