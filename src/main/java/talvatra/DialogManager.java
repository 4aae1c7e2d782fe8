/*
 * Tracks dialog state for the application: it creates the root DefaultDialogDisplayer, builds a
 * ShellDialogDisplayer for each owner shell it is asked about, and holds DialogCallbacks that
 * fireCallbacks notifies. getActiveShell and findBlockingShell walk the shell tree by the modality
 * bits BaseDialog sets, skipping shells that are being disposed. shellActive is kept up to date by
 * a ShellActivationListener registered in the constructor. Callback methods are synchronized, and
 * fireCallbacks calls the callbacks outside the lock.
 */
package talvatra;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WindowHost;

public final class DialogManager {
   /**
    * Keyed by shell; getDisplayerFor asserts a shell is not yet a key, and ShellDisposeListener
    * removes a shell when it closes.
    */
   final Map dialogsByShell = new HashMap();
   /**
    * Guarded by this; a callback listed twice is caught only by assertion.
    */
   private final List callbacks;
   private final DialogDisplayer rootDisplayer;
   private final Listener shellDisposeListener;
   boolean shellActive;

   public static void activate(DialogDisplayer displayer) {
      if (displayer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Shell shell = displayer.getShell();
         if (shell != null) {
            // Does nothing when the displayer offers no shell.
            shell.setActive();
         }

      }
   }

   public DialogManager() {
      this.callbacks = new LinkedList();
      this.rootDisplayer = new DefaultDialogDisplayer(this);
      this.shellDisposeListener = new ShellDisposeListener(this);
      // The listener keeps shellActive in step with shell activation.
      SwtThreads.addIdleTask(new ShellActivationListener(this));
   }

   public DialogDisplayer getDefaultDisplayer() {
      return this.rootDisplayer;
   }

   public synchronized void addCallback(DialogCallback callback) {
      if (callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Log2.assertTrue(!this.callbacks.contains(callback));
         this.callbacks.add(callback);
      }
   }

   public synchronized void removeCallback(DialogCallback callback) {
      if (callback == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Removing a callback that was never added fails only the assertion.
         Log2.assertTrue(this.callbacks.remove(callback));
      }
   }

   public synchronized DialogDisplayer getDisplayerFor(WindowHost windowHost) {
      if (windowHost == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return this.getDisplayerFor(windowHost.getShell());
      }
   }

   /**
    * Each call attaches the Close listener and returns a new ShellDialogDisplayer; nothing is
    * cached.
    */
   public synchronized DialogDisplayer getDisplayerFor(Shell shell) {
      if (shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Log2.assertTrue(!this.dialogsByShell.containsKey(shell));
         shell.addListener(SWT.Close, this.shellDisposeListener);
         return new ShellDialogDisplayer(this, shell);
      }
   }

   public void fireCallbacks() {
      DialogCallback[] copy;
      synchronized(this) {
         if (this.callbacks.isEmpty()) {
            return;
         }

         // Snapshot under the lock, then called outside it, so a callback can add or remove
         // callbacks while the loop runs.
         copy = (DialogCallback[])this.callbacks.toArray(new DialogCallback[this.callbacks.size()]);
      }

      for (DialogCallback callback : copy) {
         callback.onChange();
      }

   }

   public boolean isShellActive() {
      // Must be called on the SWT thread.
      SwtThreads.checkSwtThread();

      return this.shellActive;
   }

   final Shell getActiveShell() {
      return this.findActiveShell((Shell)null);
   }

   /**
    * Depth-first search for the first leaf shell with bit 65536, skipping disposed or disposing
    * shells; a non-leaf shell is never returned. Example: top-level shell M with one child dialog
    * D that has 65536 and no children returns D; without that bit it returns null.
    */
   private Shell findActiveShell(Shell parent) {
      Shell[] children = parent != null ? parent.getShells() : Display.getCurrent().getShells();
      if (children.length == 0) {
         return parent != null && (parent.getStyle() & 65536) != 0 ? parent : null;
      } else {
         for (Shell child : children) {
            if (!child.isDisposed() && !BaseDialog.isDisposing(child)) {
               Shell found = this.findActiveShell(child);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   /**
    * Returns the deepest dialog under shell that has bit 65536 or 32768 and is not disposing; at
    * each level only the first matching child is followed. Null when none matches or shell is
    * disposed.
    */
   Shell findBlockingShell(Shell shell) {
      if (shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (shell.isDisposed()) {
         return null;
      } else {
         for (Shell child : shell.getShells()) {
            Log2.assertTrue(!child.isDisposed());
            if (!BaseDialog.isDisposing(child) && (child.getStyle() & 98304) != 0) {
               Shell blocking = this.findBlockingShell(child);
               return blocking != null ? blocking : child;
            }
         }

         return null;
      }
   }
}
