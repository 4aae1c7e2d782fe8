/*
 * Runnable that also supplies a display name while it runs.
 */
package talvatra;

/**
 * A task with a name to show while it runs.
 */
interface NamedRunnable extends Runnable {

    String getName();
}
