/*
 * Exposes the repositoryBrowserLayout field of the shared UiSettings as a LayoutAdapter, so a
 * stored layout is persisted on the next settings save. getLayout returns null when nothing was
 * stored, and setLayout rejects null.
 */
package talvatra;

import com.miratra.app.gui.LayoutAdapter;

class RepositoryBrowserLayoutAdapter implements LayoutAdapter {
  final UiSettings settings;

  RepositoryBrowserLayoutAdapter(UiSettings settings) {
    this.settings = settings;
  }

  @Override
  public String getLayout() {
    return this.settings.repositoryBrowserLayout;
  }

  @Override
  public void setLayout(String layout) {
    if (layout == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.settings.repositoryBrowserLayout = layout;
  }
}
