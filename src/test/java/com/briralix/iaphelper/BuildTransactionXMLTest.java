/*
 * Builds, round-trips and sends transaction requests. An IAPDataTransactionModel holds an ordered
 * list of request models that IAPDataModelRequestUtil.buildTransactionString renders as one XML
 * body. beforeTest prepares project add, update and delete models before each test, and each test
 * chooses which of them go into its transaction. testUnmarshalTransactionBody parses the XML back
 * through XStreamUtil and checks that the model count survives. testSendTransactionBody assembles
 * its own employeeCustomer models and sends them through sendTransactionWithoutLogin, which
 * follows the same build, send, parse and print-on-failure path as the single-request helper in
 * BuildRequestBodyXMLTest.
 */
package com.briralix.iaphelper;

import com.briralix.iaphelper.exception.NoAppNameException;
import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPDataTransactionModel;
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

public class BuildTransactionXMLTest {
    private IAPDataRequestModel requestAddDataModel;
    private IAPDataRequestModel requestUpdateDataModel;
    private IAPDataRequestModel requestDeleteDataModel;
    /**
     * This field is set inside each test that uses it rather than in beforeTest, so every test
     * starts by creating its own transaction.
     */
    private IAPDataTransactionModel transactionModel;

    @Before
    public void beforeTest() {
        // Unlike the single-request test, this add model holds one record.
        requestAddDataModel = new IAPDataRequestModel();
        List<Map<String, Object>> project_list = new ArrayList<Map<String, Object>>();
        Map<String, Object> project_data = new HashMap<String, Object>();
        project_data.put("projectBaseSite", "SH");
        project_data.put("projectCode", "115");
        project_data.put("projectProjectType", "CUSTOMER_PROJECT");
        project_data.put("projectNickName", "myTestAgain");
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
        project_data.put("projectName", "SOW#110");
        project_data.put("projectEndDate", "2011-01-25");
        project_list.add(project_data);
        requestAddDataModel.setModelName("project");
        requestAddDataModel.setRequestRootName("add");
        requestAddDataModel.setDataList(project_list);

        requestUpdateDataModel = new IAPDataRequestModel();
        List<Map<String, Object>> project_list2 = new ArrayList<Map<String, Object>>();
        Map<String, Object> project_data2 = new HashMap<String, Object>();
        project_data2.put("projectName", "Andriod");
        // The filter is a quoted Id comparison carried as an ordinary entry next to the field
        // being updated.
        project_data2.put("filter", "Id = '9f020a41-2c39-413e-a074-1f09a3217923'");
        project_list2.add(project_data2);
        requestUpdateDataModel.setModelName("project");
        requestUpdateDataModel.setRequestRootName("update");
        requestUpdateDataModel.setDataList(project_list2);
        requestUpdateDataModel.setDataList(project_list2);

        requestDeleteDataModel = new IAPDataRequestModel();
        List<Map<String, Object>> project_list3 = new ArrayList<Map<String, Object>>();
        Map<String, Object> project_data3 = new HashMap<String, Object>();
        Map<String, Object> project_data4 = new HashMap<String, Object>();
        // The delete record carries only a filter and no field values.
        project_data3.put("filter", "Id = 'dbba6d4f-5307-4817-add9-b54994394afa'");
        project_list3.add(project_data3);
        requestDeleteDataModel.setModelName("project");
        requestDeleteDataModel.setRequestRootName("delete");
        requestDeleteDataModel.setDataList(project_list3);

    }

    @Test
    public void testBuildTransactionBody() {
        transactionModel = new IAPDataTransactionModel();
        List<IAPDataRequestModel> transactionDataList = new ArrayList<IAPDataRequestModel>();
        // List order is the order in which the models reach the transaction builder: add, then
        // update, then delete.
        transactionDataList.add(requestAddDataModel);
        transactionDataList.add(requestUpdateDataModel);
        transactionDataList.add(requestDeleteDataModel);
        transactionModel.setRequestModelList(transactionDataList);

        String requestBody = "";
        requestBody = IAPDataModelRequestUtil.buildTransactionString(
                ContentType.APPLICATION_XML, transactionModel);
        System.out.println(requestBody);
        // The test checks only that the text transaction appears somewhere in the XML.
        Assert.assertTrue(requestBody.contains("transaction"));
    }

    @Test
    public void testUnmarshalTransactionBody() {
        transactionModel = new IAPDataTransactionModel();
        List<IAPDataRequestModel> transactionDataList = new ArrayList<IAPDataRequestModel>();
        transactionDataList.add(requestAddDataModel);
        transactionDataList.add(requestUpdateDataModel);
        transactionModel.setRequestModelList(transactionDataList);

        String requestBody = "";
        requestBody = IAPDataModelRequestUtil.buildTransactionString(
                ContentType.APPLICATION_XML, transactionModel);
        System.out.println(requestBody);
        IAPDataTransactionModel unmarshalTransaction = XStreamUtil
                .getTransacationModel(requestBody);
        // Two models went in, so a size of 2 shows the round trip kept one entry per request
        // model. Their contents are not compared.
        Assert.assertTrue(unmarshalTransaction.getRequestModelList().size()==2);
    }

    @Test
    public void testSendTransactionBody() {
        transactionModel = new IAPDataTransactionModel();
        IAPDataRequestModel eCustomerModel = new IAPDataRequestModel();
        List<Map<String, Object>> eCustomer_list = new ArrayList<Map<String, Object>>();
        Map<String, Object> eCustomer_data = new HashMap<String, Object>();
        eCustomer_data.put("employeeProjectProjectRole", "Dev Lead");
        eCustomer_data.put("filter", " Id = 'c30260d9-e411-46ac-be13-9f05d5442670'");
        // The same map is added twice, so the update model carries two identical records.
        eCustomer_list.add(eCustomer_data);
        eCustomer_list.add(eCustomer_data);
        eCustomerModel.setModelName("employeeCustomer");
        eCustomerModel.setRequestRootName("update");
        eCustomerModel.setDataList(eCustomer_list);

        IAPDataRequestModel eCustomerModel2 = new IAPDataRequestModel();
        List<Map<String, Object>> eCustomer_list2 = new ArrayList<Map<String, Object>>();
        Map<String, Object> eCustomer_data2 = new HashMap<String, Object>();
        eCustomer_data2.put("employeeCustomerCreatedTime", "2014-01-17 03:12:35");
        eCustomer_data2.put("projectCode", "01770_024");
        eCustomer_data2.put("employeeEmployeeId", "T04225");
        eCustomer_data2.put("employeeProjectStartDate", "2014-01-16");
        eCustomer_data2.put("employeeProjectProjectRole", "Dev");
        eCustomer_data2.put("employeeCustomerUpdatedTime", "2014-01-17 03:12:39");
        eCustomer_data2.put("employeeProjectDataSite", "IES_SH");
        eCustomer_data2.put("resourceCodeFmsCode", "4136");
        eCustomer_data2.put("employeeProjectBillableType", "BILLABLE");
        eCustomer_list2.add(eCustomer_data2);
        eCustomerModel2.setModelName("employeeCustomer");
        eCustomerModel2.setRequestRootName("add");
        eCustomerModel2.setDataList(eCustomer_list2);

        List<IAPDataRequestModel> transactionDataList = new ArrayList<IAPDataRequestModel>();
        transactionDataList.add(eCustomerModel);
        transactionDataList.add(eCustomerModel2);
        transactionModel.setRequestModelList(transactionDataList);
        // The response is discarded and the helper catches every Exception, so this test fails
        // only if an Error escapes, and its outcome shows only in printed output.
        sendTransactionWithoutLogin("Admin", transactionModel, "dataModel_doRotation");
    }


    /**
     * Follows the same flow as sendUpdateRequestWithoutLogin in BuildRequestBodyXMLTest, but
     * serialises a whole transaction with buildTransactionString. A null transactionModel leaves
     * the body null, and that null is still passed to RequestHelper. The method returns null if an
     * exception is caught before the reply is parsed or if the reply is null. A non-200 status is
     * printed, and the parsed model is still returned.
     */
    public IAPDataResponseModel sendTransactionWithoutLogin(final String roleName, final IAPDataTransactionModel transactionModel, String apiModel){
        String requestXML = null;
        Request remoteRequest = null;
        String responseXML = null;
        IAPDataResponseModel responseModel = null;

        try {
            if (transactionModel != null) {
                requestXML = IAPDataModelRequestUtil.buildTransactionString(
                        ContentType.APPLICATION_XML, transactionModel);
                System.out.println("RequestBody:\n" + requestXML);
            }
            // The content type is given twice, as the string application/xml and as
            // ContentType.APPLICATION_XML, and both are passed to RequestHelper.
            remoteRequest = RequestHelper.getRequestWithoutLogin(apiModel,
                    roleName, "application/xml", requestXML,
                    ContentType.APPLICATION_XML);
            System.out.println("Request:" + remoteRequest);
            responseXML = RequestHelper
                    .sendRequestWithoutLogin(remoteRequest);
            System.out.println(responseXML);
            // Parsing happens only when reply text arrived. Otherwise responseModel stays null.
            if (responseXML != null) {
                responseModel = IAPDataModelResponseUtil
                        .getResponseModel(responseXML);
                if (200 != responseModel.getStatus()
                        .getStatusCode()) {
                    System.out.println("IAP response:" + responseModel.getStatus().getStatusCode() + " | " + responseModel.getStatus().getMessage());
                }
            }
        } catch (ClientProtocolException e) {
            // This catch must stay ahead of the IOException catch because ClientProtocolException
            // extends IOException.
            System.out.println("IAP back error:" + e.getMessage());
            System.out.println("RemoteUtil ClientProtocolException");
        } catch (IOException e) {
            System.out.println("RemoteUtil IOException" + e.getMessage());
        } catch (NoAppNameException e) {
            System.out.println("RemoteUtil NoAppNameException" + e.getMessage());
        } catch (Exception e) {
            // getCause can be null, and then only null is printed after the label.
            System.out.println("RemoteUtil Exception" + e.getCause());
        }
        return responseModel;
    }

}
