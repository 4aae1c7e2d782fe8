/*
 * A configuration exception subtype that carries only a message, used for object-graph errors.
 */
package talvatra;

class GraphException extends ConfigException {
  public GraphException(String msg) {
    super(msg);
  }
}
