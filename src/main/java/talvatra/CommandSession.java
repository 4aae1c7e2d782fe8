/*
 * Result handler for one command run. run and reportItem forward to the ItemRoot. setMessage keeps
 * a closing message, which RefreshingCommand reads back through getMessage after the command
 * returns. buildContext assembles the composite notification listener that a command's client is
 * created with, and it reads the changes and listeners lists given to create each time it runs.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

/**
 * @noinspection FieldCanBeLocal
 */
public final class
        CommandSession implements ResultHandler2 {
    private final NodeFactory environment;
    private final ClientContext2 target;
    /**
     * May be null; buildContext then adds no change notifier.
     */
    private final RescanListener queryCache;
    private final ItemRoot runner;
    /**
     * Listeners placed directly in the outer chain, ahead of the queued group.
     */
    private final List changes;
    /**
     * Listeners that run inside the queued group, after the cancellation check and the tree log.
     */
    private final List listeners;
    /**
     * Stays null until setMessage is called, so getMessage returns null for a command that never
     * sets a message.
     */
    private String message;

    /**
     * create checks only changes. The constructor repeats that check and also requires
     * environment, runner and listeners, while target and queryCache may be null.
     */
    public static CommandSession create(NodeFactory environment,
                                        final ClientContext2 target,
                                        RescanListener queryCache,
                                        ItemRoot runner,
                                        final List changes,
                                        final List listeners) {
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (changes == null) {
            throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
        }
        return new CommandSession(environment, target, queryCache, runner, changes, listeners);
    }

    private CommandSession(NodeFactory environment,
                           final ClientContext2 target,
                           RescanListener queryCache,
                           ItemRoot runner,
                           final List changes,
                           final List listeners) {
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (environment == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (runner == null) {
            throw new IllegalArgumentException("Argument " + "3" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (changes == null) {
            throw new IllegalArgumentException("Argument " + "4" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (listeners == null) {
            throw new IllegalArgumentException("Argument " + "5" + " for @NotNull parameter must not be null");
        }
        this.environment = environment;
        this.target = target;
        this.queryCache = queryCache;
        this.runner = runner;
        this.changes = changes;
        this.listeners = listeners;
    }

    @Override
    public void run(final RunContext taskItemFactory,
                    final ChangeTarget runThis,
                    final String completionText,
                    ExecutionListener listener) {
        runner.run(taskItemFactory, runThis, completionText, listener);
    }

    /**
     * Adds the item's message to the log entry.
     */
    @Override
    public void reportItem(ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope) {
        runner.report(action, target, message, scope);
    }

    @Override
    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public ClientNotifyListener buildContext(CommandRequest state, CancelToken cancelToken) {
        // The outer chain runs in this order: the change notifier (only when a queryCache exists),
        // the changes listeners, one NotifyQueue wrapping the inner group, then the debug log
        // manager.
        final List added = new ArrayList();
        if (queryCache != null) {
            added.add(ChangeRecorder.createNotifier(queryCache, environment, target));
        }
        added.addAll(changes);
        TreeLogNotifier treeNotifier = new TreeLogNotifier(runner, environment);
        CancellationAwareListener cancellationChecker = new CancellationAwareListener(state, cancelToken);
        // With a cancel token, AbortException.check runs before the inner group is assembled;
        // without one, the check is skipped.
        if (cancelToken != null) {
            AbortException.check(cancelToken, true);
        }
        List childNotifier = new ArrayList();
        // The inner group runs in this order: the cancellation checker, then the tree log, then
        // the extra listeners, all behind a single NotifyQueue.
        childNotifier.add(cancellationChecker);
        childNotifier.add(treeNotifier);
        childNotifier.addAll(listeners);
        added.add(new NotifyQueue(new CompositeNotifier(childNotifier)));
        added.add(DebugLogManager.getInstance());
        return new CompositeNotifier(added);
    }

    public String getMessage() {
        return message;
    }
}
