/*
 * Maps a node to a type name and a type name back to a new node; TypeRegistry implements it.
 */
package talvatra;

public interface ObjectCodec {
	String identify(Visitable object) throws ConfigException;
	Visitable create(String name) throws ConfigException;
}
