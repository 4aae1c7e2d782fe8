/*
 * Launches an external command for a single file when run. The given map is wrapped in a converter
 * at each run, and the constructor stores all references without checks.
 */
package talvatra;

import java.util.Map;

final class SingleFileCompareAction implements Launchable {
  final ExternalCommand compareSettings;
  final Map files;
  final DialogDisplayer parent;
  final Callbacks listener;

  SingleFileCompareAction(final ExternalCommand compareSettings, final Map files, final DialogDisplayer parent, final Callbacks listener) {
    this.compareSettings = compareSettings;
    this.files = files;
    this.parent = parent;
    this.listener = listener;
  }

  @Override
  public void run() {
    compareSettings.execute(CollectionUtils.converterOf(files), false,
            "External File Compare", null, null, parent, listener);
  }
}
