/*
 * Dynamic-proxy handler that runs SvnClientAdapter.cancelIfRequested before every call made
 * through the proxy, then forwards the call to a target object.
 */
package talvatra;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.subversion.javahl.ISVNClient;

class ClientInvocationHandler implements InvocationHandler {
    private final Object target;
    private final ISVNClient client;
    private final ClientNotifyListener owner;

    public ClientInvocationHandler(Object target, ISVNClient client, ClientNotifyListener owner) {
        // Rejects a null client with IllegalArgumentException; target and owner are not checked.
        if (client == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.target = target;
        this.client = client;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        SvnClientAdapter.cancelIfRequested(client, owner);
        try {
            // With no target, each call still goes through the cancellation check and then returns
            // null.
            if (target == null) {
                return null;
            }
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        } catch (Exception e) {
            throw e;
        }
    }
}
