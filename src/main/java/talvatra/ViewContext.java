package talvatra;

/**
 * Title, model, settings and enabled state describing one view.
 */
public interface ViewContext {

  String getTitle();

  ViewModel getModel();

  Callbacks getSettings();

  boolean isEnabled();
}
