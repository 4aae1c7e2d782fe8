/*
 * Gives the compare command the window locator and the task runner it calls.
 */
package talvatra;

/**
 * What the compare command of the command server needs: the locator of the application's windows
 * and the task runner.
 */
public interface CommandServices {
    LocatorSource getServices();

    Callbacks getCallbacks();
}
