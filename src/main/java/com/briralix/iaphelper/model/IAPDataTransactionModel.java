/*
 * Groups several IAPDataRequestModel entries into one transaction, which XStream writes and reads
 * under the element name "transaction"; the list is stored as given.
 */
package com.briralix.iaphelper.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias( "transaction" )
public class IAPDataTransactionModel extends IAPDataRootModel
{
    private static final long serialVersionUID = 4333220077399791830L;

    private List<IAPDataRequestModel> requestModelList;

    public List<IAPDataRequestModel> getRequestModelList()
    {
        return requestModelList;
    }

    public void setRequestModelList( List<IAPDataRequestModel> requestModelList )
    {
        this.requestModelList = requestModelList;
    }

}
