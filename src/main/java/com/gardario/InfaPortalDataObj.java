/*
 * Package-private holder with no behaviour; other classes of this package fill and read its
 * fields.
 */
package com.gardario;

import java.net.URL;

/**
 * One portal from the sign-in portal's list: an XC panel, or an M3U playlist with the rules that validate it.
 */
public class InfaPortalDataObj {
    URL xcPortalUrl;
    String accountType;
    URL m3uUrl;
    URL m3uEpgUrl;
    String validContentType;
    boolean validContentLenghtCheck;
    String requestMethod;
}
