/*
 * Checked exception with a fixed message that wraps a given cause.
 */
package talvatra;

class TestException extends Exception {
  TestException(Throwable cause) {
    super("test-message", cause);
  }
}
