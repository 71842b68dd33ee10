/*
 * Converts search models to and from an XML "list" element with optional pagination, select,
 * filter, orderby and groupby children, turning lists into comma-separated text. marshal writes
 * each child only when its field is non-null. unmarshal reads the children back in that same fixed
 * order, so the sequence marshal writes is the one unmarshal expects. Sort and group lists travel
 * as text such as "name ASC,age DESC" and are split again on commas and spaces when read.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.Group;
import com.briralix.iaphelper.model.IAPDataSearchModel;
import com.briralix.iaphelper.model.Pagination;
import com.briralix.iaphelper.model.Sorter;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IAPSearchModelConverter implements Converter {

    @Override
    public boolean canConvert(Class type) {
        // Accepts IAPDataSearchModel and any subclass, because isAssignableFrom checks the given
        // type against the model class.
        return IAPDataSearchModel.class.isAssignableFrom(type);
    }

    /**
     * Writes the fields in the order unmarshal reads them back; a null field produces no element
     * at all.
     */
    @Override
    public void marshal(Object source,
            HierarchicalStreamWriter writer,
            MarshallingContext context) {

        IAPDataSearchModel searchModel = (IAPDataSearchModel) source;
        // Every other node is nested inside this "list" element, which the final endNode closes.
        writer.startNode("list");

        if (searchModel.getPagination() != null) {
            writer.startNode("pagination");
            // Page size and current page are written as attributes rather than child text, e.g.
            // pageSize="20" currentPage="3".
            writer.addAttribute("pageSize", String.valueOf(searchModel
                    .getPagination().getPageSize()));
            writer.addAttribute("currentPage", String.valueOf(searchModel
                    .getPagination().getCurrentPage()));
            writer.endNode();
        }

        if (searchModel.getColumns() != null) {
            writer.startNode("select");
            // Starts as null so the first column is added without a leading comma; columns
            // ["id","name"] become "id,name".
            String columnStr = null;
            for (String column : searchModel.getColumns()) {
                if (columnStr == null) {
                    columnStr = column;
                } else {
                    columnStr = columnStr + "," + column;
                }
            }
            writer.setValue(columnStr);
            writer.endNode();
        }

        if (searchModel.getFilter() != null) {
            writer.startNode("filter");
            // The CDATA markers are made part of the node value around the filter text.
            writer.setValue("<![CDATA[" + searchModel.getFilter() + "]]>");
            writer.endNode();
        }

        if (searchModel.getSorters() != null) {
            writer.startNode("orderby");
            StringBuffer result = new StringBuffer("");
            for (Sorter sorter : searchModel.getSorters()) {
                // A comma is added only once the buffer already holds a sorter, so the text has no
                // leading separator.
                if (result != null && !"".equals(result.toString())) {
                    result.append(",");
                }
                result.append(sorter.getColumnName());
                result.append(" ");
                // Each sorter becomes "column DIRECTION" with the direction's string form
                // upper-cased, e.g. "name ASC,age DESC" when the types print as asc and desc.
                result.append(sorter.getSortType().toString().toUpperCase());
            }
            writer.setValue(result.toString());
            writer.endNode();
        }

        if (searchModel.getGroupBy() != null) {
            writer.startNode("groupby");
            StringBuffer result = new StringBuffer("");
            for (Group group : searchModel.getGroupBy()) {
                if (result != null && !"".equals(result.toString())) {
                    result.append(",");
                }
                // Groups carry only column names, so groups on "dept" and "year" are written as
                // "dept,year".
                result.append(group.getColumnName());
            }
            writer.setValue(result.toString());
            writer.endNode();
        }

        writer.endNode();

    }

    /**
     * Builds a fresh model; fields whose element is absent keep whatever the new model starts
     * with.
     */
    @Override
    public Object unmarshal(final HierarchicalStreamReader reader,
            UnmarshallingContext context) {

        IAPDataSearchModel searchModel = new IAPDataSearchModel();

        // Steps into the "list" element that marshal writes, whose children are then read one at a
        // time.
        reader.moveDown();

        // Each block below checks the current node name case-insensitively, consumes that node,
        // then steps into the next sibling if there is one. If the elements arrive in another
        // order than pagination, select, filter, orderby, groupby, those after the first
        // out-of-sequence one are not read.
        if (reader.hasMoreChildren()) {
            reader.moveDown();

            if (reader.getNodeName().equalsIgnoreCase("pagination")) {
                Iterator<String> iterator = reader.getAttributeNames();
                String pageSize = null;
                String currentPage = null;
                // Attribute names are matched case-insensitively, so "PAGESIZE" is also accepted.
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    if (name.equalsIgnoreCase("pageSize")) {
                        pageSize = reader.getAttribute(name);
                    } else if (name.equalsIgnoreCase("currentPage")) {
                        currentPage = reader.getAttribute(name);
                    }
                }
                // A missing or empty attribute becomes "0", so a pagination element with no
                // attributes yields page size 0 and current page 0; non-numeric text makes
                // Integer.parseInt throw NumberFormatException. The third argument is always 0.
                searchModel.setPagination(new Pagination(
                        Integer.parseInt(pageSize != null && !"".equals(pageSize) ? pageSize
                                : "0"),
                        Integer.parseInt(currentPage != null && !"".equals(currentPage) ? currentPage
                                : "0"), 0));
                // Returns to the list level before stepping into the next sibling; if there is
                // none, the current node is the list element itself and no later block matches.
                reader.moveUp();

                if (reader.hasMoreChildren()) {
                    reader.moveDown();
                }
            }

            if (reader.getNodeName().equalsIgnoreCase("select")) {
                String[] selectColumns = null;
                String selectString = reader.getValue();
                if (selectString != null && !selectString.isEmpty()) {
                    // Splits on commas and trims each name, so "id, name " becomes ["id","name"];
                    // an empty value leaves the columns null.
                    selectColumns = selectString.split(",");
                    for (int i = 0; i < selectColumns.length; ++i) {
                        selectColumns[i] = selectColumns[i].trim();
                    }
                }
                searchModel.setColumns(selectColumns);

                reader.moveUp();
                if (reader.hasMoreChildren()) {
                    reader.moveDown();
                }
            }

            if (reader.getNodeName().equalsIgnoreCase("filter")) {
                // Blank filter text is ignored, leaving the filter unset.
                String filter = reader.getValue().trim();
                if(!filter.isEmpty()){
                    searchModel.setFilter(filter);
                }
                reader.moveUp();
                if (reader.hasMoreChildren()) {
                    reader.moveDown();
                }
            }

            if (reader.getNodeName().equalsIgnoreCase("orderby")) {
                List<Sorter> sorterList = null;
                String sorterString = reader.getValue();
                if (!sorterString.isEmpty()) {
                    sorterString = sorterString.trim();
                    sorterList = new ArrayList<Sorter>();
                    String[] sorterItems = sorterString.split(",");

                    for (String str : sorterItems) {
                        // Splitting on single spaces leaves empty tokens for leading or repeated
                        // spaces, so only non-empty tokens advance index. " age desc" gives ["",
                        // "age", "desc"]: the empty token is skipped, "age" becomes the column and
                        // "desc" is looked up as the direction.
                        String[] sorterTokens = str.split(" ");
                        String columnName = null;
                        Sorter.SorterType sorterType = null;
                        // first non-empty token is the column, second the sort direction
                        int index = 0;
                        for (String value : sorterTokens) {
                            if (!value.isEmpty()) {
                                if (index == 0) {
                                    columnName = value.trim();
                                } else if (index == 1) {
                                    sorterType = Sorter.SorterType
                                            .getSorterType(value.trim()
                                                    .toLowerCase());
                                }
                                index++;
                            }
                        }
                        // An item holding only a column name gets a null sort type, and tokens
                        // after the second are ignored.
                        sorterList.add(new Sorter(columnName, sorterType));
                    }

                    searchModel.setSorters(sorterList);
                }
                reader.moveUp();

                if (reader.hasMoreChildren()) {
                    reader.moveDown();
                }

            }

            if (reader.getNodeName().equalsIgnoreCase("groupby")) {
                List<Group> groupList = new ArrayList<Group>();
                String groupString = reader.getValue();
                // An empty value leaves groupBy unset; otherwise each comma-separated name is
                // trimmed, so "dept, year" gives groups "dept" and "year".
                if (!groupString.isEmpty()) {
                    String[] groupItem = groupString.split(",");
                    for (String str : groupItem) {
                        groupList.add(new Group(str.trim()));
                    }
                    searchModel.setGroupBy(groupList);
                }
                // No further sibling is entered after groupby, so it is the last element read.
                reader.moveUp();
            }

        }
        return searchModel;
    }

}
