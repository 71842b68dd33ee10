/*
 * JUnit tests that send live requests through the IAP helper. One posts a small event message
 * through MessageSender; the other emails two file attachments through EmailSender to a URL looked
 * up by key, then parses and prints the reply. Neither test asserts anything, so each passes
 * unless an exception escapes it.
 */
package com.briralix.iaphelper;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.Message;
import com.briralix.iaphelper.util.EmailSender;
import com.briralix.iaphelper.util.IAPDataModelResponseUtil;
import com.briralix.iaphelper.util.IAPPropertiesUtil;
import com.briralix.iaphelper.util.JsonUtils;
import com.briralix.iaphelper.util.MessageSender;
import com.briralix.iaphelper.util.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SendEventTest {

	@Test
	public void sendEvent() throws NoAppNameException {
		
		//Set the message body
		Message message = new Message();
		message.setFrom("BTeamITRequest");
		message.setName("BTeamITRequest_sendMessageForTest");
		
		// The body here is a single-entry String map under the key message, unlike the email test,
		// whose body map also holds a nested attachments map.
		Map<String, String> messageMap = new HashMap<String,String>();
		messageMap.put("message", "This is a demo event from DemoAPP!");
		
		message.setBody(messageMap);
		
		//Send message to server
		String result = MessageSender.sendMessage(message, "application/xml");
		
		System.out.println(result);
	}

	@Test
	public void testSendAttachment() {
		// Prepare parameters map.
		Map<String, Object> mailMap = new HashMap<String, Object>();
		mailMap.put("from", "helpdesk@company.example");
		mailMap.put("subject", "[ITRequest] IAP to you. Enjoy!");
		mailMap.put("to", "johndoe@company.example");
		mailMap.put("content", "Hello All, <br> I love you. You all guys have a 1000-dollar pay raise.<br>");
		Map<String, Object> attachments = new HashMap<String, Object>();

		String fileName1 = "iaphelper-v1.5.jar";
		String fileName2 = "sample.txt";
		String filePath1 = "c:/iaphelper-v1.5.jar";
		String filePath2 = "c:/git.txt";

		// Each attachment value is the JsonUtils conversion of the file at the given path, keyed
		// by the attachment name.
		attachments.put(fileName1, JsonUtils.convertFileToJson(filePath1));
		attachments.put(fileName2, JsonUtils.convertFileToJson(filePath2));

		mailMap.put("attachments", attachments);

		// Prepare message.
		Message message = new Message();
		message.setFrom("BTeamITRequest");
		message.setName("Email");
		message.setBody(mailMap);

		// Define the URL path. 
		String url = IAPPropertiesUtil.getURL(RequestHelper.URL_PROPERTIES, "EmailService_sendEmail");

		// Send email.
		String responseXML = null;
		try {
			responseXML = EmailSender.sendEmail(url, message, "application/xml");
		} catch (NoAppNameException e) {
			e.printStackTrace();
		}
		System.out.println(responseXML);

		IAPDataResponseModel responseModel = null;
		// A null reply, including after a caught NoAppNameException, skips parsing and leaves
		// responseModel null, so the final print is skipped too.
		if (responseXML != null) {
			responseModel = IAPDataModelResponseUtil.getResponseModel(responseXML);
			if (200 != responseModel.getStatus().getStatusCode()) {
				System.out.println("IAP response:" + responseModel.getStatus().getStatusCode() + " | " + responseModel.getStatus().getMessage());
			}
		}

		if (responseModel != null) {
			System.out.println(responseModel.getStatus().getMessage());
		}
	}
}
