/*
 * Merges up to three actions into one, each enabled only while its own source allows it. The
 * primary action depends on options.isSupportedSelection, the secondary on
 * context.isTransactionsMode and the tertiary on listener.isSupported. The static factories reject
 * a null source for any action they accept, and return null when every action they are given is
 * null. The constructor subscribes one shared callback to each source present, so any change
 * recalculates readiness. Readiness ORs the enabled actions, and runTask runs the first ready one
 * in the order primary, secondary, tertiary.
 */
package talvatra;

final class CompositeTask extends Action2 {
  private final BaseActionHandler primary;
  private final ActionBase secondary;
  private final ActionBase tertiary;
  private final SelectionViewModel options;
  private final TransactionItemProvider context;
  private final CommandQueue listener;

  /**
   * For example, create(null, null, null, options, context, listener) returns null rather than a
   * task, so callers must handle a null result.
   */
  public static CompositeTask create(BaseActionHandler primary, ActionBase secondary, ActionBase tertiary, SelectionViewModel options, TransactionItemProvider context, CommandQueue listener) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
    } else {
      return primary != null || secondary != null || tertiary != null ? new CompositeTask(primary, secondary, tertiary, options, context, listener) : null;
    }
  }

  public static CompositeTask create(BaseActionHandler primary, ActionBase secondary, SelectionViewModel options, TransactionItemProvider context) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      // This overload never takes a tertiary action, so no CommandQueue is stored and the tertiary
      // branches stay inactive.
      return primary != null || secondary != null ? new CompositeTask(primary, secondary, (ActionBase)null, options, context, (CommandQueue)null) : null;
    }
  }

  public static CompositeTask create(ActionBase secondary, ActionBase tertiary, TransactionItemProvider context, CommandQueue listener) {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      return secondary != null || tertiary != null ? new CompositeTask((BaseActionHandler)null, secondary, tertiary, (SelectionViewModel)null, context, listener) : null;
    }
  }

  public static CompositeTask create(BaseActionHandler primary, ActionBase tertiary, SelectionViewModel options, CommandQueue listener) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (listener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      return primary != null || tertiary != null ? new CompositeTask(primary, (ActionBase)null, tertiary, options, (TransactionItemProvider)null, listener) : null;
    }
  }

  private CompositeTask(BaseActionHandler primary, ActionBase secondary, ActionBase tertiary, SelectionViewModel options, TransactionItemProvider context, CommandQueue listener) {
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
    this.options = options;
    this.context = context;
    this.listener = listener;
    // One callback object serves all three sources, and each notification calls refreshState on
    // this task.
    CompositeTaskCallback callback = new CompositeTaskCallback(this);
    if (this.options != null) {
      this.options.addListener(callback);
    }

    if (this.context != null) {
      this.context.addListener(callback);
    }

    if (this.listener != null) {
      // The queue takes a method reference, so its listener is not the callback object itself.
      this.listener.addListener(callback::onChange);
    }

    // This runs last because computeReady reads every field and must see them all assigned.
    this.refreshState();
  }

  @Override
  protected void runTask() {
    // The first sub-action reporting ready wins. The gating sources are not re-checked here, so
    // the choice rests on the readiness each sub-action kept from its last update.
    if (this.primary != null && this.primary.isReady()) {
      this.primary.execute();
    } else if (this.secondary != null && this.secondary.isReady()) {
      this.secondary.execute();
    } else {
      // Reaching this point requires a tertiary action that is ready; otherwise the requireNonNull
      // or assertTrue check fires.
      ActionBase action = Log2.requireNonNull(this.tertiary);
      Log2.assertTrue(action.isReady());
      action.execute();
    }
  }

  @Override
  protected boolean computeReady() {
    if (!super.computeReady()) {
      return false;
    } else {
      boolean ready = false;
      // Each enabled sub-action is updated before its readiness is read. For example, if the
      // selection is unsupported but transactions mode is on and the secondary action is ready,
      // the result is false OR true, which is true.
      if (this.primary != null && this.options.isSupportedSelection()) {
        this.primary.update();
        ready = this.primary.isReady();
      }

      if (this.secondary != null && this.context.isTransactionsMode()) {
        this.secondary.update();
        ready |= this.secondary.isReady();
      }

      if (this.tertiary != null && this.listener.isSupported()) {
        this.tertiary.update();
        ready |= this.tertiary.isReady();
      }

      return ready;
    }
  }

  @Override
  public boolean isDone() {
    // Done-ness comes from the first enabled sub-action only, not from all of them. If none is
    // enabled, the base class decides.
    if (this.primary != null && this.options.isSupportedSelection()) {
      return this.primary.isDone();
    } else {
      return this.secondary != null && this.context.isTransactionsMode() ? this.secondary.isDone() : (this.tertiary != null && this.listener.isSupported() ? this.tertiary.isDone() : super.isDone());
    }
  }

  @Override
  public void attach(ActionId id) {
    super.attach(id);
    // A sub-action receives this id only if it has none yet, so one that is already bound keeps
    // its own id.
    if (this.primary != null && this.primary.getId() == null) {
      this.primary.attach(id);
    }

    if (this.secondary != null && this.secondary.getId() == null) {
      this.secondary.attach(id);
    }

    if (this.tertiary != null && this.tertiary.getId() == null) {
      this.tertiary.attach(id);
    }

  }

  public boolean hasTertiary() {
    return this.tertiary != null;
  }

  public boolean hasSecondary() {
    return this.secondary != null;
  }
}
