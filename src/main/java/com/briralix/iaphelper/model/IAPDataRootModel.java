package com.briralix.iaphelper.model;

import java.io.Serializable;

/*
 * Common base of the data-model request, search and transaction entities.
 */
public class IAPDataRootModel implements Serializable
{
    private static final long serialVersionUID = -2961409318532114520L;

}
