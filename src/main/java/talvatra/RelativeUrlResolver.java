/*
 * Turns externals text into suggested URL forms and into one resolved URL.
 */
package talvatra;

import java.util.List;

public abstract interface RelativeUrlResolver
{
  public abstract List listUrls(String text);

  public abstract String resolveUrl(String text);
}
