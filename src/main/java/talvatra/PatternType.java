/*
 * Defines the three fixed ways the file table search reads its pattern and turns each into a
 * MatcherSource that builds one matcher per typed pattern. The constants double as stored
 * preferences: write saves a type's key, and read maps a stored key back to an instance, falling
 * back to a given default. Only WILDCARD and REGEX get their own matching; every other type goes
 * through PatternMatcherFactory.
 */
package talvatra;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import com.miratra.app.gui.Named;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the file search of the file table reads its pattern: as plain text contained in the name, as
 * a wildcard pattern or as a regular expression.
 */
public final class PatternType extends NamedType implements Named, Workspace {
    public static final PatternType SIMPLE = new PatternType("simple", "Simple text");
    public static final PatternType WILDCARD = new PatternType("wildcard", "Wildcards");
    /**
     * DEFAULT below reads SIMPLE during class initialization, so these constants must stay
     * declared before it.
     */
    public static final PatternType REGEX = new PatternType("regex", "Regular expression");

    /**
     * The type the preferences start with.
     */
    public static final PatternType DEFAULT = SIMPLE;

    @NotNull
    private final String label;

    private PatternType(@NotNull String key, @NotNull String label) {
        super(key);
        this.label = label;
    }

    /**
     * The label of the choice in the preferences.
     */
    @Override
    public String getName() {
        return label;
    }

    /**
     * Matches the typed pattern anywhere in a name.
     */
    @NotNull
    @Override
    public MatcherSource createMatcherSource() {
        return createMatcherSource(true);
    }

    /**
     * Simple text is compared ignoring case, a wildcard pattern must match the whole name and a
     * regular expression is searched case-sensitively; wrapped also finds the pattern inside a
     * name. A regular expression that does not compile matches nothing.
     */
    @NotNull
    @Override
    public MatcherSource createMatcherSource(boolean wrapped) {
        if (this == WILDCARD) {
            // Wrapping adds a '*' on both sides, so "foo" becomes "*foo*" and matches anywhere in
            // a name.
            return pattern -> new WildcardMatcher(wrapped ? "*" + pattern + "*" : pattern);
        }
        if (this == REGEX) {
            return pattern -> {
                final Pattern regex;
                try {
                    // The pattern is compiled once per typed pattern, not once per name matched.
                    regex = Pattern.compile(pattern);
                } catch (PatternSyntaxException e) {
                    // A syntax error is not reported; the matcher just returns false for every
                    // name.
                    return text -> false;
                }
                // A null name never matches. find accepts a match anywhere in the name, while
                // matches needs the whole name.
                return text -> text != null && (wrapped ? regex.matcher(text).find() : regex.matcher(text).matches());
            };
        }
        // SIMPLE and any other type land here, always ignoring case.
        return PatternMatcherFactory.create(wrapped, true);
    }

    /**
     * Stores the type under the given name by its key.
     */
    public static void write(@NotNull ConfigWriter writer, @NotNull String name, @NotNull PatternType type) {
        writer.setString(name, type.getKey());
    }

    /**
     * Reads the type stored under the given name; an absent or unknown key gives the default.
     */
    @NotNull
    public static PatternType read(@NotNull ConfigReader reader, @NotNull String name, @NotNull PatternType defaultType) {
        // A missing entry gives a null key, which forKey maps to no type.
        final String key = reader.getString(name, null);
        final PatternType type = forKey(key);
        return type != null ? type : defaultType;
    }

    @Nullable
    private static PatternType forKey(@Nullable String key) {
        for (Object instance : getInstances(PatternType.class)) {
            final PatternType type = (PatternType) instance;
            // Comparing from the instance's key means a null key simply matches nothing instead of
            // throwing.
            if (type.getKey().equals(key)) {
                return type;
            }
        }
        return null;
    }
}
