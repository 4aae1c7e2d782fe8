package talvatra;

import com.miratra.app.gui.ParentWindow;
import org.jetbrains.annotations.NotNull;

/**
 * Window host for log views, joining the options, message, window host and compare context roles.
 */
public interface LogHost extends OptionsHost, MessagesHost, WindowHost, CompareContext {
    @NotNull
    RevisionGraphSettings getOptions();

    @NotNull
    ViewState getRepositoryState();

    @NotNull
    ParentWindow getWindow();

    @NotNull
    ToolLookup getMessages();
}
