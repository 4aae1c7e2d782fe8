/*
 * A toggle action that turns the listener's transaction tree on or off according to its selected
 * state. It becomes available when the provider is not loading and has pending changes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReportRefreshTask extends ActionBase<TransactionItemProvider>
{
  private final ProjectTransactions listener;

  @Nullable
  public static ReportRefreshTask create( @NotNull TransactionItemProvider provider, ProjectTransactions listener )
  {
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    // create returns null unless the provider's log fetcher reports that it has expired, so the
    // action only exists in that case.
    if( !provider.getRepositoryContext().getLogFetcher().isExpired() ) {
      return null;
    }
    return new ReportRefreshTask( provider, listener );
  }

  private ReportRefreshTask( @NotNull TransactionItemProvider provider, @NotNull ProjectTransactions listener )
  {
    super( provider );
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    if( listener == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
    }
    this.listener = listener;
    // Toggle mode is set before initialize so that isSelected carries the state runAction passes
    // on.
    setToggle( true );
    initialize();
  }

  @Override
  protected boolean canApply( @NotNull TransactionItemProvider provider )
  {
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    return !provider.isLoading() && provider.hasPendingChanges();
  }

  @Override
  protected void runAction( @NotNull TransactionItemProvider provider )
  {
    if( provider == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
    }
    // Each run hands the current toggle state to the listener.
    listener.setTreeEnabled( isSelected() );
  }
}
