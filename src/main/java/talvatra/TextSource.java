/*
 * Supplies the text of a line on either side by its index.
 */
package talvatra;

/**
 * Gives the text of a left or right line by index.
 */
public interface TextSource {
    String getLeft(int index);

    String getRight(int index);
}
