/*
 * Holds the description of one web endpoint as a serializable bean: its names, relative URI,
 * request method, parameter and return text, description, obsolete marker and two role lists. Most
 * fields are plain get/set. The role lists are set as lists but read back as one comma-joined
 * string, and the id starts as a fresh random UUID.
 */
package com.briralix.iaphelper.model;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class API implements Serializable{

    /** serialVersionUID  */
    private static final long serialVersionUID = 4734633090685231333L;
    
    /**
     * Each new instance gets its own random UUID string, so separately built beans differ in id
     * unless setId overwrites one.
     */
    private String id = UUID.randomUUID().toString();

    private String name;

    private String underlineName;
    
    private String slashName;

    private String relativeUri;

    private String requestMethod;

    private String returnValues;

    private String params;

    private String description;
    
    private String obsolete;

    private List<String> allowedRoles;
    
    private List<String> denyRoles;

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public String getRelativeUri()
    {
        return relativeUri;
    }

    public void setRelativeUri( String relativeUri )
    {
        this.relativeUri = relativeUri;
    }

    public String getReturnValues()
    {
        return returnValues;
    }

    public void setReturnValues( String returnValues )
    {
        this.returnValues = returnValues;
    }

    public String getParams()
    {
        return params;
    }

    public void setParams( String params )
    {
        this.params = params;
    }

    /**
     * Joins the roles in list order with commas, then cuts the trailing comma: [admin, user] gives
     * "admin,user". Returns null when the list is null or empty, since an empty list builds an
     * empty string.
     */
    public String getAllowedRoles()
    {
        if ( allowedRoles != null ) {
            StringBuilder allowed = new StringBuilder();
            for ( String allow : allowedRoles ) {
                allowed.append( allow );
                allowed.append( "," );
            }
            String retAllowed = allowed.toString();
            if ( retAllowed.length() > 0 ) {
                return retAllowed.substring( 0,  retAllowed.length() - 1 );
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show up in
     * getAllowedRoles.
     */
    public void setAllowedRoles( List<String> allowedRoles )
    {
        this.allowedRoles = allowedRoles;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getUnderlineName()
    {
        return underlineName;
    }

    public void setUnderlineName( String underlineName )
    {
        this.underlineName = underlineName;
    }

    public String getSlashName()
    {
        return slashName;
    }

    public void setSlashName( String slashName )
    {
        this.slashName = slashName;
    }

    public String getRequestMethod()
    {
        return requestMethod;
    }

    public void setRequestMethod( String requestMethod )
    {
        this.requestMethod = requestMethod;
    }

    /**
     * Same joining as getAllowedRoles for the denied roles: [guest] gives "guest", and a null or
     * empty list gives null.
     */
    public String getDenyRoles()
    {
        if ( denyRoles != null ) {
            StringBuilder denied = new StringBuilder();
            for ( String deny : denyRoles ) {
                denied.append( deny );
                denied.append( "," );
            }
            String retDenied = denied.toString();
            if ( retDenied.length() > 0 ) {
                return retDenied.substring( 0,  retDenied.length() - 1 );
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Keeps the caller's list reference, like setAllowedRoles.
     */
    public void setDenyRoles( List<String> denyRoles )
    {
        this.denyRoles = denyRoles;
    }

    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getObsolete()
    {
        return obsolete;
    }

    public void setObsolete( String obsolete )
    {
        this.obsolete = obsolete;
    }

}
