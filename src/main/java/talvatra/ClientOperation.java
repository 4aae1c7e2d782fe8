/*
 * One javahl client call held as an object; execute runs it against a client and returns its
 * result or null.
 */
package talvatra;

import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.SubversionException;

interface ClientOperation {

    Object execute(ISVNClient client, ClientNotifyListener target) throws SubversionException;
}
