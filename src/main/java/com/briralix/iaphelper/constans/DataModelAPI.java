/*
 * Names the data-model service operations, one constant per call. Each value is "dataModel_"
 * followed by the constant's own name, so the Java name and the string match. Most names start
 * with list, get, add, update or delete, followed by an entity such as employee, project,
 * customer, city or site.
 */
package com.briralix.iaphelper.constans;

/**
 * DataModel Service URL
 * 
 *
 */
public class DataModelAPI {
    /**
     * doRotation and batchDeleteCity are the only names here that start with a verb other than
     * list, get, add, update or delete.
     */
    public static final String doRotation = "dataModel_doRotation";
    public static final String getEmployeeInfo = "dataModel_getEmployeeInfo";
    public static final String getCustomerEmployee = "dataModel_getCustomerEmployee";
    public static final String listCustomerEmployee = "dataModel_listCustomerEmployee";
    public static final String listEmployee = "dataModel_listEmployee";
    public static final String getEmployee = "dataModel_getEmployee";
    public static final String listProject = "dataModel_listProject";
    public static final String listEmployeeProject = "dataModel_listEmployeeProject";
    public static final String getProject = "dataModel_getProject";
    /**
     * Projects have list, get, add and update entries but no delete.
     */
    public static final String addProject = "dataModel_addProject";
    public static final String updateProject = "dataModel_updateProject";
    /**
     * Employee-customer links are the only entity with a full get, add, update and delete set;
     * deleteEmployeeCustomer is the only plain delete in this class.
     */
    public static final String getEmployeeCustomer = "dataModel_getEmployeeCustomer";
    public static final String addEmployeeCustomer = "dataModel_addEmployeeCustomer";
    public static final String updateEmployeeCustomer = "dataModel_updateEmployeeCustomer";
    public static final String deleteEmployeeCustomer = "dataModel_deleteEmployeeCustomer";
    public static final String listCustomer = "dataModel_listCustomer";
    public static final String getCustomer = "dataModel_getCustomer";
    /**
     * Unlike the list-prefixed names, this one starts with get and ends in List.
     */
    public static final String getCustomerTypeList = "dataModel_getCustomerTypeList";
    public static final String listDepartment = "dataModel_listDepartment";
    public static final String getDepartment = "dataModel_getDepartment";
    public static final String listCity = "dataModel_listCity";
    public static final String getCity = "dataModel_getCity";
    public static final String batchDeleteCity = "dataModel_batchDeleteCity";
    public static final String listSite = "dataModel_listSite";
    public static final String getSite = "dataModel_getSite";
    /**
     * Like listEmployeeProject, listCompanyEntity has no matching get entry.
     */
    public static final String listCompanyEntity = "dataModel_listCompanyEntity";
    public static final String listPosition = "dataModel_listPosition";
    public static final String getPosition = "dataModel_getPosition";
    public static final String listSpecialDay = "dataModel_listSpecialDay";
    public static final String getSpecialDay = "dataModel_getSpecialDay";
    public static final String listEmployeeExtendInfo = "dataModel_listEmployeeExtendInfo";
    public static final String getEmployeeExtendInfo = "dataModel_getEmployeeExtendInfo";
    /**
     * Besides projects and employee-customer links, employee extend info is the only entity with
     * an update entry.
     */
    public static final String updateEmployeeExtendInfo = "dataModel_updateEmployeeExtendInfo";
    public static final String listResourceCode = "dataModel_listResourceCode";
    public static final String getResourceCode = "dataModel_getResourceCode";
    public static final String listResourcePlan = "dataModel_listResourcePlan";
    public static final String getResourcePlan = "dataModel_getResourcePlan";
    public static final String listProjectExtension = "dataModel_listProjectExtension";
    public static final String getProjectExtension = "dataModel_getProjectExtension";
    public static final String listWeather = "dataModel_listWeather";
    public static final String getWeather = "dataModel_getWeather";
    
    
}
