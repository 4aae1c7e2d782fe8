/*
 * A progress bar with a percentage label, rendered through a throttled task with a 100 ms
 * interval. setProgress and setText store their values and call request, and doRun later draws
 * them. setProgress also sets the bar's range directly. The panel hides once completed equals
 * total and shows again for later progress. createControl must run before any of these calls,
 * because its fields are used without checks.
 */
package talvatra;

import com.miratra.app.gui.TextLabel;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ProgressPanel extends ThrottledTask implements Defaults, CommandRequest
{
  private TransferStatusPanel progressBar;
  private TextLabel label;
  private Composite container;
  private long current;
  private long total;
  private String suffix;

  public ProgressPanel()
  {
    super( 100, false, true );
  }

  @Override
  public void setProgress( long completed, long total )
  {
    // This requires 0 <= completed <= total and total > 0, so the percentage in doRun never
    // divides by zero.
    Log2.assertTrue( completed >= 0 );
    Log2.assertTrue( total > 0 );
    Log2.assertTrue( completed <= total );
    current = completed;
    this.total = total;
    progressBar.setRange( completed, total );
    // Reaching the total drops the text suffix, so the next progress run starts without old text.
    if( completed == total ) {
      suffix = null;
    }
    request();
  }

  @Override
  public void setText( String text )
  {
    suffix = text;
    request();
  }

  public Control createControl( Composite parent )
  {
    container = WidgetFactory.createCompositeWithOutline( parent );
    this.progressBar = new TransferStatusPanel( container );
    label = new TextLabel( container );

    LayoutHelper layout = LayoutHelper.create( container );
    layout.setSpacing( 2 );
    layout.startRow();
    {
      layout.addColumn();
    }
    layout.endRow();
    layout.setSpacing( 2 );
    layout.addGap();

    layout.nextRow();
    layout.setColumns( 2 );
    layout.place( this.progressBar.getContainer(), 1, 1, 1, 1, false, true, false, true );
    layout.place( label.getControl(), 1, 3, 1, 1, false, true, false, true );

    return container;
  }

  @Override
  protected void doRun()
  {
    // Once the container is disposed, pending updates do nothing.
    if( container.isDisposed() ) {
      return;
    }

    // When finished, the bar resets to 0 of 1, the label is cleared, and the parent is laid out
    // again so it reclaims the hidden space.
    if( current == total ) {
      progressBar.setRange( 0, 1 );
      label.setText( null );
      container.setVisible( false );
      container.getParent().layout();
    }
    else {
      String termination = suffix != null ? " - " + suffix : "";
      progressBar.setRange( current, total );
      if( current > 0 ) {
        // Example: 250 of 1000 with suffix x gives "25% - x". At 0 done, only the suffix part is
        // shown, which is empty when there is no suffix.
        label.setText( Math.round( current * 100.0 / total ) + "%" + termination );
      }
      else {
        label.setText( termination );
      }
      // The parent is laid out again only when visibility changes, not on every update.
      if( !container.isVisible() ) {
        container.setVisible( true );
        container.getParent().layout();
      }
    }
  }
}
