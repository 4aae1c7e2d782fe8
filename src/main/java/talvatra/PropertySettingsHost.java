package talvatra;

/**
 * Gives access to editor settings, messages and the UI cache; it is also the compare context that
 * the files it opens are compared in.
 */
public interface PropertySettingsHost extends DiffContext, RefreshSettingsHolder, CompareContext {
    EditorSettings getEditorSettings();

    ToolLookup getMessages();

    RepositoryCache getUiContext();
}
