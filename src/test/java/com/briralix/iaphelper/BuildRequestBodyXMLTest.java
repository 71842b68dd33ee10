/*
 * Tests the XML request builders in IAPDataModelRequestUtil and a live call path through
 * RequestHelper. beforeTest fills three project request models for add, update and delete. Each
 * model holds a model name, a root name and a list of key/value maps, one map per record. JUnit
 * runs beforeTest before every test, so each test starts with fresh models. The build tests render
 * one model to XML and look for the root name in the text, and the round-trip test parses that XML
 * back through XStreamUtil. testUpdateRequest and testAddRequest send a model to a remote API
 * through sendUpdateRequestWithoutLogin, which builds the body, sends it, parses the reply and
 * prints failures instead of throwing.
 */
package com.briralix.iaphelper;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPDataSearchModel;
import com.briralix.iaphelper.model.Pagination;
import com.briralix.iaphelper.util.IAPDataModelRequestUtil;
import com.briralix.iaphelper.util.IAPDataModelResponseUtil;
import com.briralix.iaphelper.util.RequestHelper;
import com.briralix.iaphelper.util.XStreamUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class BuildRequestBodyXMLTest {
    /**
     * These three models are rebuilt by beforeTest before each test, so a change one test makes to
     * them does not carry into the next.
     */
    private IAPDataRequestModel requestAddDataModel;
    private IAPDataRequestModel requestUpdateDataModel;
    private IAPDataRequestModel requestDeleteDataModel;

    @Before
    public void beforeTest() {
        requestAddDataModel = new IAPDataRequestModel();
        // Each map in the list is one record of key/value pairs that the builder renders into the
        // request body.
        List<Map<String, Object>> project_list = new ArrayList<Map<String, Object>>();
        Map<String, Object> project_data = new HashMap<String, Object>();
        project_data.put("projectBaseSite", "SH");
        project_data.put("projectCode", "111");
        project_data.put("projectProjectType", "CUSTOMER_PROJECT");
        project_data.put("projectNickName", "myTest");
        project_data.put("projectAccountManager", "Alex Sample");
        project_data.put("projectDataSite", "IES_BJ,IES_SH");
        project_data.put("directorEmployeeId", "T04225");
        project_data.put("projectStatus", "INACTIVE");
        project_data.put("projectBillingType", "TIME_MATERIAL");
        project_data.put("projectStartDate", "2011-01-11");
        project_data.put("managerEmployeeId", "T04225");
        project_data.put("projectDescription", "Extend from SOW#107 Campaign Manager");
        project_data.put("projectInactiveTime", "2011-01-15 01:14:01");
        project_data.put("customerCode", "03110");
        project_data.put("projectName", "SOW#110\u8f7b\u8f7b");
        project_data.put("projectEndDate", "2011-01-25");
        // The same map instance is added twice, so the request carries two identical records, and
        // a later change to project_data would show in both.
        project_list.add(project_data);
        project_list.add(project_data);
        // The root name set here is the text that testBuildAddRequestBody later searches the XML
        // for.
        requestAddDataModel.setModelName("project");
        requestAddDataModel.setRequestRootName("add");
        requestAddDataModel.setDataList(project_list);
        
        requestUpdateDataModel = new IAPDataRequestModel();
        List<Map<String, Object>> project_list2 = new ArrayList<Map<String, Object>>();
        Map<String, Object> project_data2 = new HashMap<String, Object>();
        project_data2.put("projectName", "IOS");
        project_data2.put("employeeProjectProject_id", "sh_4h");
        // HashMap accepts null values, so this record hands the builder an entry whose value is
        // null.
        project_data2.put("employeeProjectEmployee_id", null);
        // The filter travels as an ordinary map entry next to the field values, not as a separate
        // property of the model.
        project_data2.put("filter", "id = 1");
        project_list2.add(project_data2);
        requestUpdateDataModel.setModelName("project");
        requestUpdateDataModel.setRequestRootName("update");
        requestUpdateDataModel.setDataList(project_list2);

        requestDeleteDataModel = new IAPDataRequestModel();
        List<Map<String, Object>> project_list3 = new ArrayList<Map<String, Object>>();
        Map<String, Object> project_data3 = new HashMap<String, Object>();
        Map<String, Object> project_data4 = new HashMap<String, Object>();
        // Each delete record carries only a filter and no field values, and the two maps give two
        // records.
        project_data3.put("filter", "id = 3");
        project_data4.put("filter", "id = 4");
        project_list3.add(project_data3);
        project_list3.add(project_data4);
        requestDeleteDataModel.setModelName("project");
        requestDeleteDataModel.setRequestRootName("delete");
        requestDeleteDataModel.setDataList(project_list3);
    }

    @Test
    public void testBuildAddRequestBody() {
        String requestBody = "";
        // buildRequestString takes the content type first, and only APPLICATION_XML is used in
        // this file.
        requestBody = IAPDataModelRequestUtil.buildRequestString(
                ContentType.APPLICATION_XML, requestAddDataModel);
        System.out.println(requestBody);
        // contains is a plain substring test, so it passes whenever the text add appears anywhere
        // in the output.
        Assert.assertTrue(requestBody.contains("add"));
    }

    @Test
    public void testBuildUpdateRequestBody() {
        String requestBody = "";
        requestBody = IAPDataModelRequestUtil.buildRequestString(
                ContentType.APPLICATION_XML, requestUpdateDataModel);
        System.out.println(requestBody);
        Assert.assertTrue(requestBody.contains("update"));
    }

    @Test
    public void testUnmarshalRequestBody() {
        String requestBody = "";
        requestBody = IAPDataModelRequestUtil.buildRequestString(
                ContentType.APPLICATION_XML, requestUpdateDataModel);
        // This parses the update XML back into a request model, but the assertion checks only that
        // an object came back, not that its fields match the source.
        IAPDataRequestModel requestModel = XStreamUtil
                .getRequestModel(requestBody);
        Assert.assertNotNull(requestModel);
    }

    @Test
    public void testBuildDeleteRequestBody() {
        String requestBody = "";
        requestBody = IAPDataModelRequestUtil.buildRequestString(
                ContentType.APPLICATION_XML, requestDeleteDataModel);
        System.out.println(requestBody);
        Assert.assertTrue(requestBody.contains("delete"));
    }

    @Test
    public void testBuildSearchRequestBody() {
        IAPDataSearchModel searchModel = new IAPDataSearchModel();
        // The three ints go straight to the Pagination constructor, and the search also narrows
        // output to two columns and one filter.
        Pagination page = new Pagination(10, 1, 100);
        searchModel.setPagination(page);
        String[] columns = { "Id", "employeeProjectProject_id" };
        searchModel.setColumns(columns);
        searchModel.setFilter("id = 1");

        String requestBody = "";
        requestBody = IAPDataModelRequestUtil.buildSearchString(
                ContentType.APPLICATION_XML, searchModel);
        System.out.println(requestBody);
        // The test passes if the search XML contains the text list anywhere.
        Assert.assertTrue(requestBody.contains("list"));
    }
    
    @Test
    public void testUpdateRequest(){
    	IAPDataResponseModel responseData = null;
        // apiModel names the remote target and is handed to RequestHelper together with the role.
        String apiModel = "dataModel_updateEmployeeCustomer";
        IAPDataRequestModel eCustomerModel = new IAPDataRequestModel();
        List<Map<String, Object>> eCustomer_list = new ArrayList<Map<String, Object>>();
        Map<String, Object> eCustomer_data = new HashMap<String, Object>();
        eCustomer_data.put("employeeProjectProjectRole", "Dev");
        eCustomer_data.put("filter", " Id = '2d49e779-7f7b-4c3a-8812-97b1de4d715e'");
        eCustomer_list.add(eCustomer_data);
        eCustomerModel.setModelName("employeeCustomer");
        eCustomerModel.setRequestRootName("update");
        eCustomerModel.setDataList(eCustomer_list);
        // The helper returns null when it catches an exception or gets no reply text, and the next
        // line then throws NullPointerException.
        responseData = sendUpdateRequestWithoutLogin("Admin", eCustomerModel, apiModel);
        System.out.println(responseData.getStatus().getMessage());
    }
    
    @Test
    public void testAddRequest(){
    	IAPDataResponseModel responseData = null;
        String apiModel = "dataModel_addEmployeeCustomer";
        IAPDataRequestModel eCustomerModel = new IAPDataRequestModel();
        List<Map<String, Object>> eCustomer_list = new ArrayList<Map<String, Object>>();
        Map<String, Object> eCustomer_data = new HashMap<String, Object>();
        eCustomer_data.put("employeeCustomerCreatedTime", "2014-01-17 03:12:35");
        eCustomer_data.put("projectCode", "01770_024");
        eCustomer_data.put("employeeEmployeeId", "YT00166");
        eCustomer_data.put("employeeProjectStartDate", "2014-01-16");
        eCustomer_data.put("employeeProjectProjectRole", "Dev");
        eCustomer_data.put("employeeCustomerUpdatedTime", "2014-01-17 03:12:39");
        eCustomer_data.put("employeeProjectDataSite", "IES_SH");
        eCustomer_data.put("resourceCodeFmsCode", "4136");
        eCustomer_data.put("employeeProjectBillableType", "BILLABLE");
        eCustomer_list.add(eCustomer_data);
        eCustomerModel.setModelName("employeeCustomer");
        eCustomerModel.setRequestRootName("add");
        eCustomerModel.setDataList(eCustomer_list);
        responseData = sendUpdateRequestWithoutLogin("Admin", eCustomerModel, apiModel);
        System.out.println(responseData.getStatus().getMessage());
    }
    
    /**
     * Builds the XML body from requestDataModel, wraps it in a request for apiModel and roleName
     * through RequestHelper with no login step, sends it, and parses the reply into a response
     * model. A null requestDataModel leaves the body null, and that null is still passed on.
     * Errors are printed, not thrown. The result is null if an exception occurs before parsing or
     * if the reply is null.
     */
    public static IAPDataResponseModel sendUpdateRequestWithoutLogin(final String roleName,
            final IAPDataRequestModel requestDataModel,
            String apiModel){
    	String requestXML = null;
        Request remoteRequest = null;
    	String responseXML = null;
        IAPDataResponseModel responseModel = null;
        
        try {
                // If the model is null, the build step is skipped and requestXML stays null.
                if (requestDataModel != null) {
                    requestXML = IAPDataModelRequestUtil.buildRequestString(
                            ContentType.APPLICATION_XML, requestDataModel);
                    System.out.println("RequestBody:" + requestXML);
                }
                remoteRequest = RequestHelper.getRequestWithoutLogin(apiModel,
                        roleName, "application/xml", requestXML,
                        ContentType.APPLICATION_XML);
                System.out.println("Request:" + remoteRequest);
                responseXML = RequestHelper
                        .sendRequestWithoutLogin(remoteRequest);
                System.out.println(responseXML);
            // A null reply skips parsing and leaves the result null.
            if (responseXML != null) {
                responseModel = IAPDataModelResponseUtil
                        .getResponseModel(responseXML);
                // A non-200 status is only printed, and the parsed model is still returned so the
                // caller can read its status.
                if (200 != responseModel.getStatus()
                        .getStatusCode()) {
                    System.out.println("IAP response:" + responseModel.getStatus().getStatusCode() + " | " + responseModel.getStatus().getMessage());
                }
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so this catch must come first. Placed
            // after the IOException catch, it would be unreachable and would not compile.
            System.out.println("IAP back error:" + e.getMessage());
            System.out.println("RemoteUtil ClientProtocolException");
        } catch (IOException e) {
            System.out.println("RemoteUtil IOException" + e.getMessage());
        } catch (NoAppNameException e) {
            System.out.println("RemoteUtil NoAppNameException" + e.getMessage());
        } catch (Exception e) {
            // getCause can be null, in which case this prints null, and the exception's own
            // message is not shown.
            System.out.println("RemoteUtil Exception" + e.getCause());
        }
        return responseModel;
    }
}
