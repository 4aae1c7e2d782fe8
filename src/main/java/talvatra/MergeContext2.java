package talvatra;

/**
 * Combines command execution and merge supply into the single type that start() accepts.
 */
public interface MergeContext2 extends CommandExecutor, MergeProvider {
}
