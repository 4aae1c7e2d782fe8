/*
 * Per-directory record stored by ChangeCollector.visitLocal, holding the directory's LocalStatus
 * and two maps keyed by LocalRoot, both starting empty.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

class DirectoryChanges {
   final LocalStatus directory;
   final Map<LocalRoot, RemoteStatus> children;
   final Map<LocalRoot, LocalStatus> pending;

  DirectoryChanges(LocalStatus directory) {
    this.directory = directory;
    this.children = new HashMap();
    this.pending = new HashMap();
  }
}
