package talvatra;

import java.io.IOException;

/**
 * Signals that the current attempt should be repeated on a new connection.
 */
class RetryException extends IOException {
   public RetryException() {
      super("retry");
   }
}
