/*
 * Checks the token header of an incoming servlet request and returns a response string on an
 * answer or failure, or null when no check applies or all pass. A URL containing "verifyToken" is
 * answered locally by consuming the token from TokenManagement's store. Other requests with an
 * appKey header, no remote user and no "heartbeat" in the URL are first rechecked by
 * preVerifyToken from URL, key and body. They are then confirmed by asking the configured server.
 */
package com.briralix.iaphelper.token;

import com.briralix.iaphelper.util.IAPResponseCodeUtil;
import com.briralix.iaphelper.util.RequestHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class TokenValidation {

    private static final Logger LOGGER = Logger.getLogger( TokenValidation.class );

    public static String validateToken( HttpServletRequest request ) throws IOException, ServletException
    {
        // To judge if it is IAP client request. If it has remote user, the request is from IAP client.
        String userName = request.getRemoteUser();

        String url = request.getRequestURL().toString();

        // Get client app Key.
        String appKey = request.getHeader( "appKey" );

        // If request from server to verify other server's request.
        if ( url.contains( "verifyToken" ) ) {
            String token = request.getHeader( "token" );
            LOGGER.debug( "App token: " + token );
            String message = null;
            // verifyToken removes the token, so a second check of the same token fails; the reply
            // carries SUCCESS or TOKEN_WRONG_TIMEOUT.
            if ( TokenManagement.verifyToken( token ) ) {
                message = IAPResponseCodeUtil.buildResponseString( null, IAPResponseCodeUtil.SUCCESS );
                LOGGER.debug( "Token validation success." );
            } else {
                message = IAPResponseCodeUtil.buildResponseString( null, IAPResponseCodeUtil.TOKEN_WRONG_TIMEOUT );
                LOGGER.debug( "Token validation failed." );
            }
            return message;

        } else if ( !url.contains( "heartbeat" ) && userName == null && appKey != null ) {
            // Get token from client
            String token = request.getHeader( "token" );
            String body = new RequestHelper().getRequestBody( request );
            boolean preVerify = TokenManagement.preVerifyToken( token, url, appKey, body );
            if ( !preVerify ) {
                return IAPResponseCodeUtil.buildResponseString( null, IAPResponseCodeUtil.TOKEN_WRONG_TIMEOUT );
            } else {
                // Runs only after the local hash matches, so malformed tokens never cause a
                // network call.
                boolean verifyResult = TokenManagement.sendRequestVerifyToken( appKey, token );
                if ( !verifyResult ) {
                    return IAPResponseCodeUtil.buildResponseString( null, IAPResponseCodeUtil.TOKEN_WRONG_TIMEOUT );
                }
            }
        }
        return null;
    }
}
