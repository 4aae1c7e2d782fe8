/*
 * Wraps the WelcomePage shown at startup without a project. run raises the main shell and shows
 * the page. Once onDone has run, the caller reads the choice through getProjects, isRequired and
 * isNew, which all query the page and keep no state of their own.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.BoundsHolder;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the welcome chooser when the application starts without a project, and tells afterwards
 * what was chosen: projects to open, a checkout, an existing working copy or an import.
 */
final class ProjectLoader {

  /**
   * Built once in the constructor. Every query reads the selection it holds after it is closed.
   */
  @NotNull
  private final WelcomePage page;
  /**
   * The main window, raised before the chooser is shown.
   */
  @NotNull
  private final Shell shell;

  ProjectLoader(@NotNull ProjectList projects, @NotNull BoundsHolder bounds, @NotNull Shell shell, @NotNull DialogDisplayer displayer) {
    this.shell = shell;
    // The page always uses LocatorConfig.DEFAULT, whatever the caller's settings.
    this.page = new WelcomePage(projects, bounds, LocatorConfig.DEFAULT, displayer);
  }

  /**
   * Brings the main window to the front and shows the chooser; onDone receives the option it was
   * closed with.
   */
  public void run(@NotNull AbstractRunnable onDone) {
    // A disposed shell is not raised, but the chooser is still shown.
    if (!shell.isDisposed()) {
      shell.forceActive();
    }
    page.show(onDone);
  }

  /**
   * The projects chosen for opening; empty unless "open project" was chosen.
   */
  @NotNull
  public List getProjects() {
    // Read from the page after onDone; before the page is closed the selection it returns is
    // whatever the page holds.
    return page.getSelectedProjects();
  }

  /**
   * True when a checkout was chosen.
   */
  public boolean isRequired() {
    return page.isCheckoutSelected();
  }

  /**
   * True when opening an existing working copy as a new project was chosen.
   */
  public boolean isNew() {
    return page.isOpenSelected();
  }
}
