/*
 * Unchecked wrapper for a SubversionException; getCause returns the cause cast to
 * SubversionException, so the no-argument form reports a null cause.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public class SubversionFailure extends RuntimeException {

  public SubversionFailure() {

  }

  public SubversionFailure(@NotNull SubversionException exception) {
    super(exception);
  }

  public SubversionException getSubversionException() {
    return (SubversionException) super.getCause();
  }

  @Override
  public Throwable getCause() {
    return getSubversionException();
  }
}
