package talvatra;

import java.io.File;

/**
 * Used to create ChangeTargets
 */
public interface NodeFactory {

  /**
   * Creates a <i>ChangeTarget</i> for the given <i>file</i>.
   */
  public ChangeTarget createTarget(File file, NodeType defaultKind);

  public ChangeTarget createDirectoryTarget(File file, NodeType defaultKind);
}
