package talvatra;

import org.apache.subversion.javahl.ISVNEditor;
import org.jetbrains.annotations.NotNull;
import org.apache.subversion.javahl.ClientException;

/**
 * A callback to let an ISVNEditor do something.
 */
public interface EditorCallback {

  /**
   * Called with the editor to drive; never null.
   */
  void accept(@NotNull ISVNEditor editor) throws ClientException;
}
