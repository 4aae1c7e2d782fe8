/*
 * Implementations decide what getValue returns; nothing here constrains its type.
 */
package talvatra;

/**
 * A table row that carries a value of its own, which the columns show.
 */
public interface TableRow {
    Object getValue();
}
