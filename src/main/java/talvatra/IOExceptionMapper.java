/*
 * Converts an IOException into an EdtRunnable that callers can run on the event dispatch thread.
 */
package talvatra;

import java.io.IOException;

public interface IOExceptionMapper
{
    EdtRunnable createFailureAction(IOException e);
}
