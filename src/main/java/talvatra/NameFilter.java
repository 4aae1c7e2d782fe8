/*
 * Column filter that keeps the elements whose label, taken from a NodeLabeler, matches a text
 * pattern. The static create method is the only way to build one, since the constructor is
 * private, and both reject a null labeler with IllegalArgumentException. filter makes its matcher
 * from the caller's Workspace when one is given and falls back to PatternMatcherFactory otherwise.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.NameUtil;

public final class NameFilter
        implements ColumnFilter
{
    /**
     * Source of the text each element is matched against; set once and never null.
     */
    private final NodeLabeler labeler;

    public static ColumnFilter create(NodeLabeler a_labelProvider)
    {
        if (a_labelProvider == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        return new NameFilter(a_labelProvider);
    }

    private NameFilter(NodeLabeler a_labelProvider)
    {
        if (a_labelProvider == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        labeler = a_labelProvider;
    }

    @Override
    public String getName()
    {
        if ("Name" == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        // TableView also uses this as the name of this filter's toggle action.
        return "Name";
    }

    @Override
    public List filter(List a_elements, String a_pattern, boolean a_needsCompile, Workspace a_factory)
    {
        if (a_elements == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // A null pattern means no filtering: the caller gets a read-only view over its own list,
        // so later changes to that list show through.
        if (a_pattern == null)
        {
            List unmodifiable = Collections.unmodifiableList(a_elements);
            if (unmodifiable == null)
            {
                throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
            }
            return unmodifiable;
        }
        // When present, the Workspace decides how the pattern is compiled; a_needsCompile is
        // passed to whichever factory is used.
        CompiledMatcher matcher = (a_factory != null ? a_factory.createMatcherSource(a_needsCompile) : PatternMatcherFactory.create(a_needsCompile, NameUtil.caseInsensitive)).compile(a_pattern);
        // Sized to the input because at most every element can match, and input order is kept.
        // Example: labels "alpha" and "beta" with a pattern matching only "alpha" give a
        // one-element list holding the first element.
        List matches = new ArrayList(a_elements.size());
        Iterator iterator = a_elements.iterator();
        while (iterator.hasNext())
        {
            Object element = iterator.next();
            String label = labeler.getLabel(element);
            if (!matcher.matches(label))
            {
                continue;
            }
            matches.add(element);
        }
        if (matches == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return matches;
    }
}
