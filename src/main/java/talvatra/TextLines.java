/*
 * Declares read access to a list of lines by count and by position.
 */
package talvatra;

/**
 * A fixed sequence of text lines, without their line separators.
 */
public interface TextLines {
  int size();

  String get(int index);
}
