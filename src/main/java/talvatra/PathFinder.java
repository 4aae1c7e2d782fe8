/*
 * PathBuilder that stores the path of one target action into a shared one-element array.
 */
package talvatra;

final class PathFinder extends PathBuilder
{
    final ActionId target;
    final String[] result;

    PathFinder(final NameResolver resolver, final ActionId itemId, final String[] path) {
        super(resolver);
        this.target = itemId;
        this.result = path;
    }

    @Override
    protected void report(final String path, final ActionId itemId) {
        // Matches by reference, not equals, and if the target occurs more than once, the last
        // occurrence overwrites earlier ones.
        if (itemId == this.target) {
            this.result[0] = path;
        }
    }
}
