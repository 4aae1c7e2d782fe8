/*
 * Launches an external command for two files when run. It uses the map of six variables built by
 * createTwoFileAction, and the constructor stores the references without checks.
 */
package talvatra;

import java.util.Map;

final class TwoFileCompareAction implements Launchable {
  final ExternalCommand compareSettings;
  final Map files;
  final DialogDisplayer parent;
  final Callbacks listener;

  TwoFileCompareAction(final ExternalCommand compareSettings, final Map files, final DialogDisplayer parent, final Callbacks listener) {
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
