/*
 * Wraps a message or a Throwable as a JavaHL SubversionException, reusing the cause's message.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

public final class SvnException extends SubversionException {
  public SvnException(String message) {
    super(message);
  }

  public SvnException(Throwable th) {
    super(th.getMessage(), th);
  }
}
