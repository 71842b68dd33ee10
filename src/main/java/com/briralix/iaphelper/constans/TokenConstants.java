/*
 * Holds the token-verification and heartbeat URI names, the header name that carries the token,
 * and the IAP label.
 */
package com.briralix.iaphelper.constans;

/**
 * Here are some constant about request
 * 
 *
 */
public class TokenConstants {
    public static final String VERIFY_TOKEN_URI = "verifyToken";
    public static final String HEARTBEAT_URI = "heartbeat";
    public static final String TOKEN_HEADER_NAME = "token";

    public static final String IAP = "IAP";
}
