/*
 * Per-host fingerprint storage; DEFAULT is one shared StringHolder instance.
 */
package talvatra;

public interface StringValueHolder {
    public static final StringValueHolder DEFAULT = new StringHolder();

    String getFingerprint(final String host);

    void setFingerprint(final String host, final String fingerprint);
}
