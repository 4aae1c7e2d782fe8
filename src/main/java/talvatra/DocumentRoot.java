/*
 * Final subclass of ChainedList with no added members; LinkedPosition takes one as its root.
 */
package talvatra;

public final class DocumentRoot extends ChainedList
{
}
