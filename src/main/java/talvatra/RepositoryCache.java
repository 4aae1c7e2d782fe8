/*
 * Supplies an EncodingHandler built from the given encoding settings.
 */
package talvatra;

public interface RepositoryCache
{
  EncodingHandler createHandler(EncodingSettings settings);
}
