/*
 * Lets a caller ask whether a restart is possible and then trigger it.
 */
package talvatra;

/**
 * A restart that a caller can check for and start.
 */
public interface ProgramRestarter {

  boolean canRestart();

  void restart();

}
