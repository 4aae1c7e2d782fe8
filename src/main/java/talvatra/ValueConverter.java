/*
 * Contract for turning a master password policy into text, comparing and normalizing texts, and
 * resolving authentication results; two methods can throw CancelledException.
 */
package talvatra;

interface ValueConverter {

    String toText(MasterPasswordPolicy policy) throws CancelledException;

    boolean sameValue(String first, String second, boolean reversed);

    AuthnResult resolveKey(CertState credential);

    AuthnResult resolveWith(RepositoryProfile profile, String text) throws CancelledException;

    String normalize(String text);

}
