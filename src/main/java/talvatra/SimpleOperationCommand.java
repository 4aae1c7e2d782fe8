/*
 * Runs one Operation as a SubversionTask, without the session, change recording or tree refresh
 * that RefreshingCommand adds; execute just returns what perform returns. schedule builds and
 * submits the task in one call, while createScheduled and create only build it and leave
 * submission to the caller. Each entry point and the constructor reject null arguments with an
 * IllegalArgumentException that names the argument index.
 */
package talvatra;

/**
 * Performs an {@link Operation} in the run context, without repository-refresh.
 */
public final class SimpleOperationCommand extends
        SubversionTask {
    /**
     * Never null after construction, because the constructor rejects null.
     */
    private final Operation operation;

    /**
     * Instantiates and schedules a command.
     */

    public static void schedule(SvnContext context, Operation operation) {
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (context == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (operation == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        // Built directly through the constructor with the context's target and settings, then
        // submitted to the repository tree; nothing is returned.
        final SimpleOperationCommand runner = new SimpleOperationCommand(operation, context.getTarget(), context.getSettings());
        context.getRepositoryTree().submit(runner);
    }

    /**
     * Instantiates a command for the given context.
     */

    public static SimpleOperationCommand createScheduled(SvnContext context, Operation operation) {
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (context == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (operation == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        // Returns the built task without submitting it, so the caller must submit it.
        final SimpleOperationCommand runner = create(operation, context.getTarget(), context.getSettings());
        if (runner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return runner;
    }

    /**
     * Takes the client context and settings explicitly instead of an SvnContext, and returns a new
     * instance on each call.
     */
    public static SimpleOperationCommand create(final Operation operation, ClientContext2 application, final DialogDisplayer settings) {
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (operation == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (application == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (settings == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        SimpleOperationCommand runner = new SimpleOperationCommand(operation, application, settings);
        //noinspection ConstantConditions
        if (runner == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return runner;
    }

    private SimpleOperationCommand(
            final Operation operation,
            ClientContext2 application,
            final DialogDisplayer settings) {
        // super receives the arguments before they are checked, so a null reaches the superclass
        // constructor first.
        super(application, settings);
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (operation == null) {
            throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (application == null) {
            throw new IllegalArgumentException("Argument " + "1" + " for @NotNull parameter must not be null");
        }
        //noinspection ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions,ConstantConditions
        if (settings == null) {
            throw new IllegalArgumentException("Argument " + "2" + " for @NotNull parameter must not be null");
        }
        this.operation = operation;
    }

    @Override
    protected EdtRunnable execute(Context context, CommandRequest state, CancelToken cancelToken) {
        // The operation's callback, which may be null, becomes this task's result.
        return operation.perform(context, state, cancelToken);
    }

}
