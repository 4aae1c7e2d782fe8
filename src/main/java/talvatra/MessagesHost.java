/*
 * Declares one accessor giving the ToolLookup a log view draws its texts from.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the texts shown by a log view.
 */
public interface MessagesHost {
    @NotNull
    ToolLookup getMessages();
}
