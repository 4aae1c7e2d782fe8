/*
 * Pairs a working copy root directory with the path scopes to status below it; toString names both
 * fields.
 */
package talvatra;

import java.io.File;

class RootPaths
{
    RootPaths(final File rootItem, final PathScopeSet contents)
    {
        workingCopyRoot = rootItem;
        paths = contents;
    }

    final File workingCopyRoot;
    final PathScopeSet paths;

    @Override
    public String toString()
    {
        return new NamedValueList().put("workingCopyRoot", workingCopyRoot).put("paths", paths).toString();
    }
}
