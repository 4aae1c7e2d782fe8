/*
 * Supplies the commit command with the licence state and the service locator.
 */
package talvatra;

/**
 * What the commit command of the command server needs: the licence state, which decides the
 * professional features, and the locator of the application's windows.
 */
public interface CommitSetup {
    Expirable getExpirable();

    LocatorSource getServiceLocator();
}
