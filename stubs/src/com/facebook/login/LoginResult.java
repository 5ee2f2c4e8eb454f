// Stand-in for the Facebook login SDK (a sign-in service, not rebuilt here).
package com.facebook.login;

/**
 * Empty here; the SDK's LoginResult carries the access token and granted permissions.
 */
public class LoginResult {
}
