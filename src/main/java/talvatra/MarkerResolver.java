/*
 * Maps a text to the form in which it is displayed.
 */
package talvatra;

/**
 * Gives the title of a diff view as it is shown, with the paths in it written through their aliases
 * (see {@link PathAliases}).
 */
public interface MarkerResolver {
    String resolve(String text);
}
