package com.briralix.iaphelper.model;

import java.io.Serializable;

/*
 * Page of a search: page size, current page and the total size of the result.
 */
public class Pagination implements Serializable
{
    private static final long serialVersionUID = 1887427651216375214L;

    private int pageSize;

    private int currentPage;

    private int totalSize;

    public Pagination( int pageSize, int currentPage, int totalSize )
    {
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.totalSize = totalSize;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public int getTotalSize()
    {
        return totalSize;
    }

}
