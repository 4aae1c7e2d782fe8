/*
 * A fixed set of three start-up choices, each pairing a stored key handed to NamedType with the
 * label answered by getName. The private constructor keeps the set to the constants declared here.
 * FIRST_CHOICE, DEFAULT and LAST_CHOICE are the same objects as those constants, not further
 * instances, so comparing by identity works for them as well.
 */
package talvatra;

import com.miratra.app.gui.Named;
import org.jetbrains.annotations.NotNull;

/**
 * What happens on start-up when no directory was given: nothing, the project chooser, or the last
 * project. The choices are listed from FIRST_CHOICE to LAST_CHOICE, with DEFAULT in between.
 */
public final class StartupMode extends NamedType implements Named {
    /**
     * The class under whose instances stored keys are looked up.
     */
    public static final Class TYPE_KEY = StartupMode.class;

    public static final StartupMode NOTHING = new StartupMode("nothing", "Do nothing");
    public static final StartupMode CHOOSE_PROJECT = new StartupMode("chooseProject", "Show the project chooser");
    public static final StartupMode OPEN_LAST_PROJECT = new StartupMode("openLastProject", "Open the last project");

    public static final StartupMode FIRST_CHOICE = NOTHING;
    public static final StartupMode DEFAULT = CHOOSE_PROJECT;
    public static final StartupMode LAST_CHOICE = OPEN_LAST_PROJECT;

    @NotNull
    private final String name;

    private StartupMode(@NotNull String key, @NotNull String name) {
        super(key);
        this.name = name;
    }

    /**
     * The label shown for the choice.
     */
    @NotNull
    public String getName() {
        return name;
    }
}
