/*
 * Wraps an object in a dynamic proxy for one interface so each call is logged, but only if logging
 * is switched on or debug is enabled at wrap time. Each line reads Type.method(name=value, ...),
 * with parameter names read by BCEL from the local variable table of the target's class file and
 * cached per Method. Boxed primitives print bare and other arguments print in braces. The line
 * goes to DebugLogManager when logging is on and to the debug logger when that level is enabled.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.generic.Type;

public class LoggingProxy {

  /**
   * Maps a reflective Method to its list of parameter names; the entry is stored empty under the
   * class lock and filled afterwards.
   */
  private final static Map parameterNameCache = new HashMap();
  private final static Logger2 logger = Loggers.getLogger("talvatra.javahl.logging");
  private static boolean loggingEnabled;

  public static Object wrap(final Object object, final Class type) {
    // The decision is made once per wrap: an object returned unwrapped stays unlogged even if
    // logging is enabled later.
    if (loggingEnabled || logger.isDebugEnabled()) {
      final InvocationHandler invocationHandler = new LoggingInvocationHandler(object);

      return Proxy.newProxyInstance(type.getClassLoader(),
                                         new Class[]{ type },
                                         invocationHandler);
    } else {
      return object;
    }
  }

  public static void setLoggingEnabled(final boolean loggingEnabled) {
    LoggingProxy.loggingEnabled = loggingEnabled;
  }

  private static boolean isBoxedPrimitive(Object o) {
    return o instanceof Boolean
              || o instanceof Character
              || o instanceof Byte
              || o instanceof Short
              || o instanceof Integer
              || o instanceof Long
              || o instanceof Double
              || o instanceof Float;
  }

  /**
   * Returns the method's parameter names, or fewer or none when the class file lacks a local
   * variable table, has no matching method or cannot be read. A failed lookup still caches its
   * empty or partial list, so it is not retried.
   */
  private static List getParameterNames(final Class type, final Method method) {
    if (type == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (method == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    final List list;
    synchronized (LoggingProxy.class) {
      final List o = (List)parameterNameCache.get(method);
      if (o != null) {
        return o;
      }
      list = new ArrayList();
      parameterNameCache.put(method, list);
    }
    try {
      // Loads the class file by simple name beside type, so type must be the concrete target class
      // whose bytecode declares the method.
      final InputStream resourceAsStream = type.getResourceAsStream(type.getSimpleName() + ".class");
      final JavaClass jc = new ClassParser(resourceAsStream, "<name>").parse();
      boolean found = false;
      for (final org.apache.bcel.classfile.Method m : jc.getMethods()) {
        final LocalVariableTable localVariableTable = m.getLocalVariableTable();
        if (localVariableTable == null) {
          continue;
        }
        if (!matchesSignature(m, method)) {
          continue;
        }
        found = true;
        int n = m.getArgumentTypes().length;
        int i = 0;
        // Slot 0 holds this for instance methods. Variables live at pc 0 are collected slot by
        // slot until there is one per argument; long and double take two slots, so empty slots are
        // skipped, not counted. Example: static m(long a, int b) has a at slot 0, nothing at 1,
        // and b at 2, giving [a, b]. The scan stops at slot 1000.
        for (int j = m.isStatic() ? 0 : 1; j < 1000; ++j) {
          final LocalVariable localVariable = localVariableTable.getLocalVariable(j, 0);
          if (localVariable != null) {
            list.add(localVariable.getName());
            ++i;
          }
          if (i == n) {
            break;
          }
        }
        break;
      }
      if (!found) {
        logger.warn("Method not found: " + method.toString());
      }
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }

    return list;
  }

  /**
   * Compares name and each argument type, converting every reflective Class to a BCEL Type; the
   * return type is not compared.
   */
  private static boolean matchesSignature(final org.apache.bcel.classfile.Method m, final Method method) {
    if (m == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (method == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (!m.getName().equals(method.getName())) {
      return false;
    }
    final Type[] argumentTypes = m.getArgumentTypes();
    final Class[] parameterTypes = method.getParameterTypes();
    if (argumentTypes.length != parameterTypes.length) {
      return false;
    }
    for (int i = 0; i < argumentTypes.length; ++i) {
      if (!argumentTypes[i].equals(Type.getType(parameterTypes[i]))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Names are printed only when the cached list has exactly one entry per argument. For example,
   * with names [a, b] and arguments Integer 1 and String x, the line is Type.m(a=1, b={x}).
   */
  static void logCall(final Class type, final Method method, final Object[] args) {
    if (type == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (method == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    final StringBuilder msg = new StringBuilder();

    msg.append(type.getSimpleName()).append(".").append(method.getName()).append("(");

    final List parameterNames = getParameterNames(type, method);
    // Proxies pass null args for no-argument methods, which prints as empty parentheses.
    if (args != null) {
      for (int i = 0; i < args.length; ++i) {
        final Object arg = args[i];
        if (i > 0) {
          msg.append(", ");
        }
        if (args.length == parameterNames.size()) {
          // parameter names are only known if the class
          // carries a local variable table
          msg.append((String)parameterNames.get(i)).append("=");
        }
        if (arg == null) {
          msg.append("null");
        } else if (isBoxedPrimitive(arg)) {
          msg.append(arg.toString());
        } else {
          msg.append("{").append(arg.toString()).append("}");
        }
      }
    }
    msg.append(")");
    // The two sinks are checked separately, so one call can be written to both.
    if (loggingEnabled) {
      DebugLogManager.getInstance().log(msg.toString(), null);
    }
    if (logger.isDebugEnabled()) {
      logger.debug(msg.toString());
    }
  }
}
