/*
 * Gives callers the SvnClientConfig they work with, through getContext.
 */
package talvatra;

public interface ConfigProvider {

    SvnClientConfig getContext();
}
