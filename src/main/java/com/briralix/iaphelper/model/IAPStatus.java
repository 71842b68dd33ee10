/*
 * Plain mutable bean that pairs a response's numeric status code with its message text;
 * BasicResponseModel holds one, and callers read both after parsing an answer.
 */
package com.briralix.iaphelper.model;

import java.io.Serializable;

/*
 * Status of a response: a code (200 for success) and its message.
 */
public class IAPStatus implements Serializable
{
    private static final long serialVersionUID = -5309146447512637714L;

    private int statusCode;

    private String message;

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode( int statusCode )
    {
        this.statusCode = statusCode;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage( String message )
    {
        this.message = message;
    }

}
