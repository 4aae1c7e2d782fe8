/*
 * Creator that returns a new HttpProxySettings with default values.
 */
package talvatra;

final class HttpProxySettingsFactory
    implements CreatorFunction
{
    @Override
    public Visitable create()
    {
        return new HttpProxySettings();
    }
}
