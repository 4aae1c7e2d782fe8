/*
 * Source of SvnClientAdapter instances, with or without a notify listener, and of the config they
 * use.
 */
package talvatra;

public interface SvnSessionFactory {
    SvnClientAdapter createDefault();

    SvnClientAdapter create(final ClientNotifyListener listener);

    SvnClientConfig getContext();
}
