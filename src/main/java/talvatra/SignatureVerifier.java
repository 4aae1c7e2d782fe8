/*
 * Reads a signed settings file and checks its signature against message digests of its content.
 * parseSignature reads the text in a charset chosen by a leading Format= line and skips # comments
 * and blank lines. It stores key=value pairs in Settings2, feeds lines into two digests and
 * collects either a primary signature from a signature key or a secondary block from trailing
 * 80-character lines. verify combines that signature with the verifier's signature and certificate
 * through a static cache, then compares the result against a truncated digest. readSignedFile
 * tries the resource as a ZIP first and otherwise reads it as a plain file.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class SignatureVerifier {
  /**
   * Shared by all instances and guarded by synchronizing on the map itself; the shown code only
   * adds entries and never removes them.
   */
  private static final Map cache = new HashMap();
  private final FileSignature signature;
  private final FileSignature certificate;
  private final boolean required;

  public static String getSignatureKey() {
    return "Signature";
  }

  public static String getEventSuffix() {
    // yields "Key"
    return "java.awt.event.KeyEvent".substring(15, 18);
  }

  /**
   * Copies the first signatureLength bytes of the finished digest, zero-filling if the digest is
   * shorter. It then clears the top bit of byte 0 and sets the next bit, so that byte always lies
   * in 0x40 to 0x7F. Calling digest() also resets the digest.
   */
  public static byte[] digestTruncated(final MessageDigest digest,
                                       final int signatureLength) {
    final byte[] signature = new byte[signatureLength];

    final byte[] full_digest = digest.digest();

    final int n = Math.min(signature.length, full_digest.length);
    for (int i = 0; i < n; i++) {
      signature[i] = full_digest[i];
    }
    signature[0] &= 0x7f;
    signature[0] |= 0x40;
    return signature;
  }

  public static void verifyDigest(final FileSignature signature,
                                  final MessageDigest digest)
      throws InvalidSettingException {
    final byte[] expected_signature = signature.toByteArray();
    // A 16-byte value whose byte 0 is adjusted in the same way as in digestTruncated.
    final byte[] actual_signature = digestTruncated(digest, 16);

    // Compares byte by byte over the shorter of the two lengths, and the first difference throws
    // InvalidSettingException.
    final int n = Math.min(expected_signature.length, actual_signature.length);
    for (int i = 0; i < n; i++) {
      if (expected_signature[i] != actual_signature[i]) {
        throw new InvalidSettingException();
      }
    }
  }

  public static MessageDigest createSha1Digest() throws SettingException {
    // Builds the algorithm name by replacing characters of a literal.
    final String name = "byte".substring(0, 3).
                        replace('b', 'S').
                        replace('y', 'H').
                        replace('t', 'A');
    try {
      return MessageDigest.getInstance(name);
    }
    catch (final NoSuchAlgorithmException e) {
      throw new SettingException(e);
    }
  }

  public static BufferedReader openSignatureReader(final InputStream in)
      throws IOException {
    // read everything first, the encoding depends on the leading "Format=" line
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    copyStream(in, out);

    final byte[] data = out.toByteArray();
    return openReader(data, detectCharsetName(data));
  }

  public static BufferedReader openReader(final byte[] data,
                                          final String encoding) {
    try {
      final InputStreamReader r = new InputStreamReader(
          new ByteArrayInputStream(data), encoding);
      // The reader skips lines starting with # and blank lines, and trims lines, so these settings
      // also decide which lines parseSignature digests.
      final CommentSkippingReader c = new CommentSkippingReader(r);
      c.setSkipPrefix("#");
      c.setSkipBlank(true);
      c.setTrimLines(true);
      return c;
    }
    catch (final UnsupportedEncodingException e) {
      // Both charsetForVersion results are charsets every Java platform must support, so this
      // failure is treated as a bug.
      throw new BugException(e);
    }
  }

  public static String detectCharsetName(final byte[] data) {
    final int fmt = detectFormatVersion(data);
    return charsetForVersion(fmt);
  }

  public static void updateDigest(final String s, final MessageDigest digest)
      throws SettingException {
    final byte[] bytes;
    try {
      // Each line is digested as its Cp1252 bytes regardless of the file's charset, and no
      // separator is added between lines.
      bytes = s.getBytes("Cp1252");
    }
    catch (final UnsupportedEncodingException e) {
      throw new SettingException(e);
    }
    digest.update(bytes);
  }

  /**
   * Copies until read returns 0 or -1 and flushes the output even on failure; neither stream is
   * closed.
   */
  public static void copyStream(final InputStream in, final OutputStream out)
      throws IOException {
    try {
      final byte[] buffer = new byte[65536];
      int r = in.read(buffer);
      while (r > 0) {
        out.write(buffer, 0, r);
        r = in.read(buffer);
      }
    }
    finally {
      out.flush();
    }
  }

  /**
   * Loads a {@link Settings2} object from a signature file stream and updates
   * the specified <code>SHA1</code> digests accordingly.
   *
   * @param in       signature file input stream.
   * @param required <code>true</code> if the secondary signature is required.
   * @param digest   file <code>SHA1</code> digest that will be updated by
   *                 this method.
   * @param cleaned  file <code>SHA1</code> digest without signature that will be
   *                 updated by this method.
   * @return       a loaded <code>Settings2</code>.
   * @throws SettingException in case of errors.
   */
  public static Settings2 parseSignature(final InputStream in,
                                         final boolean required,
                                         final MessageDigest digest,
                                         final MessageDigest cleaned)
      throws SettingException {
    final Settings2 settings = new Settings2();
    FileSignature primary_signature = null;
    // Accumulates consecutive 80-character lines that contain no '='. Any other line resets it, so
    // only the last such run before the end of the file remains.
    StringBuilder secondary_signature_data = new StringBuilder();
    final String signature_key = SignatureVerifier.getSignatureKey();
    final String event_suffix = SignatureVerifier.getEventSuffix();
    try {
      final BufferedReader reader = openSignatureReader(in);

      for (String line = reader.readLine();
           line != null;
           line = reader.readLine()) {

        final int assign = line.indexOf('=');

        if (assign < 0) {
          // no valid setting
          if (line.length() != 80) {
            // not secondary signature
            secondary_signature_data = new StringBuilder();
          }
          else {
            // A signature line?
            secondary_signature_data.append(line);
          }
          // Lines without '=' enter only the full digest and never the cleaned one.
          updateDigest(line, digest);
        }
        else {
          // A setting line ends any run of signature lines.
          secondary_signature_data = new StringBuilder();
          final String key = line.substring(0, assign);
          final String value = line.substring(assign + 1);

          // Either key yields the primary signature, and a later occurrence replaces an earlier
          // one. The signature line itself enters neither digest.
          if (key.equals(signature_key) ||
              key.equals(event_suffix)
              ) {
            primary_signature = FileSignature.parse(value);
          }
          else {
            // Ordinary setting lines enter both digests and are stored.
            updateDigest(line, digest);
            updateDigest(line, cleaned);
            settings.put(key, value);
          }
        }
      }
    }
    catch (final IOException e) {
      throw new SettingException(e);
    }

    // When required is set, the trailing secondary block is mandatory; otherwise a primary
    // signature is. Any other combination throws InvalidSettingException.
    if (required && (secondary_signature_data.length() > 0)) {
      final String text = secondary_signature_data.toString();
      // Removes '0' characters, as selected by StringUtils.strip's flags, before the block is
      // parsed.
      final String data = StringUtils.strip(text, "0", false, true);

      try {
        final FileSignature secondary = FileSignature.parseBlock(data);
        settings.setSecondaryStore(secondary);
      }
      catch (final IOException e) {
        throw new InvalidSettingException();
      }
    }
    else if (!required && (primary_signature != null)) {
      settings.setPrimaryStore(primary_signature);
    }
    else {
      throw new InvalidSettingException();
    }

    return settings;
  }

  public SignatureVerifier(final FileSignature signature,
                           final FileSignature certificate,
                           final boolean required) {
    this.signature = signature;
    this.certificate = certificate;
    this.required = required;
  }

  public AuthnResult readSignedFile(final InputStreamSource resource)
      throws IOException, SettingException {
    // Try the resource as a ZIP archive first.
    try {
      // Each root-level entry is tried as a signed file, and the first one that verifies is
      // returned.
      try (ZipInputStream in = new ZipInputStream(resource.openStream())) {
        ZipEntry entry = in.getNextEntry();
        while (entry != null) {
          // find entries without path
          final String entry_name = entry.getName();
          final int last_slash = entry_name.lastIndexOf('/');
          if (last_slash <= 1) {
            // (last_slash == 0 is file in root)
            // (last_slash == 1 is file in current, e.g. ./xxx)
            // (last_slash == -1 is file without any path)
            // read embedded stream instead
            try {
              final InputStream embed = new EntryInputStream(in);
              return readStream(embed);
            }
            catch (final SettingException e) {
              // not a valid signed entry, try the next one
            }
          }
          // now, proceed
          entry = in.getNextEntry();
        }
      }
    }
    catch (final IOException ignored) {
    }

    // fall back to reading the resource as a plain signed file
    try (InputStream in2 = resource.openStream()) {
      // Opens the resource a second time, so the resource must be able to supply a fresh stream on
      // each call.
      return readStream(in2);
    }
  }

  public Settings2 verify(final InputStream input) throws SettingException {
    // Two digests are needed because the secondary signature is checked against the settings lines
    // only, while the primary signature is checked against every digested line.
    final MessageDigest full_digest = createSha1Digest();
    final MessageDigest cleaned_digest = createSha1Digest();

    final Settings2 settings = parseSignature(
        input, required, full_digest, cleaned_digest);

    final FileSignature secondary = settings.getSecondaryStore();
    final FileSignature primary = settings.getPrimaryStore();
    // Mirrors the branch chosen in parseSignature: required uses the secondary signature with the
    // cleaned digest, and otherwise the primary signature is used with the full digest.
    if (required && (secondary != null)) {
      final FileSignature effective = getCachedSignature(
          secondary, signature, certificate);
      verifyDigest(effective, cleaned_digest);
    }
    else if (!required && (primary != null)) {
      final FileSignature effective = getCachedSignature(
          primary, signature, certificate);
      verifyDigest(effective, full_digest);
    }
    else {
      throw new InvalidSettingException();
    }

    return settings;
  }

  /**
   * Builds FileSignature.combine once for each file signature, signature and certificate triple
   * under the cache lock, and looks up later calls through CacheKey's equals and hashCode.
   */
  private static FileSignature getCachedSignature(FileSignature filesig,
                                                  final FileSignature signature,
                                                  final FileSignature certificate) {
    synchronized (cache) {
      final CacheKey key = new CacheKey(filesig, signature, certificate);
      FileSignature o = (FileSignature) cache.get(key);

      if (o == null) {
        final AuthnResult validity = new AuthnResult(signature, certificate);
        o = FileSignature.combine(filesig, validity);
        cache.put(key, o);
      }

      return o;
    }
  }

  /**
   * The tee copies every byte that verify reads into a buffer, so the AuthnResult gets both the
   * settings and the raw bytes that were consumed; 32768 is only the buffer's initial capacity.
   */
  private AuthnResult readStream(final InputStream stream)
      throws SettingException {
    final int cachesize = 32768;
    final ByteArrayOutputStream cache = new ByteArrayOutputStream(cachesize);
    final Settings2 properties = verify(new TeeInputStream(stream, cache));
    return new AuthnResult(properties, cache.toByteArray());
  }

  /**
   * Returns the character after "Format=" as a digit value, so "Format=2" gives 2. Input shorter
   * than 8 bytes, or without that prefix, gets version 1. The prefix is decoded with the platform
   * charset.
   */
  private static int detectFormatVersion(final byte[] data) {
    if (data.length < 8) {
      return 1;
    }
    else {
      final String prefix = new String(data, 0, 7);
      if (!prefix.equals("Format=")) {
        return 1;
      }
      return data[7] - '0';
    }
  }

  /**
   * Only version 1 maps to ISO-8859-1; every other value, including one from a non-digit
   * character, gets UTF-8.
   */
  private static String charsetForVersion(final int fmt) {
    if (fmt == 1) {
      return "ISO-8859-1";
    }
    else {
      return "UTF-8";
    }
  }

}
