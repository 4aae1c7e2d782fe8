/*
 * Wraps a BigInteger so signature values and keys can be parsed from hex or bytes, combined by
 * modular exponentiation and written back out. parse and parseBlock differ only in the exception
 * they turn a NumberFormatException into. Equality goes by numeric value.
 */
package talvatra;

import java.io.IOException;
import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

/**
 * A signature value or key of a signed file, a non-negative number written in hex. A signature is
 * checked by raising it to the key's exponent modulo the key's modulus ({@link #combine}) and
 * comparing the result with the file's digest.
 */
public final class FileSignature {
  @NotNull
  private final BigInteger value;

  private FileSignature(@NotNull BigInteger value) {
    this.value = value;
  }

  /**
   * The number with the given two's-complement bytes, highest first.
   */
  @NotNull
  public static FileSignature fromBytes(@NotNull byte[] bytes) {
    // toByteArray gives the same two's-complement form, so fromBytes(x.toByteArray()) equals x.
    return new FileSignature(new BigInteger(bytes));
  }

  /**
   * A key written in hex.
   */
  @NotNull
  public static FileSignature fromString(@NotNull String text) {
    // Surrounding whitespace is trimmed first; empty or non-hex text throws NumberFormatException,
    // and "ff" gives 255.
    return new FileSignature(new BigInteger(text.trim(), 16));
  }

  /**
   * The value of a signature line, in hex.
   */
  @NotNull
  public static FileSignature parse(@NotNull String text) throws InvalidSettingException {
    try {
      return fromString(text);
    } catch (NumberFormatException e) {
      // The NumberFormatException is dropped, not attached as a cause.
      throw new InvalidSettingException();
    }
  }

  /**
   * A signature block: the hex digits of the block's lines, joined.
   */
  @NotNull
  public static FileSignature parseBlock(@NotNull String data) throws IOException {
    try {
      return fromString(data);
    } catch (NumberFormatException e) {
      throw new IOException("Invalid signature block", e);
    }
  }

  /**
   * The signature raised to the exponent (the pair's first value) modulo the modulus (its second
   * value).
   */
  @NotNull
  public static FileSignature combine(@NotNull FileSignature signature, @NotNull AuthnResult key) {
    final FileSignature exponent = key.getFirst();
    final FileSignature modulus = key.getSecond();
    // For example, signature 2 with exponent 3 and modulus 5 gives 8 mod 5 = 3; BigInteger.modPow
    // throws ArithmeticException when the modulus is not positive.
    return new FileSignature(signature.value.modPow(exponent.value, modulus.value));
  }

  @NotNull
  public BigInteger getValue() {
    return value;
  }

  @NotNull
  public byte[] toByteArray() {
    return value.toByteArray();
  }

  /**
   * The hex text of the value.
   */
  @NotNull
  public String getPath() {
    return value.toString(16);
  }

  @Override
  public String toString() {
    return value.toString(16);
  }

  @Override
  public boolean equals(Object o) {
    // Compares numbers, not text: keys read from "0ff" and "ff" are equal.
    return o instanceof FileSignature && value.equals(((FileSignature) o).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }
}
