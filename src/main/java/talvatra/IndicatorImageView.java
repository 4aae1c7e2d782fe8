/*
 * A busy animation whose frames are shown by passing each image to the owning BusyIndicator's
 * setImage.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

class IndicatorImageView extends AnimatedBusyIndicator
{
  final BusyIndicator indicator;

  IndicatorImageView( BusyIndicator indicator, Control control )
  {
    super( control );
    this.indicator = indicator;
  }

  @Override
  protected void applyImage( Image image )
  {
    indicator.setImage( image );
  }
}
