/*
 * Fixed English strings returned by static getters; the private constructor prevents instances.
 */
package talvatra;

/**
 * Texts of the page that assigns a merge tool to a file pattern.
 */
final class FilePatternMessages {

    private FilePatternMessages() {
    }

    public static String getPatternLabel() {
        return "File Pattern";
    }

    public static String getPatternRequiredMessage() {
        return "Please enter a file pattern.";
    }
}
