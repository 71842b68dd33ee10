package com.briralix.iaphelper.model;

import java.io.Serializable;
import java.util.Map;

/*
 * A message or an e-mail sent to the message services: its sender, its name and a body map.
 * The digest is set by MD5Encryption.buildEncryptMessage.
 */
public class Message implements Serializable
{
    private static final long serialVersionUID = -1434286946447356196L;

    private String from;

    private String name;

    private Map<String, ?> body;

    private String digest;

    public String getFrom()
    {
        return from;
    }

    public void setFrom( String from )
    {
        this.from = from;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public Map<String, ?> getBody()
    {
        return body;
    }

    public void setBody( Map<String, ?> body )
    {
        this.body = body;
    }

    public String getDigest()
    {
        return digest;
    }

    public void setDigest( String digest )
    {
        this.digest = digest;
    }

}
