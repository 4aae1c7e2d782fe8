package talvatra;

/**
 * Gives access to editor settings, messages and the UI cache.
 */
public interface PropertySettingsHost extends DiffContext, RefreshSettingsHolder {
    EditorSettings getEditorSettings();

    ToolLookup getMessages();

    RepositoryCache getUiContext();
}
