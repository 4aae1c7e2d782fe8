package talvatra;

/**
 * Maps one value to another.
 */
public interface Converter {
    Object convert(Object value);
}
