/*
 * Holds string keys for the app-management service calls, each value being "APPManagement_" plus
 * an operation name. HeartBeatCheck uses HEARTBEAT_CHECK as a key into
 * RequestHelper.URL_PROPERTIES and appends the value it finds to the server property to form the
 * request URL.
 */
package com.briralix.iaphelper.constans;

/**
 * APP Management Service URL
 * 
 *
 */
public class APPManagementAPI {

    /**
     * HeartBeatCheck passes this same value as the second argument to RequestHelper.getRequest, as
     * well as using it for the property lookup.
     */
    public static final String HEARTBEAT_CHECK = "APPManagement_heartBeatCheck";
    public static final String REQUIRED_URIS = "APPManagement_requiredURIs";
    public static final String GET_APP_INFO = "APPManagement_getAppInfo";
    public static final String ALL_APPS_LIST = "APPManagement_allAppsList";
    public static final String APPS_LIST = "APPManagement_appsList";
    public static final String APP_LIST = "APPManagement_appList";
    public static final String OPENAPIS_LIST = "APPManagement_openapisList";
    public static final String REQUIREDAPIS_LIST = "APPManagement_requiredapisList";
    public static final String EVENTS_LIST = "APPManagement_eventsList";
    public static final String SUBSCRIBEDEVENTS_LIST = "APPManagement_subscribedeventsList";
    public static final String OPENAPI_GET = "APPManagement_openapiGet";
    public static final String REQUIREDAPI_GET = "APPManagement_requiredapiGet";
    public static final String EVENT_GET = "APPManagement_eventGet";
    public static final String SUBSCRIBEDEVENT_GET = "APPManagement_subscribedeventGet";

    /**
     * Register, update and unregister entries, followed by a heartbeat-status query.
     */
    public static final String APP_REGISTER = "APPManagement_appRegister";
    public static final String APP_UPDATE = "APPManagement_appUpdate";
    public static final String APP_UNREGISTER = "APPManagement_appUnregister";
    public static final String GET_HEARTBEAT_STATUS = "APPManagement_getHeartBeatStatus";
    
    /**
     * These values use capitals ("allEvents", "allOpenAPIs"), unlike the lower-case list entries
     * above such as "openapisList".
     */
    public static final String ALL_EVENTS = "APPManagement_allEvents";
    public static final String ALL_OPENAPIS = "APPManagement_allOpenAPIs";
    
    
}
