/*
 * Links two properties with a BindingLink listener on each. The reverse link is always built with
 * symmetric set to false.
 */
package talvatra;

public class PropertyLinker {
    public static void bind(ValueProperty first, ValueProperty second, boolean symmetric) {
        first.addChangeListener(new BindingLink(first, second, symmetric));
        second.addChangeListener(new BindingLink(second, first, false));
    }
}
