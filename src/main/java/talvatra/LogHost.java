package talvatra;

import com.miratra.app.gui.ParentWindow;
import org.jetbrains.annotations.NotNull;

/**
 * Window host for log views, joining the options, message and window host roles.
 */
public interface LogHost extends OptionsHost, MessagesHost, WindowHost {
    @NotNull
    RevisionGraphSettings getOptions();

    @NotNull
    ViewState getRepositoryState();

    @NotNull
    ParentWindow getWindow();

    @NotNull
    ToolLookup getMessages();
}
