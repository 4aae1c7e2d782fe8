package talvatra;

/**
 * Title, model, settings and enabled state describing one view.
 */
public interface ViewContext {

  String getTitle();

  CommitEnvironment getModel();

  Callbacks getSettings();

  boolean isEnabled();
}
