/*
 * Keys for sending a queue message and an email; the two values carry different service prefixes.
 */
package com.briralix.iaphelper.constans;

/**
 * Message Service URL
 * 
 *
 */
public class MessageServiceAPI {
    public static final String sendMessage = "MessageQueueService_sendMessage";
    public static final String sendEmail = "EmailService_sendEmail";
    
}
