/*
 * A shell command: getState decides how it is listed for a selection, and execute runs it within a
 * session and project.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

public interface Command
{
  ExecutionMode getState(FileStatusCache fileStatusCache);

  void execute(FileStatusCache fileStatusCache, CommandSession2 commandSession, Finisher finisher, Project projectCache, Logger2 logger2) throws SubversionException;
}
