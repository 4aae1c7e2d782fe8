/*
 * Rechecks the highlighter once the dictionary load is done, skipping it when the text widget is
 * already disposed.
 */
package talvatra;

class RecheckRunnable implements Runnable {
   final SpellCheckHighlighter checker;


   RecheckRunnable(SpellCheckHighlighter checker) {
      this.checker = checker;
   }

   @Override
   public void run() {
      if(!this.checker.textWidget.isDisposed()) {
         this.checker.recheck();
      }

   }
}
