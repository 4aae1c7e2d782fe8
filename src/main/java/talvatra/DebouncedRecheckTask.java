/*
 * Runs the highlighter's recheck through a ThrottledTask set up with the given delay, restart flag
 * and control.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

class DebouncedRecheckTask extends ThrottledTask {
   final SpellCheckHighlighter owner;


   DebouncedRecheckTask(SpellCheckHighlighter owner, int delay, boolean restartTimer, Control control) {
      super(delay, restartTimer, control);
      this.owner = owner;
   }

   @Override
   protected void doRun() {
      this.owner.recheck();
   }
}
