/*
 * An action over a transaction item provider that collects the provider's entries, plus the
 * children of its revision entries, and selects them through an ItemIconLoader. create returns
 * null when the project context's capabilities are disabled, so callers must allow for no action.
 * The constructor registers a RefreshCallback on the listener, so each change there refreshes this
 * action's state. canRun simply defers to canApply.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectRefreshTask extends ActionBase<TransactionItemProvider>
{
  private final ActionContext project;
  private final ProjectWorkspace settings;
  private final ActionState listener;

  /**
   * The provider is checked before anything else. project must be non-null, because its
   * capabilities are read before any instance exists.
   */
  @Nullable
  public static ProjectRefreshTask create( @NotNull TransactionItemProvider provider, ProjectWorkspace settings, ActionState listener, ActionContext project )
  {
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( !project.getCapabilities().isEnabled() ) {
      return null;
    }
    return new ProjectRefreshTask( provider, settings, listener, project );
  }

  private ProjectRefreshTask( @NotNull TransactionItemProvider provider, @NotNull ProjectWorkspace settings, @NotNull ActionState listener, ActionContext project )
  {
    super( provider );
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( settings == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    if( listener == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
    }
    this.settings = settings;
    this.listener = listener;
    this.project = project;
    // The callback holds this task and calls its refresh on every refresh or change notification.
    listener.addListener( new RefreshCallback( this ) );
    initialize();
  }

  @Override
  protected boolean canApply( @NotNull TransactionItemProvider provider )
  {
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    // The action is unavailable while the provider is loading or while the workspace settings
    // report busy.
    if( provider.isLoading() ) {
      return false;
    }
    if( settings.isBusy() ) {
      return false;
    }
    // It also needs changes and a current change event. runAction reads that same event.
    return provider.hasChanges() && project.getChangeEvent() != null;
  }

  @Override
  protected boolean canRun( @NotNull TransactionItemProvider provider )
  {
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    return canApply( provider );
  }

  @Override
  protected void runAction( @NotNull TransactionItemProvider provider )
  {
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    // canApply checked the event, and requireNonNull rejects it if it is no longer there.
    ProjectState p = Log2.requireNonNull( project.getChangeEvent() );
    List paths = new ArrayList();
    // The entries from the three-flag listing are added directly. The revision entries from the
    // one-flag listing contribute only their children.
    paths.addAll( provider.listEntries( true, false, false ) );
    for( Iterator it = provider.listEntries( false ).iterator(); it.hasNext(); ) {
      RevisionEntry entry = (RevisionEntry)it.next();
      paths.addAll( entry.getChildren() );
    }
    // Each run creates a new loader bound to the event's project state.
    new ItemIconLoader( this, p, settings, provider ).selectItems( paths );
  }
}
