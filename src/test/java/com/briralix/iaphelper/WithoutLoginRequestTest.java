/*
 * JUnit tests and static helpers for calling the IAP service without a login. The email test
 * builds a message with attachments and sends it through EmailSender; the search test builds a
 * paged, filtered search model and passes it to sendSearchRequestWithoutLogin. Both helper methods
 * follow the same path: serialise the model to XML, get a request from RequestHelper for the API
 * name and role, send it, and parse the XML reply into an IAPDataResponseModel. They differ in the
 * serialiser used and in the content-type string passed as the third argument. Nothing is
 * asserted; results are only printed.
 */
package com.briralix.iaphelper;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPDataSearchModel;
import com.briralix.iaphelper.model.Message;
import com.briralix.iaphelper.model.Pagination;
import com.briralix.iaphelper.util.EmailSender;
import com.briralix.iaphelper.util.IAPDataModelRequestUtil;
import com.briralix.iaphelper.util.IAPDataModelResponseUtil;
import com.briralix.iaphelper.util.IAPPropertiesUtil;
import com.briralix.iaphelper.util.JsonUtils;
import com.briralix.iaphelper.util.RequestHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.junit.Before;
import org.junit.Test;

public class WithoutLoginRequestTest {

	/**
	 * Empty JUnit set-up hook; the class has no fields, so each test builds its own objects.
	 */
	@Before
	public void beforeTest() {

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

		// JsonUtils converts the file at each path, and the map key is the attachment name.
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
			// Only NoAppNameException is handled; in that case responseXML stays null and both
			// prints that depend on parsing are skipped.
			responseXML = EmailSender.sendEmail(url, message, "application/xml");
		} catch (NoAppNameException e) {
			e.printStackTrace();
		}
		System.out.println(responseXML);

		IAPDataResponseModel responseModel = null;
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

	@Test
	public void searchEmployeeProjectWithoutLogin() throws InterruptedException {
		IAPDataSearchModel searchModel = new IAPDataSearchModel();
		Pagination page = new Pagination(10, 1, 0);
		searchModel.setPagination(page);
		// Only the Id and employeeProjectProject_id columns are requested, and the filter limits
		// rows to Id = 1.
		String[] columns = { "Id", "employeeProjectProject_id" };
		searchModel.setColumns(columns);
		searchModel.setFilter("Id = 1");

		IAPDataResponseModel result = null;
		// With a bound of 1 the search is sent once; raising the bound repeats the same request
		// and prints each result with its 1-based attempt number.
		for (int i = 0; i < 1; i++) {
			result = sendSearchRequestWithoutLogin("Admin", searchModel, "dataModel_listEmployeeProject");
			System.out.println("第" + (i + 1) + "次" + result);
		}

	}

	/**
	 * Serialises the search model with buildSearchString when it is non-null; a null model sends a
	 * null body. Errors are caught and printed, never rethrown, so the caller sees null or a model
	 * assigned before the failure.
	 */
	public static IAPDataResponseModel sendSearchRequestWithoutLogin(String roleName, IAPDataSearchModel requestDataModel, String apiModel) {

		String requestXML = null;
		Request remoteRequest = null;
		String responseXML = null;
		IAPDataResponseModel responseModel = null;

		try {
			if (requestDataModel != null) {
				requestXML = IAPDataModelRequestUtil.buildSearchString(ContentType.APPLICATION_XML, requestDataModel);
				System.out.println("RequestBody:" + requestXML);
			}

			// Build the request.
			remoteRequest = RequestHelper.getRequestWithoutLogin(apiModel, roleName, "application/json", requestXML,
					ContentType.APPLICATION_XML);

			System.out.println("Request:" + remoteRequest);
			responseXML = RequestHelper.sendRequestWithoutLogin(remoteRequest);

			System.out.println(responseXML);

			if (responseXML != null) {
				// If parsing succeeds but a later call throws, the catch below still lets this
				// assigned model be returned.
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
			System.out.println("RemoteUtil Exception" + e.getCause());
		}

		return responseModel;
	}

	/**
	 * Same flow as the search helper, but it serialises with buildRequestString and passes
	 * application/xml as the third argument.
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

			// A non-200 status is printed but the model is still returned, so callers must check
			// the status themselves.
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
			// Prints only the cause of an unexpected exception, which is null when none was set,
			// and falls through to return.
			System.out.println("RemoteUtil Exception" + e.getCause());
		}

		return responseModel;
	}
}
