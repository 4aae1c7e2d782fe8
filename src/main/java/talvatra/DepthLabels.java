/*
 * Fixed English labels that DepthPanel's default constructor uses as its combo and checkbox ids.
 */
package talvatra;

public class DepthLabels {
    public static String getDepthLabel() {
        return "Depth";
    }

    public static String getRecurseLabel() {
        return "Recurse into subdirectories";
    }
}
