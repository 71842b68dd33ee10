/*
 * Collects string keys for request settings and parameters: server and app settings, role, user
 * and app names, paging and query options, response status fields, operation names, HTTP method
 * names and content-type keys.
 */
package com.briralix.iaphelper.constans;

public class RequestConstants {
    /**
     * HeartBeatCheck reads SERVER from RequestHelper.URL_PROPERTIES as the base address to which
     * each relative service URL is appended.
     */
    public static final String SERVER = "server";
    public static final String ALLOWED = "allowed";
    public static final String DEFAULT = "default";

    public static final String ROLE = "role";
    public static final String USER = "user";
    public static final String API_NAME = "apiName";
    /**
     * HeartBeatCheck uses APP_KEY twice: as the property key for the configured app key and as the
     * name of the header that carries it.
     */
    public static final String APP_KEY = "appKey";
    public static final String APP_NAME = "appName";
    public static final String CALLED_APP_NAME = "calledAppName";
    public static final String IPADDRESS = "IPAdderss";
    public static final String RELATIVE_URL = "relativeURL";
    public static final String SELECTOR = "selector";
    public static final String FILTER = "filter";
    public static final String TOTAL_SIZE = "totalSize";
    public static final String CURRENT_PAGE = "currentPage";
    public static final String PAGE_SIZE = "pageSize";
    public static final String PAGINATION = "pagination";
    public static final String GROUP_BY = "groupby";
    public static final String SELECT = "select";
    public static final String ORDER_BY = "orderby";
    public static final String SORTER = "sorter";
    public static final String MESSAGE = "message";
    public static final String STATUS_CODE = "statusCode";
    public static final String STATUS = "status";

    public static final String ADD = "add";
    public static final String UPDATE = "update";
    public static final String LIST = "list";
    public static final String DELETE = "delete";

    /**
     * Upper-case HTTP verb names, unlike the lower-case ADD, UPDATE, LIST and DELETE operation
     * names above.
     */
    public static final String POST_METHOD = "POST";
    public static final String GET_METHOD = "GET";
    public static final String PUT_METHOD = "PUT";
    public static final String DELETE_METHOD = "DELETE";

    public static final String CONTENT_TYPE = "contentType";
    public static final String RESPONSE_TYPE = "responseType";
}
