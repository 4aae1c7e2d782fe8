/*
 * Provides the "ignore" command. register adds it to the command server, and getState enables it
 * only when every root is in an ignorable state. execute asks the user through one of three dialog
 * factories, then runs IgnoreTargetsAction on the roots of the current view. Directory-only
 * selections go through a pattern dialog whose result becomes the ignore pattern; other selections
 * get only a confirmation and pass a null pattern.
 */
package talvatra;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class IgnoreAction implements Command
{
  /**
   * Resolved once at construction and used only to build the ignore-property hint shown when every
   * parent is versioned.
   */
  private final LabelFormatter labelFormatter;

  public static void register( CommandServer2 server, ApplicationContext appContext )
  {
    server.registerCommand( "ignore", new IgnoreAction( appContext ), DialogMessages.withEllipsis( "Ignore" ), "Local" );
  }

  private IgnoreAction( ApplicationContext appContext )
  {
    labelFormatter = appContext.getEventBus2().getStartup().getTextResolver();
  }

  @Override
  public ExecutionMode getState( final FileStatusCache cache )
  {
    // With no roots there is nothing to ignore, so the command is reported as NO rather than
    // falling through to QUICK.
    if ( cache.getRoots().isEmpty() )
    {
      return ExecutionMode.NO;
    }

    for ( final File root : cache.getRoots() )
    {
      // One root outside IgnoreTargetsAction.addingStates and ignoredStates is enough to disable
      // the command for the whole selection.
      if ( !cache.getFileState( root ).matches( IgnoreTargetsAction.addingStates, IgnoreTargetsAction.ignoredStates ) )
      {
        return ExecutionMode.NO;
      }
    }

    return ExecutionMode.QUICK;
  }

  @Override
  public void execute( final FileStatusCache cache,
                       final CommandSession2 session,
                       final Finisher finisher,
                       @Nullable final Project project,
                       final Logger2 logger )
  {
    final IgnoreTargetsAction action;
    final List<File> roots = cache.listStatuses( session.getCurrentView() );

    if ( cache.isDirOnly() )
    {
      if ( hasUnversionedParent( cache ) )
      {
        if ( !session.runBoolean( new IgnoreAllOperation( this ) ) )
        {
          return;
        }
      }

      final IgnorePatternInputDialog result = (IgnorePatternInputDialog)session.runResult( new IgnoreFilesOperation( this, roots ) );

      // A null result means the pattern dialog was dismissed, so nothing runs.
      if ( result == null )
      {
        return;
      }

      action = new IgnoreTargetsAction( roots, result.perform() );
    }
    else
    {
      // More than one root counts as recursive: two roots give true and one root gives false. This
      // picks the wording of both the warning label and the confirmation message.
      final boolean recursive = roots.size() > 1;
      final String label;

      if ( hasUnversionedParent( cache ) )
      {
        label = IgnoreTexts.noVersionedParentWarning( recursive );
      }
      else
      {
        label = IgnoreTexts.ignorePropertyHint( labelFormatter );
      }

      if ( !session.runBoolean( new IgnoreSingleOperation( this, recursive, label ) ) )
      {
        return;
      }

      action = new IgnoreTargetsAction( roots, null );
    }

    session.execute( action, StatusChangeRecorder.ofTitleSeparated( "Ignore", true ) );
  }

  /**
   * True as soon as one root's parent directory is not versioned. Each parent goes through
   * Log2.requireNonNull, so a root must have a parent file.
   */
  private static boolean hasUnversionedParent( final FileStatusCache cache )
  {
    for ( final File root : cache.getRoots() )
    {
      if ( !cache.getFileState( Assertions.requireNonNull( root.getParentFile() ) ).isVersioned() )
      {
        return true;
      }
    }

    return false;
  }
}
