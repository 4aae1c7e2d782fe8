/*
 * Converts a value of type F into a value of type T.
 */
package talvatra;

public interface Converter<F, T> {
    T convert(F value);
}
