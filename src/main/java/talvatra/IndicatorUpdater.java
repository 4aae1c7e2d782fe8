/*
 * A throttled task that copies the BusyIndicator's message and busy flag into its status,
 * animation and suppressed state. When not busy, it stops the animation, restores the placeholder
 * image and replaces the message with the default refresh description.
 */
package talvatra;

class IndicatorUpdater extends ThrottledTask
{
  final BusyIndicator indicator;

  IndicatorUpdater( BusyIndicator indicator, int ms, boolean onlyLast, boolean disposeCheck )
  {
    super( ms, onlyLast, disposeCheck );
    this.indicator = indicator;
  }

  @Override
  protected void doRun()
  {
    indicator.setStatus( indicator.message );
    indicator.view.resetImage();
    if( indicator.busy ) {
      indicator.view.setBusy( true );
    }
    else {
      indicator.view.setBusy( false );
      indicator.setImage( indicator.placeholderImage );
      indicator.setStatus( TransactionLabels.getRefreshDescription() );
    }
    indicator.setSuppressed( indicator.busy );
  }
}
