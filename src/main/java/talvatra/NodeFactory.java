package talvatra;

import java.io.File;

/**
 * Used to create ChangeTargets
 */
public interface NodeFactory {

  /**
   * Creates a <i>ChangeTarget</i> for the given <i>file</i>.
   */
  public ChangeTarget createTarget(File file, NodeType defaultKind) throws TalvaTraException;

  public ChangeTarget createDirectoryTarget(File file, NodeType defaultKind);

  /**
   * The target of a file inside a working copy, read from the working copy where the factory can.
   */
  default ChangeTarget getEntry(File workingCopy, NodeType kind) throws org.apache.subversion.javahl.SubversionException {
    return createTarget(workingCopy, kind);
  }
}
