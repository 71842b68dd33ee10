/*
 * Exercises the library's jobs. XML bodies for add, update, delete, search and transaction models
 * are built with IAPDataModelRequestUtil and parsed back with XStreamUtil to check round trips.
 * Responses are built by IAPResponseCodeUtil and read by IAPDataModelResponseUtil in both XML and
 * JSON. Data, message and e-mail requests are posted to the stub IAP server started for the run.
 * The helpers model and record build the request models that most tests share. Several tests write
 * into RequestHelper.URL_PROPERTIES, one shared Properties object, so the keys they add stay
 * visible to later tests.
 */
package com.briralix.iaphelper;

import static org.junit.Assert.*;

import com.briralix.iaphelper.model.*;
import com.briralix.iaphelper.util.*;
import com.sun.management.UnixOperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.*;

import org.apache.http.entity.ContentType;
import org.junit.Test;

/**
 * One test per job of the library, then the branches they rest on. Sending tests talk to the
 * stand-in IAP server that the test run starts.
 */
public class LibraryJobsTest {

    /**
     * Every model made here is for the project model. The records are copied into a fresh
     * ArrayList so a test can grow or change the list; the maps themselves are not copied and stay
     * shared with the caller.
     */
    private static IAPDataRequestModel model(String root, Map<String, Object>... records) {
        IAPDataRequestModel model = new IAPDataRequestModel();
        model.setRequestRootName(root);
        model.setModelName("project");
        model.setDataList(new ArrayList<Map<String, Object>>(Arrays.asList(records)));
        return model;
    }

    /**
     * Reads the arguments as alternating keys and values, e.g. record("a", 1, "b", 2) gives {a=1,
     * b=2}. An odd count fails on the last index, and a repeated key keeps its later value.
     */
    private static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    /**
     * Round-trips a model through its XML text, so the equality checks compare what the converter
     * wrote with what it reads back.
     */
    private static IAPDataRequestModel readBack(IAPDataRequestModel model) {
        return XStreamUtil.getRequestModel(IAPDataModelRequestUtil.buildRequestString(ContentType.APPLICATION_XML, model));
    }

    @Test
    public void requestBodiesReadBack() {
        // The record holds a non-ASCII character and an ampersand, checking that UTF-8 text and
        // XML escaping both survive the round trip.
        IAPDataRequestModel add = readBack(model("add", record("projectName", "SOW\u8f7b", "project_code", "a&b")));
        assertEquals("add", add.getRequestRootName());
        assertEquals("project", add.getModelName());
        assertEquals(record("projectName", "SOW\u8f7b", "project_code", "a&b"), add.getDataList().get(0));

        // The same map is used twice in one update, and its filter holds '<', which must come out
        // as a CDATA section rather than as escaped text.
        Map<String, Object> change = record("projectName", "IOS", "filter", "Id = 'x<y'");
        IAPDataRequestModel update = model("update", change, change);
        String xml = IAPDataModelRequestUtil.buildRequestString(ContentType.APPLICATION_XML, update);
        assertTrue(xml.startsWith(IAPDataModelRequestUtil.VERSION_ENCODING));
        assertTrue(xml.contains("<![CDATA[Id = 'x<y']]>"));
        assertEquals("the caller's record keeps its filter", "Id = 'x<y'", change.get("filter"));
        IAPDataRequestModel read = XStreamUtil.getRequestModel(xml);
        assertEquals("update", read.getRequestRootName());
        assertEquals(Arrays.asList(change, change), read.getDataList());

        // Delete records carry only a filter; reading the second record's value shows that the
        // records keep their order.
        IAPDataRequestModel delete = readBack(model("delete", record("filter", "id = 3"), record("filter", "id = 4")));
        assertEquals("delete", delete.getRequestRootName());
        assertEquals("id = 4", delete.getDataList().get(1).get("filter"));
    }

    @Test
    public void searchBodyReadsBack() {
        IAPDataSearchModel search = new IAPDataSearchModel(new String[] { "Id", "name" }, "name = 'a<b'");
        search.setPagination(new Pagination(10, 2, 0));
        search.setSorters(Arrays.asList(new Sorter("name", Sorter.SorterType.ASC), new Sorter("age", Sorter.SorterType.DESC)));
        search.setGroupBy(Arrays.asList(new Group("site")));
        String xml = IAPDataModelRequestUtil.buildSearchString(ContentType.APPLICATION_XML, search);
        // Sorters are joined into one orderby element as pairs of column and direction, separated
        // by commas with no space.
        assertTrue(xml.contains("<orderby>name ASC,age DESC</orderby>"));

        IAPDataSearchModel read = XStreamUtil.getSearchModel(xml);
        assertEquals(2, read.getPagination().getCurrentPage());
        assertArrayEquals(new String[] { "Id", "name" }, read.getColumns());
        assertEquals("name = 'a<b'", read.getFilter());
        assertEquals(Sorter.SorterType.DESC, read.getSorters().get(1).getSortType());
        assertEquals("site", read.getGroupBy().get(0).getColumnName());
    }

    @Test
    public void searchBodyWithSomeSections() {
        // Hand-written XML with only a blank filter and a loosely spaced orderby, checking how the
        // reader treats missing sections. The entry "age desc" after extra spaces still yields the
        // column age.
        IAPDataSearchModel read = XStreamUtil.getSearchModel("<response><list><filter> </filter><orderby>name,  age desc</orderby></list></response>");
        assertNull(read.getPagination());
        assertNull(read.getColumns());
        assertNull("a blank filter stays unset", read.getFilter());
        assertNull("no direction given", read.getSorters().get(0).getSortType());
        assertEquals("age", read.getSorters().get(1).getColumnName());
        assertNull(read.getGroupBy());
        // An empty list element yields no filter at all.
        assertNull(XStreamUtil.getSearchModel("<response><list/></response>").getFilter());
    }

    @Test
    public void transactionBodyReadsBack() {
        IAPDataTransactionModel transaction = new IAPDataTransactionModel();
        // One request model of each kind; the order must be kept in the XML, so the indices below
        // refer to add, update and delete in turn.
        transaction.setRequestModelList(Arrays.asList(model("add", record("projectName", "A")),
                model("update", record("projectName", "B", "filter", "Id = '1'")), model("delete", record("filter", "Id = '2'"))));
        String xml = IAPDataModelRequestUtil.buildTransactionString(ContentType.APPLICATION_XML, transaction);
        List<IAPDataRequestModel> parts = XStreamUtil.getTransacationModel(xml).getRequestModelList();
        assertEquals(3, parts.size());
        assertEquals("update", parts.get(1).getRequestRootName());
        assertEquals("Id = '1'", parts.get(1).getDataList().get(0).get("filter"));
        assertEquals("Id = '2'", parts.get(2).getDataList().get(0).get("filter"));
        assertEquals("the model keeps its filter", "Id = '1'", transaction.getRequestModelList().get(1).getDataList().get(0).get("filter"));
    }

    @Test
    public void responsesReadBack() {
        // buildResponseString gets only the code here, and the message it yields for 403 must be
        // the same in both formats.
        for (String type : new String[] { "application/xml", "application/json" }) {
            IAPStatus status = IAPDataModelResponseUtil.getResponseModel(IAPResponseCodeUtil.buildResponseString(type, 403)).getStatus();
            assertEquals(403, status.getStatusCode());
            assertEquals("Token is wrong or timed out", status.getMessage());
        }
        IAPDataResponseModel response = IAPDataModelResponseUtil.getResponseModel(IAPResponseCodeUtil.buildResponseString("application/xml", 200));
        // A response built from a status alone has no pagination section, so none is read back.
        assertNull(response.getPagination());

        response.setPagination(new Pagination(5, 1, 7));
        IAPDataRequestModel rows = model("list", record("Id", "1", "name", "x & y"));
        response.setRequestModel(rows);
        IAPDataResponseModel read = IAPDataModelResponseUtil.getResponseModel(IAPResponseCodeUtil.buildResponseString("application/xml", response));
        assertEquals(7, read.getPagination().getTotalSize());
        assertEquals("project", read.getRequestModel().getModelName());
        assertEquals(rows.getDataList(), read.getRequestModel().getDataList());

        // With no status and a null field value, the pagination and the data still come through;
        // the null value is read back as the text "null", not as a missing key.
        response.setStatus(null);
        rows.getDataList().get(0).put("note", null);
        read = IAPDataModelResponseUtil.getResponseModel(IAPResponseCodeUtil.buildResponseString("application/xml", response));
        assertEquals(7, read.getPagination().getTotalSize());
        assertEquals("null", read.getRequestModel().getDataList().get(0).get("note"));
    }

    @Test
    public void dataRequestWithoutLogin() throws Exception {
        // A random code keeps these records apart from any earlier run on the same server, so the
        // total below counts only these two.
        String code = UUID.randomUUID().toString();
        IAPDataRequestModel add = model("add", record("projectCode", code, "name", "b"), record("projectCode", code, "name", "a"));
        add.setModelName("employeeCustomer");
        IAPDataResponseModel added = BuildRequestBodyXMLTest.sendUpdateRequestWithoutLogin("Admin", add, "dataModel_addEmployeeCustomer");
        assertEquals(200, added.getStatus().getStatusCode());
        // The add answer returns the records with the Id the server gave them.
        assertNotNull(added.getRequestModel().getDataList().get(0).get("Id"));

        IAPDataSearchModel search = new IAPDataSearchModel(new String[] { "name" }, "projectCode = '" + code + "'");
        // Page size 1, page 2, sorted descending over the names b and a: page 1 holds b, so page 2
        // must hold only a, while the total still counts both rows.
        search.setPagination(new Pagination(1, 2, 0));
        search.setSorters(Arrays.asList(new Sorter("NAME", Sorter.SorterType.DESC)));
        IAPDataResponseModel found = WithoutLoginRequestTest.sendSearchRequestWithoutLogin("Admin", search, "dataModel_getEmployeeCustomer");
        assertEquals(200, found.getStatus().getStatusCode());
        assertEquals(2, found.getPagination().getTotalSize());
        assertEquals(Arrays.asList(record("name", "a")), found.getRequestModel().getDataList());
    }

    private static Message message(String name, Map<String, ?> body) {
        Message message = new Message();
        message.setFrom("helpdesk");
        message.setName(name);
        message.setBody(body);
        return message;
    }

    @Test
    public void messageAndEmailSent() throws Exception {
        // A fresh name for each run; two sends to it must report places 1 and 2, so the server is
        // expected to count messages per name in arrival order.
        String queue = UUID.randomUUID().toString();
        for (int place = 1; place <= 2; place++) {
            IAPStatus status = IAPDataModelResponseUtil.getResponseModel(MessageSender.sendMessage(
                    message(queue, record("message", "<b>hi</b>", "count", 3)), "application/json")).getStatus();
            assertEquals(200, status.getStatusCode());
            assertTrue(status.getMessage().endsWith("at place " + place));
        }
        File file = File.createTempFile("attachment", ".txt");
        Files.write(file.toPath(), "AB".getBytes("UTF-8"));
        // The attachment is the file's bytes as a JSON array, keyed by file name inside the e-mail
        // body map.
        Map<String, Object> mail = record("to", "john@company.example", "subject", "hello", "content", "<br>",
                "attachments", record("a.txt", JsonUtils.convertFileToJson(file.getPath())));
        String answer = EmailSender.sendEmail(message("Email", mail), "application/xml");
        assertEquals(200, IAPDataModelResponseUtil.getResponseModel(answer).getStatus().getStatusCode());
        file.delete();
    }

    @Test
    public void encodingAndDigests() throws Exception {
        // Fixed expected outputs pin down the password encoding and the MD5 hex of a short string;
        // a null password gives null rather than an exception.
        assertEquals("X04CY1muQyGdumbhnZBRoM==", DataEncryption.passwordEncoding("password"));
        assertNull(DataEncryption.passwordEncoding(null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Encryption.encrypt("abc"));
        Message message = MD5Encryption.buildEncryptMessage(message("n", record("k", "v")));
        // The digest covers from, name and the Gson JSON of the body, joined without separators:
        // "helpdesk" + "n" + {"k":"v"}.
        assertEquals(MD5Encryption.encrypt("helpdeskn{\"k\":\"v\"}"), message.getDigest());
    }

    @Test
    public void propertiesGiveURLs() {
        Properties urls = RequestHelper.URL_PROPERTIES;
        // getURL appends the key's path to the server property; given extra arguments it fills
        // {0}-style placeholders, so report/{0} with 7 gives report/7.
        assertEquals(urls.getProperty("server") + "dataModel/listCity", IAPPropertiesUtil.getURL(urls, "dataModel_listCity"));
        urls.setProperty("test_report", "report/{0}");
        assertEquals(urls.getProperty("server") + "report/7", IAPPropertiesUtil.getURL(urls, "test_report", "7"));
        assertTrue(IAPPropertiesUtil.getAll("/url.properties").contains("EmailService/sendEmail"));
    }

    @Test
    public void jsonUtils() throws Exception {
        File file = File.createTempFile("bytes", ".bin");
        Files.write(file.toPath(), "AB".getBytes("UTF-8"));
        assertEquals("[65,66]", JsonUtils.convertFileToJson(file.getPath()));
        // Counting open descriptors needs the Unix form of the MXBean, so this cast only succeeds
        // on systems that provide it.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 20; i++) {
            JsonUtils.convertFileToJson(file.getPath());
        }
        // Twenty reads may leave at most nine more descriptors open than before, which fails if
        // each read had kept its file open.
        assertTrue("the file is closed after reading", os.getOpenFileDescriptorCount() < open + 10);
        file.delete();
        // Reading a file that no longer exists gives null rather than an exception.
        assertNull(JsonUtils.convertFileToJson(file.getPath()));

        // A message with a digest must survive conversion to JSON and back with its sender, body
        // and digest intact.
        Message message = JsonUtils.convertJsonToMessage(JsonUtils.convertMessageToJson(
                MD5Encryption.buildEncryptMessage(message("n", record("k", "v")))));
        assertEquals("helpdesk", message.getFrom());
        assertEquals(record("k", "v"), message.getBody());
        assertEquals(MD5Encryption.buildEncryptMessage(message("n", record("k", "v"))).getDigest(), message.getDigest());
        assertEquals("", JsonUtils.convertMessageToJson(null));
    }
}
