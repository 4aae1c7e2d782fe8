/*
 * Two outcome values, processed and processedSilently.
 */
package talvatra;

enum ProcessingResult
{
  processed, processedSilently;
}
