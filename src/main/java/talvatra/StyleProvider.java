/*
 * Maps a graph item to the SymbolPainter that draws it.
 */
package talvatra;

public interface StyleProvider {
  SymbolPainter styleOf(GraphItem item);
}
