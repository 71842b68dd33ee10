/*
 * Request entity naming a root and a model, with its data as a list of rows, each row a map from
 * field name to value. It adds these three fields to IAPDataRootModel and keeps the caller's list
 * as given, with no copying or checks.
 */
package com.briralix.iaphelper.model;

import java.util.List;
import java.util.Map;

/*
 * This model is specially established for mapping IAP client request entity.
 */
public class IAPDataRequestModel extends IAPDataRootModel
{
    private static final long serialVersionUID = 4333220077399791830L;

    private String requestRootName;

    private String modelName;

    private List<Map<String, Object>> dataList;

    public String getRequestRootName()
    {
        return requestRootName;
    }

    public void setRequestRootName( String requestRootName )
    {
        this.requestRootName = requestRootName;
    }

    public String getModelName()
    {
        return modelName;
    }

    public void setModelName( String modelName )
    {
        this.modelName = modelName;
    }

    public List<Map<String, Object>> getDataList()
    {
        return dataList;
    }

    public void setDataList( List<Map<String, Object>> dataList )
    {
        this.dataList = dataList;
    }

}
