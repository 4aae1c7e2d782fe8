/*
 * Adds no methods to the JavaHL LogMessageCallback it extends.
 */
package talvatra;

import org.apache.subversion.javahl.callback.LogMessageCallback;

public interface LogMessageListener extends LogMessageCallback {
}
