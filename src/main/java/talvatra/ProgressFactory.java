/*
 * Builds the output-list entry that tracks one running command and the rows beneath it. create
 * makes a CommandEntry labelled with the request's label, adds it to the root on the SWT thread
 * and tells the listener that processing has begun. The returned entry then receives run,
 * setMessage, report and finish calls from any thread. Those calls update the entry's fields under
 * its own lock and queue the widget-side work, such as adding ReportLine children and notifying
 * the root, to the SWT thread asynchronously. finish takes effect only once; it fixes the final
 * message and icon and tells the listener that processing has stopped.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.Sprites;
import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the entries of the output list: one entry per command, added as the last child of the
 * list's root, showing the command's name and progress message; the paths and messages the
 * command reports are listed below it. The processing listener is told, on the SWT thread, when
 * the command starts and when it has finished.
 */
final class ProgressFactory {

    private ProgressFactory() {
    }

    @NotNull
    public static ItemRoot create(@NotNull CacheTree root, @NotNull SingleColumnTable window, @NotNull RunContext request,
                                  @NotNull ProcessingListener listener) {
        // The entry is built off the SWT thread and returned even when the window is already
        // disposed.
        final CommandEntry entry = new CommandEntry(root, request.getLabel(), listener);
        // Once the window is gone the entry is not listed; the command still reports into it.
        SwtThreads.runSyncUnlessDisposed(() -> {
            root.addChild(entry);
            root.notifyDetached();
            listener.setProcessing(true);
        }, window.getControl());
        return entry;
    }

    /**
     * The entry of one command. Reports may come from any thread; the list is changed on the SWT
     * thread only.
     */
    static final class CommandEntry extends BaseEntryNode implements ItemRoot {
        /**
         * The icons are created once per class; ReportLine reuses WARNING_ICON.
         */
        private static final Sprite RUNNING_ICON = Sprites.create(Icons3.getCurrentRefreshing13Frame());
        private static final Sprite FAILURE_ICON = Sprites.create(AppIcons.getOutputFailure());
        private static final Sprite WARNING_ICON = Sprites.create(AppIcons.getOutputWarning());
        private static final Sprite SUCCESS_ICON = Sprites.create(AppIcons.getOutputSuccess());

        @NotNull
        private final CacheTree root;
        @Nullable
        private final String name;
        @NotNull
        private final ProcessingListener listener;
        /**
         * Guarded by this entry's lock, because report and finish calls may come from other
         * threads.
         */
        private String message;
        private boolean finished;
        private boolean success;
        private boolean warnings;
        private String completionText;

        CommandEntry(@NotNull CacheTree root, @Nullable String name, @NotNull ProcessingListener listener) {
            this.root = root;
            this.name = name;
            this.listener = listener;
        }

        /**
         * Shows the request as the step now running below this entry; its completion text replaces
         * the message once the command has finished successfully.
         */
        @Override
        public void run(@NotNull RunContext request, @Nullable ChangeTarget target, @Nullable String completionText,
                        @Nullable ExecutionListener listener) {
            synchronized (this) {
                // Kept so that finish can show it when the command succeeds without a message of
                // its own.
                this.completionText = completionText;
            }
            // For a request labelled "Commit" and a target named "src", the message becomes
            // "Commit src".
            setMessage(target != null ? request.getLabel() + " " + target.getName() : request.getLabel());
        }

        @Override
        public void setMessage(@Nullable String message) {
            synchronized (this) {
                this.message = message;
            }
            changed();
        }

        @Override
        public void report(@NotNull ChangeRecord change) {
            ChangeAction3 type = change.getType();
            // A null type gives no action text; a type named ADDED_FILE shows as "added file".
            add(new ReportLine(type != null ? type.name().toLowerCase().replace('_', ' ') : null, change.getPath(), null, false));
        }

        @Override
        public void report(@NotNull ChangeKind kind, @NotNull ChangeTarget target, @NotNull String message, @NotNull MessageLevel level) {
            add(new ReportLine(kind.toString(), target, message, false));
        }

        @Override
        public void report(@NotNull ChangeAction3 type, @NotNull ChangeTarget target, @NotNull String message, @NotNull ChangeScope level) {
            // A FAILED step counts as a problem even at NOTE level; warnings is only ever set,
            // never cleared, so one problem marks the whole command.
            boolean problem = level != ChangeScope.NOTE || type == ChangeAction3.FAILED;
            synchronized (this) {
                warnings |= problem;
            }
            add(new ReportLine(type.name().toLowerCase().replace('_', ' '), target, message, problem));
        }

        @Override
        public void finish(@Nullable String message, boolean success) {
            synchronized (this) {
                // The first finish counts; a command is closed only once.
                if (finished) {
                    return;
                }
                finished = true;
                this.success = success;
                // A success with a null message shows the completion text, which may itself be
                // null; a failure keeps the given message, even null.
                this.message = success && message == null ? completionText : message;
            }
            changed();
            // The listener works with the window's widgets.
            SwtThreads.runSync(() -> listener.setProcessing(false));
        }

        public synchronized boolean isFinished() {
            return finished;
        }

        @Override
        public synchronized Sprite getIcon() {
            // The icon is chosen in this order: running, failure, warning, success; a successful
            // command with one problem report shows WARNING_ICON.
            if (!finished) {
                return RUNNING_ICON;
            }
            if (!success) {
                return FAILURE_ICON;
            }
            return warnings ? WARNING_ICON : SUCCESS_ICON;
        }

        @Override
        public void render(ActionBuilder renderer) {
            String name;
            String message;
            // The fields are copied under the lock and rendered outside it.
            synchronized (this) {
                name = this.name;
                message = this.message;
            }
            renderer.append(name != null ? name : "");
            if (message != null) {
                renderer.append(": ");
                renderer.append(message);
            }
            int count = getChildCount();
            if (count > 0) {
                renderer.append(" ");
                // One child shows as "(1 entry)" and three as "(3 entries)".
                renderer.appendColored("(" + count + (count == 1 ? " entry)" : " entries)"), TextStyles.SECONDARY);
            }
        }

        @Override
        public String toString() {
            // Returns null when the entry has no name.
            return name;
        }

        private void add(@NotNull ReportLine line) {
            // Queued asynchronously, so reporting threads never wait for the UI.
            SwtThreads.runAsync(() -> {
                addChild(line);
                root.notifyDetached();
            });
        }

        private void changed() {
            // The fields are already updated when the queued notifications run, so the list sees
            // the new state.
            SwtThreads.runAsync(() -> {
                notifyRemoved();
                root.notifyDetached();
            });
        }
    }

    /**
     * One reported path, with what happened to it and an optional message.
     */
    static final class ReportLine extends BaseEntryNode {
        @Nullable
        private final String action;
        @NotNull
        private final ChangeTarget target;
        @Nullable
        private final String message;
        private final boolean problem;

        ReportLine(@Nullable String action, @NotNull ChangeTarget target, @Nullable String message, boolean problem) {
            this.action = action;
            this.target = target;
            this.message = message;
            this.problem = problem;
        }

        @Override
        public Sprite getIcon() {
            // Only problem lines get an icon; the others return null.
            return problem ? CommandEntry.WARNING_ICON : null;
        }

        @Override
        public void render(ActionBuilder renderer) {
            if (action != null) {
                renderer.appendColored(action + " ", TextStyles.SECONDARY);
            }
            renderer.append(target.getName());
            if (message != null) {
                renderer.append(" ");
                // A problem message is shown with emphasis, and any other message in the secondary
                // style.
                renderer.appendColored("(" + message + ")", problem ? TextStyles.EMPHASIS : TextStyles.SECONDARY);
            }
        }

        @Override
        public String toString() {
            return target.getName();
        }
    }
}
