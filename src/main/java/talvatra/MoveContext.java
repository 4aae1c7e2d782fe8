/*
 * Supplies the refresh settings, environment, compare repository and encoding that move detection
 * reads.
 */
package talvatra;

public interface MoveContext
{
  RefreshSettings3 getRefreshSettings();

  Workspace getEnvironment();

  CompareContext getRepository();

  ReaderOpener getEncoding();
}
