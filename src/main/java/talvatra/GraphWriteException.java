/*
 * A graph error whose display label is exactly its exception message.
 */
package talvatra;

class GraphWriteException extends GraphException implements Labeled2 {
  public GraphWriteException(String msg) {
    super(msg);
  }

  @Override
  public String getLabel() {
    return getMessage();
  }
}
