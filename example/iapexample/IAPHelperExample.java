/*
 * Runs three calls against the IAP server in order. It builds two project records tagged with one
 * batch value, posts them as an XML add request, then posts an XML list search filtered on that
 * batch, and finally sends a message through MessageSender. Both data calls are built by
 * RequestHelper.getRequestWithoutLogin and sent by sendRequestWithoutLogin. print reads their
 * answers through IAPDataModelResponseUtil, which handles both XML and JSON bodies. The shared
 * batch value is what ties the search back to the records just added.
 */
package iapexample;

import com.briralix.iaphelper.constans.DataModelAPI;
import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPDataSearchModel;
import com.briralix.iaphelper.model.Message;
import com.briralix.iaphelper.model.Pagination;
import com.briralix.iaphelper.model.Sorter;
import com.briralix.iaphelper.util.IAPDataModelRequestUtil;
import com.briralix.iaphelper.util.IAPDataModelResponseUtil;
import com.briralix.iaphelper.util.MessageSender;
import com.briralix.iaphelper.util.RequestHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;

/**
 * Example of the library in use, against the started stand-in server (see README): adds two
 * projects, searches them back, and sends a message.
 */
public class IAPHelperExample {

    public static void main(String[] args) throws Exception {
        // The current time in milliseconds marks this run's records, so the search filter below
        // can select only them and not rows left by earlier runs.
        String batch = String.valueOf(System.currentTimeMillis());
        List<Map<String, Object>> projects = new ArrayList<Map<String, Object>>();
        projects.add(project(batch, "Atlas", "111"));
        projects.add(project(batch, "Borealis", "112"));
        IAPDataRequestModel add = new IAPDataRequestModel();
        add.setRequestRootName("add");
        add.setModelName("project");
        add.setDataList(projects);
        String addBody = IAPDataModelRequestUtil.buildRequestString(ContentType.APPLICATION_XML, add);
        print("add", RequestHelper.sendRequestWithoutLogin(RequestHelper.getRequestWithoutLogin(
                DataModelAPI.addProject, "Admin", "application/xml", addBody, ContentType.APPLICATION_XML)));

        // Asks for three columns of the rows matching this run's batch and the ACTIVE status; the
        // batch value is quoted in the filter, the status is not.
        IAPDataSearchModel search = new IAPDataSearchModel(new String[] { "Id", "projectName", "projectCode" },
                "projectBatch = '" + batch + "' and projectStatus = ACTIVE");
        // Page size 10, page 1; the total size starts at 0, and the real total comes back in the
        // response's pagination, which print shows.
        search.setPagination(new Pagination(10, 1, 0));
        // Sorts by project name descending, so Borealis is expected before Atlas.
        search.setSorters(Arrays.asList(new Sorter("projectName", Sorter.SorterType.DESC)));
        String searchBody = IAPDataModelRequestUtil.buildSearchString(ContentType.APPLICATION_XML, search);
        print("list", RequestHelper.sendRequestWithoutLogin(RequestHelper.getRequestWithoutLogin(
                DataModelAPI.listProject, "Admin", "application/json", searchBody, ContentType.APPLICATION_XML)));

        Message message = new Message();
        message.setFrom("example");
        message.setName("projectsAdded");
        Map<String, String> body = new HashMap<String, String>();
        body.put("message", "Two projects were added in batch " + batch);
        message.setBody(body);
        // Unlike the two data calls, the message answer is printed as returned, not parsed.
        System.out.println("message: " + MessageSender.sendMessage(message, "application/json"));
    }

    /**
     * Builds one record for the add request, with each key a field of the project model; every
     * record is set ACTIVE so the search's status condition matches it.
     */
    private static Map<String, Object> project(String batch, String name, String code) {
        Map<String, Object> project = new HashMap<String, Object>();
        project.put("projectBatch", batch);
        project.put("projectName", name);
        project.put("projectCode", code);
        project.put("projectStatus", "ACTIVE");
        return project;
    }

    /**
     * Parses an answer, then prints its status code and message, the total size when pagination is
     * present, and each returned row as a field map.
     */
    private static void print(String step, String answer) {
        IAPDataResponseModel response = IAPDataModelResponseUtil.getResponseModel(answer);
        System.out.println(step + ": " + response.getStatus().getStatusCode() + " " + response.getStatus().getMessage());
        if (response.getPagination() != null) {
            System.out.println("  total size: " + response.getPagination().getTotalSize());
        }
        for (Map<String, Object> row : response.getRequestModel().getDataList()) {
            System.out.println("  " + row);
        }
    }
}
