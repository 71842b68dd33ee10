package com.briralix.iaphelper.model;

import java.io.Serializable;

/*
 * Base of every response entity: it carries the response status.
 */
public class BasicResponseModel implements Serializable
{
    private static final long serialVersionUID = 6470398260571874031L;

    private IAPStatus status;

    public IAPStatus getStatus()
    {
        return status;
    }

    public void setStatus( IAPStatus status )
    {
        this.status = status;
    }

}
