/*
 * Browser node for a tag, built from a copy location and a name.
 */
package talvatra;

/**
 * Tree node for a tag; unlike a branch it has no children. A set revision means the tag has been
 * removed in that revision.
 */
final class TagReference extends BrowserNode2 {
    public TagReference(CopyFrom location, String tagName) {
        super(location, tagName);
    }

    @Override
    public String toString() {
        // Example: a tag named v1 whose location has revision 42 prints as Tag 'v1' (r42).
        return "Tag '" + this.getName() + "' (r" + this.getLocation().getRevision() + ")";
    }
}
