/*
 * XStream converter that writes an IAPDataRequestModel as nested XML and reads it back. marshal
 * writes the lower-cased root name, then a <modelName>List wrapper, then one element per data map
 * with one child per key. unmarshal walks the same levels with paired moveDown/moveUp calls. It
 * rebuilds the data list as maps of trimmed string values.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IAPDataRequestModelConverter implements Converter {

	public boolean canConvert(@SuppressWarnings("rawtypes") Class clazz) {
		return IAPDataRequestModel.class.isAssignableFrom(clazz);
	}

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {

		IAPDataRequestModel requestModel = (IAPDataRequestModel) value;
		// Lower-casing makes the add check below match any stored casing; for example, ADD becomes
		// add.
		String rootName = requestModel.getRequestRootName().toLowerCase();
		writer.startNode(rootName);
		writer.startNode(requestModel.getModelName() + "List");

		List<Map<String, Object>> dataList = requestModel.getDataList();
		for (Map<String, Object> data : dataList) {
			writer.startNode(requestModel.getModelName());
			// A copy of the keys keeps the map's iteration order, and removing filter from it
			// leaves the caller's map untouched.
			Set<String> keys = new LinkedHashSet<String>(data.keySet());
			// For every root except add, the filter entry is written first, wrapped in CDATA
			// markers. It is then dropped from the key set so the loop doesn't write it again.
			// Under add, filter is written like any other key.
			if (!"add".equals(rootName)) {
				if (keys.contains("filter")) {

					writer.startNode("filter");
					writer.setValue("<![CDATA[" + data.get("filter") + "]]>");
					writer.endNode();
					keys.remove("filter");
				}
			}
			for (String key : keys) {
				writer.startNode(key);
				// Null values are written as the text null, so unmarshal reads them back as the
				// string "null".
				writer.setValue(data.get(key) == null ? "null" : data.get(key)
						.toString());
				writer.endNode();
			}
			writer.endNode();

		}
		writer.endNode();
		writer.endNode();
	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {

		IAPDataRequestModel requestModel = new IAPDataRequestModel();
		reader.moveDown();
		// The reader starts on the enclosing element, so the first moveDown lands on the root
		// node.
		requestModel.setRequestRootName(reader.getNodeName().trim());

		// root child nodes: request list
		reader.moveDown();

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		// The model name is reset for each element, so the last element's name is kept. With no
		// elements, the model name is never set.
		while (reader.hasMoreChildren()) {
			// request child nodes: request model
			reader.moveDown();
			requestModel.setModelName(reader.getNodeName().trim());
			Map<String, Object> node = new HashMap<String, Object>();
			while (reader.hasMoreChildren()) {
				// request model detail nodes
				reader.moveDown();
				node.put(reader.getNodeName().trim(), reader.getValue().trim());
				// Each moveDown is matched by a moveUp so hasMoreChildren is always asked at the
				// right level.
				reader.moveUp();
			}

			dataList.add(node);
			reader.moveUp();
		}
		requestModel.setDataList(dataList);

		return requestModel;
	}

}
