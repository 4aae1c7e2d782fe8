/*
 * Process-wide build metadata held in static fields: initialize stores name, version, date,
 * revision, url and author, and the getters return those stored values. The branch is kept apart,
 * is set through setBranch at any time, and initialize neither sets nor checks it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class BuildInfo2 {
    private static String name;
    private static String version;
    private static String date;
    private static String revision;
    private static String url;
    private static String author;

    private static String branch;

    @NotNull
    public static String getVersion() {
        return version;
    }

    @NotNull
    public static String getName() {
        return name;
    }

    @NotNull
    public static String getDate() {
        return date;
    }

    @NotNull
    public static String getUrl() {
        return url;
    }

    @NotNull
    public static String getAuthor() {
        return author;
    }

    public static void initialize(
            @NotNull String name,
            @NotNull String version,
            @NotNull String date,
            @NotNull String revision,
            @NotNull String url,
            @NotNull String author
    ) {
        // Each check requires its field to be still unset, so initialize is meant to run once; a
        // second call finds all six fields set and fails these checks.
        Log2.assertTrue(BuildInfo2.name == null);
        Log2.assertTrue(BuildInfo2.version == null);
        Log2.assertTrue(BuildInfo2.date == null);
        Log2.assertTrue(BuildInfo2.revision == null);
        Log2.assertTrue(BuildInfo2.url == null);
        Log2.assertTrue(BuildInfo2.author == null);

        BuildInfo2.name = name;
        BuildInfo2.version = version;
        BuildInfo2.date = date;
        BuildInfo2.revision = revision;
        BuildInfo2.url = url;
        BuildInfo2.author = author;
    }

    public static String getBranch() {
        // Unlike the other getters this one has no not-null annotation, and it returns null until
        // setBranch has run.
        return BuildInfo2.branch;
    }

    public static void setBranch(@NotNull String branch) {
        BuildInfo2.branch = branch;
    }

}
