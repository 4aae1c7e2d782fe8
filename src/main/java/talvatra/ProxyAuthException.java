/*
 * Checked IOException subtype that AuthenticationPrompt.getPassword may throw.
 */
package talvatra;

import java.io.IOException;

public class ProxyAuthException
    extends IOException
{
}
