/*
 * Proxy handler that logs each call through LoggingProxy.logCall, then forwards it to the wrapped
 * target.
 */
package talvatra;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class LoggingInvocationHandler implements InvocationHandler {

  final Object target;

  LoggingInvocationHandler(final Object target) {
    this.target = target;
  }

  @Override
  public Object invoke(final Object proxy, final Method method, final Object[] args) {
    LoggingProxy.logCall(this.target.getClass(), method, args);
    try {
      return method.invoke(this.target, args);
    } catch (InvocationTargetException e) {
      // Unwraps the target's own exception; thro's unchecked generic cast lets even checked
      // exceptions leave invoke unwrapped.
      throw thro(e.getCause());
    } catch (Throwable e) {
      throw thro(e);
    }
  }

  private static <T extends Throwable>RuntimeException thro(Throwable t) throws T {
     throw (T)t;
  }
}
