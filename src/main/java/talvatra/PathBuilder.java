/*
 * Walks a menu tree and reports, for each action item, a path made of the names of the enclosing
 * sub menus, each followed by " | ", and then the action's name. addSubMenu pushes a segment, lets
 * the sub menu visit this builder, and then pops the segment, so segments mirrors the current
 * nesting. Subclasses decide what report does with each path, and findPath uses PathFinder to pick
 * out the path of one action.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PathBuilder extends AbstractNode
{
    /**
     * Stack of "name | " prefixes, one per open sub menu, innermost last.
     */
    private final List segments;
    private final NameResolver pathResolver;

    protected abstract void report(String path, ActionId action);

    /**
     * Returns null when the action never appears, because path[0] stays unset; an action named
     * Save inside sub menu File gives "File | Save".
     */
    public static String findPath(ActionId itemId, MenuDefinition menu, NameResolver locator)
    {
        // A one-element array lets the visitor write its result back to this method.
        final String[] path = new String[1];

        menu.visit(new PathFinder(locator, itemId, path));

        return path[0];
    }

    public PathBuilder(NameResolver pathResolver)
    {
        this.segments = new ArrayList();

        if (pathResolver == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.pathResolver = pathResolver;
    }

    /**
     * Adds an action menu item.
     *
     * @param itemId  An action, must not be <code>null</code>
     */
    @Override
    public void addAction(ActionId itemId)
    {
        if (itemId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final StringBuilder path = new StringBuilder();
        for (Iterator it = segments.iterator(); it.hasNext();) {
            String segment = (String)it.next();

            path.append(segment);
        }

        String s = pathResolver.getName(itemId);
        // A name ending with DialogMessages.ELLIPSIS is reported without that suffix.
        if (s.endsWith(DialogMessages.ELLIPSIS)) {
            s = s.substring(0, s.length() - DialogMessages.ELLIPSIS.length());
        }
        path.append(s);

        final String pathString = path.toString();

        report(pathString, itemId);
    }

    /**
     * Adds a sub menu.
     *
     * @param subMenu  A sub menu, must not be <code>null</code>
     */
    @Override
    public void addSubMenu(MenuStructure subMenu)
    {
        if (subMenu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each nesting level adds one prefix; under sub menus Edit and then Find, an action gets
        // "Edit | Find | " before its name.
        segments.add(subMenu.getName() + " | ");
        super.addSubMenu(subMenu);
        // Drops this level's prefix once the sub menu's items are visited, so the siblings that
        // follow are not prefixed with it.
        segments.remove(segments.size() - 1);
    }
}
