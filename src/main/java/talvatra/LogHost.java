package talvatra;

import com.miratra.app.gui.ParentWindow;
import org.jetbrains.annotations.NotNull;

/**
 * Window host for log views, joining the options, message, window host, compare context and
 * project context roles.
 */
public interface LogHost extends OptionsHost, MessagesHost, WindowHost, CompareContext, ProjectContext {
    @NotNull
    RevisionGraphSettings getOptions();

    @NotNull
    ViewState getRepositoryState();

    @NotNull
    ParentWindow getWindow();

    @NotNull
    ToolLookup getMessages();

    /**
     * Maps a repository URL to the form its repository has after the recorded relocations.
     */
    @NotNull
    ItemVariant getResolver();
}
