/*
 * Adapts the raw JavaHL log callback to a typed handle method. singleMessage converts the change
 * paths, builds a LogEntry2 and passes it on.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;

public abstract class LogEntryReceiver implements LogMessageListener
{
  @SuppressWarnings({"unchecked"})
  public abstract void handle(LogEntry2 logEntry) throws CancelledException, SubversionException;

  @SuppressWarnings({"unchecked"})
  public final void singleMessage(Set changedPaths, long revision, Map revisionProperties, boolean hasChildren)
  {
    Set<ChangedPath2> paths = ChangedPath2.convertChangePaths(changedPaths);
    LogEntry2 logEntry = new LogEntry2(paths, revision, revisionProperties, hasChildren);
    // singleMessage declares no checked exceptions, so cancellation and Subversion failures leave
    // it wrapped in unchecked errors.
    try
    {
      handle(logEntry);
    }
    catch (CancelledException e)
    {
      throw new SubversionRuntimeError(e);
    }
    catch (SubversionException e)
    {
      throw new SubversionFailure(e);
    }
  }


}
