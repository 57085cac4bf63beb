package com.lorrovio.lib.util;

/**
 * UserInfoHelper under another name: getUserInfo() is the logged-in user's cached info.
 */
public class UserSession extends UserInfoHelper {
}
