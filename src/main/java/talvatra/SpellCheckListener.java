/*
 * Forwards widget events to the debounced task; paint events count only while the highlighter
 * holds a deferred recheck, so a hidden widget is checked once it is painted.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SpellCheckListener implements Listener {
   final ThrottledTask job;
   final SpellCheckHighlighter owner;


   SpellCheckListener(SpellCheckHighlighter owner, ThrottledTask job) {
      this.owner = owner;
      this.job = job;
   }

   @Override
   public void handleEvent(Event event) {
      if(event.type != SWT.Paint || this.owner.deferred) {
         this.job.request();
      }

   }
}
