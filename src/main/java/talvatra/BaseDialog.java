/*
 * Base class for SWT dialogs that builds, shows and closes a modal or semi-modal shell. The
 * constructor picks a parent shell and displayer, sets the modality bits and attaches one
 * DialogEventListener. show() asks the subclass for contents through createContents, sizes the
 * shell, optionally disables the parent, registers with the displayer and opens it. close(option)
 * records the result and disposes the shell, after which the DialogCloseHandler attached in show
 * re-enables the parent and passes the result to the DialogOptionHandler. The static activating
 * flag is shared with DialogEventListener so that a show() started from inside onOpened is
 * postponed. Title and size state must be set before show to take effect.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.ShellSizeState;
import com.miratra.app.gui.ShellSizeStates;
import com.miratra.app.gui.ShellSizes;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;

public abstract class BaseDialog implements Disposable {
   /**
    * Both shortcuts are matched in DialogEventListener on KeyDown to cancel the dialog;
    * CLOSE_SHORTCUT is honoured only on Mac.
    */
   static final KeyStroke CLOSE_SHORTCUT;
   static final KeyStroke ESCAPE_SHORTCUT;
   /**
    * Read once at class load from the "dialog.disableParent" setting, default true; show disables
    * the parent when set, and DialogCloseHandler re-enables it.
    */
   static final boolean DISABLE_PARENT;
   /**
    * Counter shared by all dialogs, used only to number descriptions; prepareShell reads it and
    * then increments it, so the first dialog shown gets 0.
    */
   private static int dialogCount;
   /**
    * True only while DialogEventListener runs onOpened; show() checks it and re-posts itself
    * asynchronously instead of opening during an activation.
    */
   static boolean activating;
   /**
    * Captured at construction so a missing-title error in prepareShell points at where the dialog
    * was created, not where it was shown.
    */
   private final Throwable creationStack;
   final DialogDisplayer displayer;
   final Shell shell;
   /**
    * Built by prepareShell, so it stays null in log lines written before show.
    */
   String description;
   private String title;
   /**
    * Stays -1 (logged as Cancel) unless close records another option; DialogCloseHandler hands
    * this value to the option handler.
    */
   int result = -1;
   /**
    * Null unless a load method ran; applySizeState then applies a fresh ShellSizeState and
    * saveSizeState does nothing.
    */
   private ShellSizeState sizeState;
   private boolean forceActive;
   /**
    * Focus control of the parent saved by show before the parent is disabled; DialogCloseHandler
    * restores it only if it is still alive and in that parent.
    */
   Control savedFocus;

   /**
    * DialogCloseHandler sets this marker when disposal starts; DialogManager uses it to skip
    * shells that are going away. The == test means only the Boolean.TRUE instance counts.
    */
   static boolean isDisposing(final Shell shell) {
      return shell.getData("miratra.disposing") == Boolean.TRUE;
   }

   /**
    * Called from prepareShell after the FillLayout is set and before the initial size is computed,
    * so the contents decide the initial and minimum size.
    */
   protected abstract void createContents(Shell shell);

   /**
    * Must run on the SWT thread. The displayer's shell is the parent unless it is null or
    * disposed.
    */
   protected BaseDialog(int style, final DialogDisplayer displayer) {
      this.creationStack = new Throwable();
      SwtThreads.checkSwtThread();
      Shell parent = displayer.getShell();
      if (parent != null && parent.isDisposed()) {
         parent = null;
      }

      final Display display = Display.getDefault();
      if (parent != null) {
         // The dialog inherits bit 65536 from a parent that has it and lacks bit 128; for example
         // a parent with style 65536 yields a dialog with 65536, while a parent with 128 set
         // passes nothing on.
         final Shell parentWithHandle = (parent.getStyle() & '\u0080') == 0 ? parent : null;
         if (parentWithHandle != null && (parentWithHandle.getStyle() & 65536) != 0) {
            style |= 65536;
         }
      } else if (SystemInfo.isMacYosemiteOrLater()) {
         // With no parent on Mac Yosemite or later, the active shell becomes the parent when its
         // root shell is full-screen.
         final Shell active = display.getActiveShell();
         final Shell rootParent = SwtUtils.getRootShell(active);
         if (rootParent != null && !rootParent.isDisposed() && !active.isDisposed() && rootParent.getFullScreen()) {
            parent = active;
         }
      }

      if (displayer.isModal()) {
         style |= 65536;
      }

      // A dialog without bit 65536 gets 32768, so each dialog carries one of the two bits;
      // DialogManager.findBlockingShell tests 98304, which is 65536 | 32768. Example: style 0 from
      // a non-modal displayer ends up 32768.
      if ((style & 65536) == 0) {
         style |= 32768;
      }

      this.shell = parent != null ? new Shell(parent, style) : new Shell(display, style);

      this.shell.setImages(Dialogs.getIcons());
      DialogDisplayer effectiveDisplayer;
      // A parentless dialog gets the displayer that the idle-task object returns for its own
      // shell, so later dialogs can be parented on it; with a parent, the given displayer is kept.
      if (parent == null) {
         effectiveDisplayer = SwtThreads.getIdleTasks().getDisplayerFor(this.shell);
      } else {
         effectiveDisplayer = displayer;
      }

      this.displayer = effectiveDisplayer;
      // One listener handles all six event types; it is attached before show, and it ignores Move
      // and Resize while the shell is invisible, so sizing in prepareShell is not saved.
      DialogEventListener listener = new DialogEventListener(this);
      this.shell.addListener(SWT.Activate, listener);
      this.shell.addListener(SWT.Close, listener);
      this.shell.addListener(SWT.Move, listener);
      this.shell.addListener(SWT.Resize, listener);
      this.shell.addListener(SWT.Traverse, listener);
      this.shell.addListener(SWT.KeyDown, listener);
   }

   @Override
   public final boolean isDisposed() {
      return this.shell.isDisposed();
   }

   @Override
   public String toString() {
      // The class name is added only when Debug.qDebug is set; the result is embedded in
      // description and in log lines.
      StringBuilder sb = new StringBuilder();
      if (Debug.qDebug) {
         sb.append(this.getClass().getName());
         sb.append(" ");
      }

      sb.append(Debug.identityHash(this));
      sb.append(" - ");
      sb.append(this.title);
      return sb.toString();
   }

   public final String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
      // On Mac the title is only stored and never put on the shell's text.
      if (!SystemInfo.isMac()) {
         this.shell.setText(title);
      }

   }

   public final ShellSizeState getSizeState() {
      return this.sizeState;
   }

   public void loadSizeState(String host, ShellSizeStates l) {
      if (host == null) {
         // The quoted digit in these messages is the zero-based index of the null parameter.
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (l == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.sizeState = l.get(host);
      }
   }

   public void loadSizeStateWithDefault(String key, int defaultPartition, ShellSizeStates l) {
      if (key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (l == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         // The extra int arguments are passed through to ShellSizeStates.get with the key.
         this.sizeState = l.get(key, defaultPartition);
      }
   }

   public void loadSizeStateWithDefaults(String key, int left, int right, ShellSizeStates l) {
      if (key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (l == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         this.sizeState = l.get(key, left, right);
      }
   }

   public boolean isVisible() {
      return this.shell.isVisible();
   }

   public final DialogDisplayer getDisplayer() {
      // The field is final and assigned in the constructor; the check only guards the non-null
      // contract.
      DialogDisplayer displayer = this.displayer;
      if (displayer == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return displayer;
      }
   }

   public final Shell getShell() {
      Shell shell = this.shell;
      if (shell == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return shell;
      }
   }

   public void markForceActive() {
      // Only read by show, as the last fallback of the forceActive settings, so it must be set
      // before show.
      this.forceActive = true;
   }

   protected final void setDefaultButton(Button button) {
      this.shell.setDefaultButton(button);
   }

   public final void show(final DialogOptionHandler optionHandler) {
      if (optionHandler == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         SwtThreads.checkSwtThread();
         // During onOpened the show is re-posted to run later; runAsyncUnlessDisposed skips it if
         // this shell is disposed first, and the re-run checks activating again.
         if (activating) {
            SwtThreads.runAsyncUnlessDisposed(new Runnable() {
               @Override
               public void run() {
                  if (optionHandler == null) {
                     throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
                  } else {
                     show(optionHandler);
                  }
               }
            }, this.shell);
         } else {
            // Contents and size are prepared before the parent is disabled and the shell
            // registered, so a failing createContents leaves the parent enabled.
            this.prepareShell();
            final Shell parent = (Shell)this.shell.getParent();
            if (DISABLE_PARENT && parent != null) {
               this.savedFocus = parent.getDisplay().getFocusControl();
               // Focus outside the parent shell is not remembered, since only the parent is
               // re-enabled.
               if (this.savedFocus != null && this.savedFocus.getShell() != parent) {
                  this.savedFocus = null;
               }

               parent.setEnabled(false);
            }

            // The close handler is attached before registration, so a refused registration that
            // disposes the shell still reports result -1 to optionHandler.
            this.shell.addListener(SWT.Dispose, new DialogCloseHandler(this, parent, optionHandler));
            if (this.displayer.registerDialog(this)) {
               SwtThreads.getIdleTasks().fireCallbacks();
               // "forceActive.dialog" overrides "forceActive", which overrides the forceActive
               // field.
               final boolean activate = Settings.getBoolean("forceActive.dialog", Settings.getBoolean("forceActive", this.forceActive));
               Display display = this.shell.getDisplay();
               // When not forcing, not on Mac, the display has other than one shell and the parent
               // is not the active shell, the dialog is made visible without open(); taskbar
               // progress is paused until DialogActivationListener sees Activate or Dispose.
               if (!activate && !SystemInfo.isMac() && display.getShells().length != 1 && display.getActiveShell() != this.shell.getParent()) {
                  final TaskBarProgress shellActivationState = TaskBarProgress.forShell(this.shell);
                  if (shellActivationState != null) {
                     DialogActivationListener listener = new DialogActivationListener(this, shellActivationState);
                     this.shell.addListener(SWT.Activate, listener);
                     this.shell.addListener(SWT.Dispose, listener);
                     shellActivationState.setPaused(true);
                  }

                  this.shell.setVisible(true);
               } else {
                  this.shell.open();
                  // open can dispose the shell through its listeners, so forceActive is called
                  // only on a live shell.
                  if (activate && !this.shell.isDisposed()) {
                     this.shell.forceActive();
                  }
               }
            } else {
               this.shell.dispose();
            }
         }
      }
   }

   protected void applySizeState(Shell shell) {
      if (shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Without loaded state, a new ShellSizeState is applied.
         ShellSizeState state = this.sizeState != null ? this.sizeState : new ShellSizeState();
         state.apply(shell);
      }
   }

   /**
    * Called by DialogEventListener on each Move or Resize while the shell is visible.
    */
   protected void saveSizeState(Shell shell) {
      if (shell == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         if (this.sizeState != null) {
            this.sizeState.save(shell);
         }

      }
   }

   /**
    * Reached from the shell's Close event and from the escape shortcuts, always with option -1.
    */
   protected void cancel() {
      this.close(-1);
   }

   protected void onOpened() {
      // DialogEventListener calls this once, on the first Activate, with activating set.
      SwtThreads.checkSwtThread();
      this.focusFirstControl();
   }

   protected void focusFirstControl() {
      // Leaves focus unchanged when the shell has no focusable child.
      Control focus = SwtUtils.findFirstFocusableChild((Composite)this.shell);
      if (focus != null) {
         focus.setFocus();
      }

   }

   public final void close(final int option) {
      SwtThreads.checkSwtThread();
      // After the shell is disposed, calls do nothing, so the first close's option stays in
      // result.
      if (!this.shell.isDisposed()) {
         this.getLogger().info("Closing dialog with option " + this.optionName(option) + " - " + this.description);
         this.result = option;
         // result is set before disposal because the close handler reads it later.
         this.disposeShell(option);
      }
   }

   /**
    * Overridable; an override that skips dispose leaves the option handler uncalled until the
    * shell is disposed some other way.
    */
   protected void disposeShell(int option) {
      if (this.hasChildShells()) {
         this.getLogger().warn("Closing dialog with child dialog(s) - " + this.description + " " + this.toString(), new Throwable());
      }

      this.shell.dispose();
   }

   protected void onDisposed() {
   }

   /**
    * Known codes get a name before the number: optionName(2) gives "OK - 2", optionName(-1) gives
    * "Cancel - -1", optionName(5) gives "5".
    */
   String optionName(int option) {
      StringBuilder sb = new StringBuilder(10);
      if (option == -1) {
         sb.append("Cancel");
      } else if (option == 2) {
         sb.append("OK");
      } else if (option == 8) {
         sb.append("Yes");
      } else if (option == 4) {
         sb.append("No");
      }

      if (sb.length() > 0) {
         sb.append(" - ");
      }

      sb.append(option);
      String text = sb.toString();
      if (text == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return text;
      }
   }

   private void prepareShell() {
      // A missing title fails developer builds with the creation trace; other builds log a warning
      // and show the dialog untitled.
      if (this.title == null) {
         if (Debug.isDeveloperBuild()) {
            throw new BugException("no title specified", this.creationStack);
         }

         this.getLogger().warn("no title specified", new Throwable(this.creationStack));
      }

      // Example: third dialog shown gives "2 (shellHash) 'dialogHash - Title' (owner:
      // parentHash)".
      this.description = dialogCount + " (" + Debug.identityHash(this.shell) + ") '" + this.toString() + "' (owner: " + Debug.identityHash(this.shell.getParent()) + ")";
      ++dialogCount;
      this.getLogger().info("Showing dialog " + this.description);
      this.shell.setLayout(new FillLayout());
      this.createContents(this.shell);
      // The initial computed size is also the minimum, then any stored size state is applied on
      // top.
      Point size = ShellSizes.computeInitialSize(this.shell);
      this.shell.setMinimumSize(size);
      this.shell.setSize(size);
      this.applySizeState(this.shell);
   }

   Logger2 getLogger() {
      return Loggers.getLogger("q.dialog");
   }

   boolean hasChildShells() {
      // Counts direct child shells only.
      return this.shell.getShells().length > 0;
   }

   static {
      CLOSE_SHORTCUT = KeyStroke.create(4194304, 87);
      ESCAPE_SHORTCUT = KeyStroke.create(0, 27);
      DISABLE_PARENT = Settings.getBoolean("dialog.disableParent", true);
   }
}
