/*
 * Reports whether a row's up and down states are enabled.
 */
package talvatra;

public interface RenderContext
{
  boolean isUpEnabled();

  boolean isDownEnabled();

}
