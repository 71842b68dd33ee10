package com.briralix.iaphelper.model;

import java.io.Serializable;

/*
 * This Model class is for response create. It has a structure BasicResponseModel. Add additional response message (pagination and request model).
 */
public class IAPDataResponseModel extends BasicResponseModel implements Serializable{

    /**
     * serialVersionUID for IAPDataResponseModel
     */
    private static final long serialVersionUID = -4018051265405027370L;

    private Pagination pagination;

    private IAPDataRequestModel requestModel;

    public Pagination getPagination()
    {
        return pagination;
    }

    public void setPagination( Pagination pagination )
    {
        this.pagination = pagination;
    }

    public IAPDataRequestModel getRequestModel()
    {
        return requestModel;
    }

    public void setRequestModel( IAPDataRequestModel requestModel )
    {
        this.requestModel = requestModel;
    }

}
