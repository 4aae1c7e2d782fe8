/*
 * Orders KeyStrokeBinding elements by the name of their action id through Comparators.compare, so
 * KeyStrokeMappings writes its collection in a repeatable order. Elements of any other type fail
 * the cast.
 */
package talvatra;

import java.util.Comparator;

class KeyStrokeComparator implements Comparator {
    final KeyStrokeMappings owner;

    KeyStrokeComparator(KeyStrokeMappings owner) {
        this.owner = owner;
    }

    public int compareEntries(KeyStrokeBinding e1, KeyStrokeBinding e2) {
        return Comparators.compare(e1.getId().getName(), e2.getId().getName());
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareEntries((KeyStrokeBinding) object1, (KeyStrokeBinding) object2);
    }
}
