/*
 * Pairs an equivalence test with a hash function consistent with it, and supplies the two common
 * instances.
 */
package talvatra;

/**
 * An equivalence that also gives each value a hash code matching it, so that it can key hashed
 * collections. IDENTITY compares references, EQUALITY compares with equals.
 */
public abstract class HashingEquivalence implements Equivalence {
    public static final HashingEquivalence IDENTITY = new HashingEquivalence() {
        @Override
        public boolean equivalent(Object a, Object b) {
            return a == b;
        }

        @Override
        public int hash(Object value) {
            // The identity hash stays consistent with ==, whatever equals the value's class
            // defines.
            return System.identityHashCode(value);
        }
    };

    public static final HashingEquivalence EQUALITY = new HashingEquivalence() {
        @Override
        public boolean equivalent(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }

        @Override
        public int hash(Object value) {
            // Null is equivalent only to null and hashes to 0.
            return value == null ? 0 : value.hashCode();
        }
    };

    public abstract int hash(Object value);
}
