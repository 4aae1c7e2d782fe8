/*
 * Supplies annotate code with its view settings, user settings and revision format source.
 */
package talvatra;

public interface AnnotateServices {
    TextComponentViewSettings getViewModel();

    UserInfo getSettings();

    FormatSource getRevisionSource();
}
