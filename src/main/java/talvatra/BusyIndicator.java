/*
 * A toolbar action that shows an animated busy image and a status text. setMessage stores the text
 * and busy flag, then asks an IndicatorUpdater with a 100 ms interval to apply them. The animated
 * view sends its frames back through setImage.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class BusyIndicator extends ToggleableCommandAction
{
  final AnimatedBusyIndicator view;
  final Image placeholderImage = CompareImages.getRefreshImage();
  private final ThrottledTask ticker;
  String message;
  boolean busy;

  public BusyIndicator( TransactionItemProvider provider, CacheOwner context, RefreshManager listener, @NotNull Control control )
  {
    super( provider, context, listener );
    if( control == null ) {
      throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "3" ) );
    }
    setImage( placeholderImage );
    view = new IndicatorImageView( this, control );
    ticker = new IndicatorUpdater( this, 100, false, true );
  }

  public void setMessage( String text, boolean busy )
  {
    // Both fields are written together under this object's lock. request is called after the lock
    // is released.
    synchronized( this ) {
      message = text;
      this.busy = busy;
    }
    ticker.request();
  }
}
