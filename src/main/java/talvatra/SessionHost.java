package talvatra;

/**
 * The window side of a command-server session: where its views are shown and which state and
 * options they use.
 */
public interface SessionHost extends LogHost, CheckableProvider, CommandState, BranchComparatorHolder {
}
