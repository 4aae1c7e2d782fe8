/*
 * Stores its members in a HashMap keyed by Key wrappers, whose hashCode and equals defer to the
 * set's HashingEquivalence. Iteration goes over the map's values, and the remaining set operations
 * come from AbstractSet.
 */
package talvatra;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A hashed set whose members are compared by a given equivalence instead of by equals, e.g. with
 * HashingEquivalence.IDENTITY a set of distinct instances.
 */
public final class EquivalenceSet extends AbstractSet {
  @NotNull
  private final HashingEquivalence equivalence;
  private final Map members = new HashMap();

  public EquivalenceSet(@NotNull HashingEquivalence equivalence) {
    this.equivalence = equivalence;
  }

  @Override
  public boolean add(Object value) {
    // Adding a value equivalent to a stored member replaces the stored value with the new one, yet
    // returns false. The map keeps the old Key and swaps only the value.
    return members.put(new Key(value), value) == null;
  }

  @Override
  public boolean remove(Object value) {
    return members.remove(new Key(value)) != null;
  }

  @Override
  public boolean contains(Object value) {
    // Each query builds a temporary Key, so it costs one hash call plus an equivalence call for
    // each colliding member.
    return members.containsKey(new Key(value));
  }

  @Override
  public Iterator iterator() {
    return members.values().iterator();
  }

  @Override
  public int size() {
    return members.size();
  }

  @Override
  public void clear() {
    members.clear();
  }

  /**
   * Wraps a member so that the backing map hashes and compares it by the set's equivalence.
   */
  private final class Key {
    private final Object value;

    Key(Object value) {
      this.value = value;
    }

    @Override
    public int hashCode() {
      return equivalence.hash(value);
    }

    @Override
    public boolean equals(Object other) {
      // Only Keys compare equal. The equivalence's hash must agree with equivalent, or equal
      // members may be stored twice.
      return other instanceof EquivalenceSet.Key && equivalence.equivalent(value, ((EquivalenceSet.Key)other).value);
    }
  }
}
