package com.briralix.iaphelper.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * This class is for common request/response entity binding. Using XStream alias to convert entity message.
 */
@XStreamAlias( "response" )
public class IAPDataSearchModel extends IAPDataRootModel
{

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6125664933750154415L;

	/**
     * Field for customized columns need to be searched.
     */
    private String[] select;

    /**
     * Field for search filter.
     */
    private String filter;

    /**
     * Field for pagination of data request.
     */
    private Pagination pagination;

    /**
     * Field for search result group method.
     */
    private List<Group> groupBy;

    /**
     * Field for search result sorter.
     */
    private List<Sorter> orderBy;

    public IAPDataSearchModel()
    {
    }

    public IAPDataSearchModel( String[] columns, String filter )
    {
        if ( columns != null ) {
            this.select = columns.clone();
        }
        this.filter = filter;
    }

    public String[] getColumns()
    {
        return select;
    }

    public void setColumns( String[] columns )
    {
        if ( columns != null ) {
            this.select = columns;
        }
    }

    public Pagination getPagination()
    {
        return pagination;
    }

    public void setPagination( Pagination pagination )
    {
        this.pagination = pagination;
    }

    public String getFilter()
    {
        return filter;
    }

    public void setFilter( String filter )
    {
        this.filter = filter;
    }

    public List<Sorter> getSorters()
    {
        return orderBy;
    }

    public void setSorters( List<Sorter> sorters )
    {
        this.orderBy = sorters;
    }

    public List<Group> getGroupBy()
    {
        return groupBy;
    }

    public void setGroupBy( List<Group> groupBy )
    {
        this.groupBy = groupBy;
    }

}
