/*
 * Wraps a positive long, with ZERO as the only zero value, and stores it as an eight-byte long in
 * data streams. isBefore and max order instances by value.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class SequenceNumber {
  public static final SequenceNumber ZERO = new SequenceNumber(0);

  public static SequenceNumber of(long seq) {
    Log2.assertTrue(seq > 0);
    return new SequenceNumber(seq);
  }

  public static SequenceNumber read(DataInputStream input) throws IOException {
    long raw = input.readLong();
    // Zero or negative stored values read back as ZERO, so the positivity assertion in of is never
    // hit on read.
    return raw > 0 ? of(raw) : ZERO;
  }

  public static boolean isBefore(@NotNull SequenceNumber a, @NotNull SequenceNumber b) {
    return a.value < b.value;
  }

  public static SequenceNumber max(SequenceNumber a, SequenceNumber b) {
    // Null counts as absent, and on equal values the first argument wins.
    if (a == null)
      return b;
    if (b == null)
      return a;
    return a.value >= b.value ? a : b;
  }

  private final long value;

  private SequenceNumber(long value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }

  public void write(DataOutputStream output) throws IOException {
    output.writeLong(value);
  }
}
