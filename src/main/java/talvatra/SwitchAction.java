/*
 * Menu action that switches one working-copy item to another repository URL. It is enabled only
 * for a single selected entry with a URL, taken from either a flat list or a tree. perform asks
 * LayoutDismisser for a tag/branch layout, builds a SwitchJob dialog, and on OK runs a
 * SwitchOperation through RefreshingCommand. The updates store is created once per action and
 * handed to both the job and each operation, which clears it after switching.
 */
package talvatra;

public final class SwitchAction extends ActionHandler2 {
    public static final Logger2 LOGGER = Loggers.getLogger("talvatra.command.switch");
    private final CheckableProvider repository;
    private final SvnFieldContext workingCopy;
    private final ChooserContext context25;
    private final NameResolver settings;
    private final SwitchFactory switchFactory;
    /**
     * Shared with every SwitchJob and SwitchOperation this action creates. SwitchOperation.execute
     * clears it when a switch finishes.
     */
    final ControlStateStore updates;


    public SwitchAction(ActionState state, CheckableProvider repository, SvnFieldContext workingCopy, ChooserContext context25, SwitchFactory switchFactory, ActionContext context, NameResolver settings) {
        super(state, context);

        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (repository == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (workingCopy == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else if (context25 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else if (switchFactory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        } else if (settings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }

        this.repository = repository;
        this.workingCopy = workingCopy;
        this.context25 = context25;
        this.settings = settings;
        this.switchFactory = switchFactory;
        updates = new ControlStateStore();
        // Called last, after every field is set.
        initialize();
    }

    /**
     * List targets take precedence: when the list has a single entry, the tree selection is not
     * consulted. In either case the entry must carry a URL and be the only target, because the
     * switch works on exactly one item.
     */
    @Override
    protected boolean isApplicable(ListTargets targets, TargetSet set) {
        StatusEntry2 single = targets.getSingle();

        if (single != null) {
            return single.getUrl() != null && targets.isSingle();
        }
        FileNode2 node = set.getSingleTarget();
        if (node != null) {
            return node.getUrl() != null && set.isSingleTarget(true);
        }
        return false;
    }

    @Override
    protected void perform(ActionState state, ListTargets targets) {
        // requireNonNull relies on isApplicable having confirmed a single list entry.
        StatusEntry2 treeEntry = Log2.requireNonNull(targets.getSingle());
        doSwitch(treeEntry);
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targets) {
        FileNode2 treeNode = Log2.requireNonNull(targets.getSingleTarget());
        doSwitch(treeNode);
    }

    /**
     * The consumer receives either a layout through onFinished/consume or a call to onNone. Both
     * paths end in performSwitch, with a null layout in the onNone case.
     */
    private void doSwitch(final AbstractEntry entry) {
        LOGGER.info("doSwitch1 " + entry + " (URL=" + entry.getUrl() + ")");
        LayoutDismisser.checkAndRun(context25.getRepository().getLayoutStore(), entry, false, context.getSettings(), new LayoutConsumer() {
            public void onFinished(TagBranchLayout handler) {
                if (handler == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
                }
                performSwitch(entry, handler);
            }

            @Override
            public void onNone() {
                performSwitch(entry, null);
            }

            // Untyped callback entry point: it casts to TagBranchLayout and forwards to
            // onFinished, which rejects null.
            @Override
            public void consume(Object obj) {
                if (obj == null) {
                    throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
                }
                onFinished((TagBranchLayout) obj);
            }
        });
    }

    private void performSwitch(AbstractEntry entry, TagBranchLayout handler) {
        LOGGER.info("doSwitch2 " + entry);
        DialogDisplayer displayer = context.getSettings();
        // The instanceof check tells the job whether the entry came from the tree view rather than
        // the list.
        final SwitchJob job = new SwitchJob(Log2.requireNonNull(entry.getUrl()),
                Log2.requireNonNull(entry.getRepository().getInfo()),
                switchFactory, entry instanceof FileNode2,
                context, repository, context25,
                new SourcePanelFactory(workingCopy, context25.createTableModel(), displayer),
                settings, displayer, updates);
        job.setOkHandler(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // Options are read from the job when OK is pressed, not when the job is built, so
                // they reflect the user's final choices.
                RepositoryTarget target = job.getRepositoryTarget();
                Long revision = job.getRevision();
                Depth3 depth = job.getDepth();
                boolean sticky = job.isSticky();
                boolean force = job.isForce();
                boolean includeExternals = job.isIncludeExternals();
                boolean ignoreAncestry = job.isIgnoreAncestry();
                // Null is passed as the externals argument, so SwitchOperation.execute does not
                // adjust the layout root for this handler.
                SwitchOperation command = new SwitchOperation(entry.getItem(), target, revision, depth, sticky, force, includeExternals, ignoreAncestry, null, handler, updates);
                RefreshingCommand.run(context, command, createLogTitle());
            }
        });
    }

    static RunContext createLogTitle() {
        return RunContext.of("Switch", true);
    }
}
