/*
 * Immutable name and value pair collected by NamedValueList for its text form.
 */
package talvatra;

class NamedValue2 {
    final String name;
    final Object value;

    NamedValue2(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
