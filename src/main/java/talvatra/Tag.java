/*
 * Marker interface with no methods, which types only declare.
 */
package talvatra;

public interface Tag
{
}
