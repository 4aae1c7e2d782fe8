/*
 * Holds the three lists, three flags and three strings given at construction and hands them back,
 * with the lists wrapped read-only.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public class ItemLists {
    private final List names;
    private final List values;
    private final List extras;
    private final boolean ignoreCase;
    private final boolean ignoreWhitespace;
    private final boolean ignoreEol;
    private final String prefix;
    private final String suffix;
    private final String separator;

    /**
     * Stores the caller's lists without copying them, so any later change the caller makes to
     * those lists shows through the getters.
     */
    public ItemLists(List names, List values, List extras, boolean ignoreCase, boolean ignoreWhitespace, boolean ignoreEol, String prefix, String suffix, String separator) {
        this.names = names;
        this.values = values;
        this.extras = extras;
        this.ignoreCase = ignoreCase;
        this.ignoreWhitespace = ignoreWhitespace;
        this.ignoreEol = ignoreEol;
        this.prefix = prefix;
        this.suffix = suffix;
        this.separator = separator;
    }

    /**
     * Returns an unmodifiable view rather than a copy, or null when no list was given; getValues
     * and getExtras behave the same way.
     */
    public List getNames() {
        return this.names != null
                ? Collections.unmodifiableList(this.names)
                : null;
    }

    public List getValues() {
        return this.values != null
                ? Collections.unmodifiableList(this.values)
                : null;
    }

    public List getExtras() {
        return this.extras != null
                ? Collections.unmodifiableList(this.extras)
                : null;
    }

    public boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    public boolean isIgnoreWhitespace() {
        return this.ignoreWhitespace;
    }

    public boolean isIgnoreEol() {
        return this.ignoreEol;
    }

    /**
     * The strings are returned as stored, including null.
     */
    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getSeparator() {
        return this.separator;
    }
}
