/*
 * Holds the relative endpoint paths that MoChatBaseImpl appends to the configured base URL; the
 * message path is used for both fetching and posting.
 */
package im.momo.mochat.interfaces.sync;

@SuppressWarnings("unused")
final class APIURLs {

    final static String URL_ACCOUNT_LOGIN = "/account/login";
    final static String URL_ACCOUNT_INFO = "/account/self";

    final static String URL_USER_INFO = "/user/self";
    final static String URL_USER_MESSAGE = "/user/message";
    final static String URL_USER_SIGN = "/user/sign";

    private APIURLs() {}

}
