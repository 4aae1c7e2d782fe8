/*
 * Common base of readers and writers: raw value lookup by key.
 */
package talvatra;

public interface ValueSource {
	Object getValue(String key);
}
