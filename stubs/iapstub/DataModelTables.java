package iapstub;

import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPDataSearchModel;
import com.briralix.iaphelper.model.IAPDataTransactionModel;
import com.briralix.iaphelper.model.Pagination;
import com.briralix.iaphelper.model.Sorter;
import com.briralix.iaphelper.util.IAPResponseCodeUtil;
import com.briralix.iaphelper.util.XStreamUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN part of the IAP server: the data-model service over in-memory tables, one per entity.
 * Filters are "column = value" conditions joined by "and", values bare or in single quotes, column
 * names matched ignoring case; anything else is refused. groupby is not applied.
 */
class DataModelTables {

    private static final Pattern SERVICE = Pattern.compile("(list|get|add|update|batchDelete|delete)(\\w+)");
    private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*=\\s*(?:'([^']*)'|([^\\s']+))\\s*");
    private static final Gson GSON = new Gson();

    private Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();

    /** Answers dataModel/<name>, or null when no such service exists. */
    synchronized IAPDataResponseModel handle(String name, String body) {
        boolean xml = body.trim().startsWith("<");
        if ("doRotation".equals(name)) {
            IAPDataTransactionModel transaction = xml ? XStreamUtil.getTransacationModel(body)
                    : GSON.fromJson(body, IAPDataTransactionModel.class);
            Map<String, List<Map<String, Object>>> before = copy(tables);
            try {
                for (IAPDataRequestModel part : transaction.getRequestModelList()) {
                    change(part.getRequestRootName(), part.getModelName(), part.getDataList());
                }
            } catch (RuntimeException e) {
                tables = before;
                throw e;
            }
            return IAPStubServer.status(IAPResponseCodeUtil.SUCCESS, transaction.getRequestModelList().size() + " parts applied");
        }
        Matcher service = SERVICE.matcher(name);
        if (!service.matches()) {
            return null;
        }
        String op = service.group(1);
        String entity = Character.toLowerCase(service.group(2).charAt(0)) + service.group(2).substring(1);
        if ("list".equals(op) || "get".equals(op)) {
            IAPDataSearchModel search = body.trim().isEmpty() ? new IAPDataSearchModel()
                    : xml ? XStreamUtil.getSearchModel(body) : GSON.fromJson(body, IAPDataSearchModel.class);
            return search(op, entity, search);
        }
        IAPDataRequestModel request = xml ? XStreamUtil.getRequestModel(body)
                : GSON.fromJson(body, IAPDataRequestModel.class);
        return change(op, entity, request.getDataList());
    }

    private IAPDataResponseModel search(String op, String entity, IAPDataSearchModel search) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<String[]> conditions = conditions(search.getFilter());
        for (Map<String, Object> row : table(entity)) {
            if (matches(row, conditions)) {
                rows.add(row);
            }
        }
        if (search.getSorters() != null) {
            Comparator<Map<String, Object>> order = (a, b) -> 0;
            for (Sorter sorter : search.getSorters()) {
                Comparator<Map<String, Object>> by = Comparator.comparing(row -> String.valueOf(value(row, sorter.getColumnName())));
                order = order.thenComparing(sorter.getSortType() == Sorter.SorterType.DESC ? by.reversed() : by);
            }
            rows.sort(order);
        }
        int total = rows.size();
        Pagination page = search.getPagination();
        if (page != null && page.getPageSize() > 0) {
            int from = Math.min(total, (Math.max(page.getCurrentPage(), 1) - 1) * page.getPageSize());
            rows = rows.subList(from, Math.min(total, from + page.getPageSize()));
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> selected = new LinkedHashMap<String, Object>();
            if (search.getColumns() == null) {
                selected.putAll(row);
            } else {
                for (String column : search.getColumns()) {
                    if (value(row, column) != null) {
                        selected.put(column, value(row, column));
                    }
                }
            }
            found.add(selected);
        }
        IAPDataResponseModel response = rows(op, entity, found, total + " rows match");
        response.setPagination(page == null ? new Pagination(total, 1, total)
                : new Pagination(page.getPageSize(), page.getCurrentPage(), total));
        return response;
    }

    private IAPDataResponseModel change(String op, String entity, List<Map<String, Object>> records) {
        List<Map<String, Object>> table = table(entity);
        List<Map<String, Object>> changed = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> record : records) {
            if ("add".equals(op)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(record);
                if (value(row, "Id") == null) {
                    row.put("Id", UUID.randomUUID().toString());
                }
                table.add(row);
                changed.add(row);
                continue;
            }
            Object filter = record.get("filter");
            if (filter == null || filter.toString().trim().isEmpty()) {
                throw new IllegalArgumentException(op + " needs a filter");
            }
            List<String[]> conditions = conditions(filter.toString());
            for (Iterator<Map<String, Object>> it = table.iterator(); it.hasNext();) {
                Map<String, Object> row = it.next();
                if (!matches(row, conditions)) {
                    continue;
                }
                if ("update".equals(op)) {
                    row.putAll(record);
                    row.remove("filter");
                } else if ("delete".equals(op) || "batchDelete".equals(op)) {
                    it.remove();
                } else {
                    throw new IllegalArgumentException("unknown operation " + op);
                }
                changed.add(row);
            }
        }
        return rows(op, entity, changed, changed.size() + " rows changed by " + op);
    }

    private static IAPDataResponseModel rows(String op, String entity, List<Map<String, Object>> rows, String message) {
        IAPDataRequestModel model = new IAPDataRequestModel();
        model.setRequestRootName(op);
        model.setModelName(entity);
        model.setDataList(rows);
        IAPDataResponseModel response = IAPStubServer.status(IAPResponseCodeUtil.SUCCESS, message);
        response.setRequestModel(model);
        return response;
    }

    /** The conditions of a filter; none for an empty one. */
    private static List<String[]> conditions(String filter) {
        List<String[]> conditions = new ArrayList<String[]>();
        if (filter != null && !filter.trim().isEmpty()) {
            for (String part : filter.trim().split("(?i)\\s+and\\s+")) {
                Matcher condition = CONDITION.matcher(part);
                if (!condition.matches()) {
                    throw new IllegalArgumentException("unsupported filter: " + filter);
                }
                conditions.add(new String[] { condition.group(1),
                        condition.group(2) != null ? condition.group(2) : condition.group(3) });
            }
        }
        return conditions;
    }

    private static boolean matches(Map<String, Object> row, List<String[]> conditions) {
        for (String[] condition : conditions) {
            Object value = value(row, condition[0]);
            if (value == null || !value.toString().equals(condition[1])) {
                return false;
            }
        }
        return true;
    }

    private static Object value(Map<String, Object> row, String column) {
        for (Map.Entry<String, Object> field : row.entrySet()) {
            if (field.getKey().equalsIgnoreCase(column)) {
                return field.getValue();
            }
        }
        return null;
    }

    private List<Map<String, Object>> table(String entity) {
        return tables.computeIfAbsent(entity, k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, List<Map<String, Object>>> copy(Map<String, List<Map<String, Object>>> tables) {
        Map<String, List<Map<String, Object>>> copy = new HashMap<String, List<Map<String, Object>>>();
        for (Map.Entry<String, List<Map<String, Object>>> table : tables.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> row : table.getValue()) {
                rows.add(new LinkedHashMap<String, Object>(row));
            }
            copy.put(table.getKey(), rows);
        }
        return copy;
    }
}
