/*
 * Thread whose body throws at once: a TestException around a RuntimeException whose cause is an
 * InternalError, giving a three-level chain.
 */
package talvatra;

class StormThread extends NamedThread {
    final ThreadStormAction owner;

    StormThread(ThreadStormAction owner) {
      this.owner = owner;
    }

    @Override
    protected void execute() throws TestException {
      throw new TestException(new RuntimeException("runtime-exception-message", new InternalError("internal-error-message")));
    }
  }
