/*
 * JUnit tests that drive the IAP helper utilities and print what comes back. One test loads a
 * properties file and prints two spellings of the same key. Another builds an email message with
 * two file attachments, sends it to a URL looked up from the helper's URL properties, and prints
 * the parsed reply. None of the tests assert anything, so each one passes unless an exception
 * escapes it, and the results have to be read from the console. The static helper at the end
 * serialises an update model to XML, sends it through RequestHelper without a login, and returns
 * the parsed response model.
 */
package com.briralix.iaphelper;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.Message;
import com.briralix.iaphelper.util.EmailSender;
import com.briralix.iaphelper.util.IAPDataModelRequestUtil;
import com.briralix.iaphelper.util.IAPDataModelResponseUtil;
import com.briralix.iaphelper.util.IAPPropertiesUtil;
import com.briralix.iaphelper.util.JsonUtils;
import com.briralix.iaphelper.util.RequestHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.junit.Before;
import org.junit.Test;

public class SendAttachmentWithEmailTest {

	/**
	 * Runs before every test under JUnit 4; it is empty, so the tests share no set-up state.
	 */
	@Before
	public void beforeTest() {

	}

	@Test
	public void testProperties() {
		// Reads from a fixed absolute path. When the file is missing, the stack trace is printed,
		// the Properties stay empty, and both lines below print null, yet the test still passes.
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream("d:/iap.properties")) {
			prop.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Properties keys are case-sensitive, so printing both spellings shows which one the file
		// actually defines; an absent key prints as null.
		System.err.println("IAPDefaultEmail=" + prop.getProperty("IAPDefaultEmail"));
		System.err.println("iapDefaultEmail=" + prop.getProperty("iapDefaultEmail"));
	}

	@Test
	public void testSendAttachment() {
		// Prepare parameters map.
		Map<String, Object> mailMap = new HashMap<String, Object>();
		mailMap.put("from", "admin@sender.example");
		mailMap.put("subject", "[ITRequest] IAP to you. Enjoy!");
		mailMap.put("to", "John.Doe");
		mailMap.put("content", "Hello All, <br> I love you. You all guys have a 1000-dollar pay raise.<br>");
		// Keyed by attachment name, each value is what JsonUtils.convertFileToJson returns for the
		// matching file path; reusing a name would replace the earlier entry in this HashMap.
		Map<String, Object> attachments = new HashMap<String, Object>();

		String fileName1 = "iaphelper-v1.5.jar";
		String fileName2 = "sample.txt";
		String filePath1 = "c:/iaphelper-v1.5.jar";
		String filePath2 = "c:/git.txt";

		attachments.put(fileName1, JsonUtils.convertFileToJson(filePath1));
		attachments.put(fileName2, JsonUtils.convertFileToJson(filePath2));

		mailMap.put("attachments", attachments);

		// Prepare message.
		Message message = new Message();
		message.setFrom("team-requests@company.example");
		message.setName("Email");
		message.setBody(mailMap);

		// Define the URL path. 
		String url = IAPPropertiesUtil.getURL(RequestHelper.URL_PROPERTIES, "EmailService_sendEmail");

		// Send email.
		String responseXML = null;
		try {
			// Only NoAppNameException is caught here; in that case responseXML stays null and the
			// parsing below is skipped.
			responseXML = EmailSender.sendEmail(url, message, "application/xml");
		} catch (NoAppNameException e) {
			e.printStackTrace();
		}
		System.out.println(responseXML);

		IAPDataResponseModel responseModel = null;
		if (responseXML != null) {
			responseModel = IAPDataModelResponseUtil.getResponseModel(responseXML);
			// A non-200 status code is only printed, not asserted, so the test still passes.
			if (200 != responseModel.getStatus().getStatusCode()) {
				System.out.println("IAP response:" + responseModel.getStatus().getStatusCode() + " | " + responseModel.getStatus().getMessage());
			}
		}

		if (responseModel != null) {
			System.out.println(responseModel.getStatus().getMessage());
		}
	}

	/**
	 * The request body is built only when a model is given; with a null model, requestXML stays
	 * null and that null is handed to RequestHelper. Every failure is caught and printed, never
	 * rethrown. The caller therefore gets null, or the model already parsed if the failure came
	 * after parsing.
	 */
	public static IAPDataResponseModel sendUpdateRequestWithoutLogin(String roleName, IAPDataRequestModel requestDataModel, String apiModel) {

		String requestXML = null;
		Request remoteRequest = null;
		String responseXML = null;
		IAPDataResponseModel responseModel = null;

		try {
			if (requestDataModel != null) {
				requestXML = IAPDataModelRequestUtil.buildRequestString(ContentType.APPLICATION_XML, requestDataModel);
				System.out.println("RequestBody:" + requestXML);
			}

			// Build the request.
			remoteRequest = RequestHelper.getRequestWithoutLogin(apiModel, roleName, "application/xml", requestXML, ContentType.APPLICATION_XML);

			System.out.println("Request:" + remoteRequest);
			responseXML = RequestHelper.sendRequestWithoutLogin(remoteRequest);

			System.out.println(responseXML);

			if (responseXML != null) {
				responseModel = IAPDataModelResponseUtil.getResponseModel(responseXML);
				if (200 != responseModel.getStatus().getStatusCode()) {
					System.out.println("IAP response:" + responseModel.getStatus().getStatusCode() + " | " + responseModel.getStatus().getMessage());
				}
			}

		} catch (ClientProtocolException e) {
			System.out.println("IAP back error:" + e.getMessage());
			System.out.println("RemoteUtil ClientProtocolException");
		} catch (IOException e) {
			System.out.println("RemoteUtil IOException" + e.getMessage());
		} catch (NoAppNameException e) {
			System.out.println("RemoteUtil NoAppNameException" + e.getMessage());
		} catch (Exception e) {
			// Catches anything not matched above and prints only its cause, which may be null.
			System.out.println("RemoteUtil Exception" + e.getCause());
		}

		return responseModel;
	}
}
