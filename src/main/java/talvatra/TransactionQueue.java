/*
 * Runs transaction work on a RunnableQueue while counting the pending requests. accept, called on
 * the SWT thread, enables the owner, counts the request, raises the busy level on the first
 * request, and queues a QueuedTask. That task lowers the count on the SWT thread and clears the
 * busy level when the count returns to zero. setOwner must be called before the first accept.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Control;

public final class TransactionQueue implements ProgressContext {
    public TransactionQueue(CommandRequest progress, ProgressListener2 busyIndicator, EdtDispatchable resultHandler) {
        this.progress = progress;
        this.busyIndicator = busyIndicator;
        this.resultHandler = resultHandler;
        this.queue = new RunnableQueue((RunnableQueueListener) null, "Transaction");
    }

    @Override
    public void execute(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.queue.submit(r);
        }
    }

    @Override
    public synchronized void accept(ActionFactory task) {
        if (task == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // pendingCount changes only on the SWT thread, here and in QueuedTask's runSync block,
            // so increments and decrements do not race.
            SwtThreads.checkSwtThread();
            this.owner.setEnabled(true);
            ++this.pendingCount;
            // Only the step from zero to one raises the busy level. This matches QueuedTask
            // clearing it when the count returns to zero.
            if (this.pendingCount == 1) {
                this.busyCounter.setBusy(true);
            }

            this.execute(new QueuedTask(this, task));
        }
    }

    public void setOwner(TransactionItemProvider component) {
        this.owner = component;
    }

    public void shutdown() {
        this.queue.dispose();
    }

    /**
     * Registered controls are handled by the same BusyCursorManager whose level handle busyCounter
     * switches.
     */
    public void attachControl(Control control) {
        if (control == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.dispatcher.register(control);
        }
    }

    private final BusyCursorManager dispatcher = new BusyCursorManager();
    private final RunnableQueue queue;
    final CommandRequest progress;
    final ProgressListener2 busyIndicator;
    final EdtDispatchable resultHandler;
    /**
     * Field initializers run in declaration order, so dispatcher is already set here. Moving this
     * field above dispatcher would dereference null.
     */
    final BusyHandle busyCounter = this.dispatcher.levelHandle(1);
    int pendingCount;
    TransactionItemProvider owner;
}
