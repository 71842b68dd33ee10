package com.briralix.iaphelper.token;

import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.util.IAPResponseCodeUtil;
import com.briralix.iaphelper.util.MD5Encryption;
import com.briralix.iaphelper.util.RequestHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Request;
import org.apache.log4j.Logger;

public class TokenManagement {
	
	private static final Logger LOGGER = Logger.getLogger(TokenManagement.class);
	
	// This is a concurrent hash map which uses to store the tokens, shared by all request threads.
	public static Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
	
	// Default time out is 20s
	public static long timeout = 20;
	
	/**
	 * This is a method to create a token, this token is an encrypted string and includes 1. sent time 2. the server URL 3. client appKey.
	 * The token is stored in the map.
	 * @param appKey
	 * 		  This the client app key.
	 * @param body
	 * 		  This is the client request body.
	 * @return
	 * 		  Confidential token.
	 */
	public static String generateToken(String url, String appKey, String body){
		Long now = System.currentTimeMillis();
		StringBuffer message = new StringBuffer("");
		message.append(url);
		message.append(appKey);
		if(body != null){
			message.append(body);
		}
		String nowMD5 = null;
		String token = null;
		try {
			nowMD5 = MD5Encryption.encrypt(String.valueOf(now));
			message.append(nowMD5);
			token = MD5Encryption.encrypt(message.toString());
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error("Catch exception when create token: " + e.getMessage());
		}
		token = token + nowMD5;
		tokens.put(token, now);
		refreshTokens();
		return token;
	}
	
	/**
	 * This method is to verify the token is still alive status.
	 * @param token
	 * 		  Confidential token be sent from client.
	 * @return
	 * 		  True for alive and false for time out.
	 */
	public static boolean verifyToken(String token){
		boolean isAlive = false;
		Long generated = (tokens != null && token != null) ? tokens.remove(token) : null;
		if(generated != null){
			long generateTime = generated / 1000;
			isAlive =  (System.currentTimeMillis() / 1000 - generateTime) < timeout;
		}
		LOGGER.debug("Token isAlive: " + isAlive);
		return isAlive;
	}
	
	/**
	 * This method is to refresh token map as the data may not be removed from memory in time.
	 */
	public static void refreshTokens(){
		long now = System.currentTimeMillis() / 1000;
		Iterator<Map.Entry<String, Long>> it = tokens.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, Long> item = it.next();
			long generateTime = item.getValue() / 1000;
			if(now - generateTime >= timeout){
				it.remove();
			}
		}
	}
	
	/**
	 * This method is to verify other server application's token.
	 * @param appKey
	 * 		  Server application's app Key.
	 * @param token
	 * 		  Confidential token from client, 
	 * @return
	 * 		  True for pass and false for failure.
	 */
	public static boolean sendRequestVerifyToken(String appKey, String token){
		String serverURL = RequestHelper.URL_PROPERTIES.getProperty("server");
		Request newRequest = Request.Post(serverURL + "verifyToken");
		newRequest.addHeader("token", token);
		newRequest.addHeader("responseType", "application/json");
		String responseBody = null;
		try {
			responseBody = newRequest.execute().returnContent().asString();
		} catch (ClientProtocolException e) {
			LOGGER.error("Catch client protocol exception: " + e.getMessage());
			return false;
		} catch (IOException e) {
			LOGGER.error("Catch IOException: " + e.getMessage());
			return false;
		}
		IAPDataResponseModel responseModel = new Gson().fromJson(responseBody, IAPDataResponseModel.class);
		if (responseModel.getStatus().getStatusCode() != IAPResponseCodeUtil.SUCCESS) {
			LOGGER.error("Token verify response code is: " + responseModel.getStatus().getStatusCode());
			return false;
		}else{
		    return true;
		}
	}
	
	/**
	 * This method is to pre-verify the token be sent from client. 
	 * @param token
	 * 		  The token be sent from client.
	 * @param url
	 * 		  The server URL.
	 * @param appKey
	 * 		  IAP client app key.
	 * @param body
	 * 		  Client request body.
	 * @return
	 * 		  True for pass and false for failure.
	 */
	public static boolean preVerifyToken(String token, String url, String appKey, String body){
		if(token == null || token.length() < 32){
			return false;
		}
		StringBuffer message = new StringBuffer("");
		message.append(url);
		message.append(appKey);
		if(body != null){
			message.append(body);
		}
		String nowMD5 = token.substring(32);
		message.append(nowMD5);
		String createdToken = null;
		try {
			createdToken = MD5Encryption.encrypt(message.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		createdToken = createdToken + nowMD5;
		return token.equals(createdToken);
	}
}
