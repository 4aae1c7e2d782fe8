/*
 * Supplies the stored user settings through a single getter.
 */
package talvatra;

/**
 * Gives the user settings of the annotate and log views, such as the last entered user name.
 */
public interface UserInfoProvider {
    UserInfo getUserInfo();
}
