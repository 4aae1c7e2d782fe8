/*
 * Unchecked exception that carries only a message; ThrowAction.perform throws it.
 */
package talvatra;

public class TestException2 extends RuntimeException {

  TestException2(String msg) {
    super(msg);
  }

}
