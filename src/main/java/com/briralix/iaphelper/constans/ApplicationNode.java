/*
 * Names the elements of an application description: metadata (name, version, base URL, callback
 * entry, private key, params), open APIs, required APIs with their allowed roles, events and
 * subscribed events.
 */
package com.briralix.iaphelper.constans;

/**
 * Node name in application file
 *
 */
public class ApplicationNode {

    // metadata
    public static final String APP = "app";
    public static final String METADATA = "metadata";
    public static final String NAME = "name";
    public static final String VERSION = "version";
    public static final String DESC = "description";
    public static final String BASEURL = "baseurl";
    public static final String CALLBACKENTRY = "callbackEntry";
    public static final String PRIVATEKEY = "privateKey";
    public static final String PARAMS = "params";
    public static final String PARAM = "param";
    /**
     * Each collection name has a singular partner for its entries, such as openapis and openapi;
     * returns is the only plural-looking name here without one.
     */
    public static final String OPENAPIS = "openapis";
    public static final String OPENAPI = "openapi";
    public static final String RELATIVEURI = "relativeUri";
    public static final String OBSOLETE = "obsolete";
    public static final String RETURNS = "returns";

    // requiredapis
    public static final String REQUIREDAPIS = "requiredapis";
    /**
     * Casing varies across values: requiredapi and subscribedevent are all lowercase, while
     * allowedRole and relativeUri are camelCase.
     */
    public static final String REQUIREDAPI = "requiredapi";
    public static final String ALLOWEDROLES = "allowedRoles";
    public static final String ALLOWEDROLE = "allowedRole";

    // events
    public static final String EVENTS = "events";
    public static final String EVENT = "event";

    // subscribedEvents
    public static final String SUBSCRIBEDEVENTS = "subscribedevents";
    public static final String SUBSCRIBEDEVENT = "subscribedevent";

    // common
    public static final String DISPLAYNAME = "displayName";

    /**
     * The deny-role, IP-address and API names use the same collection-and-entry pairing as
     * allowedRoles and allowedRole.
     */
    public static final String TYPE = "type";
    public static final String DENYROLES = "denyRoles";
    public static final String DENYROLE = "denyRole";
    public static final String IPADDRESSES = "ipAddresses";
    public static final String IPADDRESS = "ipAddress";
    public static final String REQUEST_METHOD = "requestMethod";
    public static final String APIS = "apis";
    public static final String API = "api";
}
