/*
 * XStream converter between IAPDataResponseModel and a namespaced response XML. marshal adds
 * namespace and schema attributes to the current element. It then writes an optional status block,
 * an optional pagination element and the request data, skipping each part whose model field is
 * null. unmarshal expects children in that same order: status, then pagination, then the data
 * element. It fills only the parts it finds.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPStatus;
import com.briralix.iaphelper.model.Pagination;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IAPDataResponseModelConverter implements Converter {
	private static final String XMLNSXSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XMLNS = "http://iap.example";
	/**
	 * The namespace and schema path are joined by a space, the pair form xsi:schemaLocation uses.
	 */
	private static final String SCHEMALOCATION = XMLNS + " dm/response.xsd";

	public boolean canConvert(@SuppressWarnings("rawtypes") Class clazz) {
		return IAPDataResponseModel.class.isAssignableFrom(clazz);
	}

	public void marshal(Object value, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		IAPDataResponseModel responseModel = (IAPDataResponseModel) value;

		// These attributes are added before any child node is started, as XStream writers require.
		writer.addAttribute("xmlns:xsi", XMLNSXSI);
		writer.addAttribute("xmlns", XMLNS);
		writer.addAttribute("xsi:schemaLocation", SCHEMALOCATION);

		// insert status information
		if (responseModel.getStatus() != null) {
			writer.startNode("status");
			writer.startNode("statusCode");
			writer.setValue(String.valueOf(responseModel.getStatus()
					.getStatusCode()));
			writer.endNode();
			writer.startNode("message");
			writer.setValue(responseModel.getStatus().getMessage());
			writer.endNode();
			writer.endNode();

		}

		// insert pagination information
		if (responseModel.getPagination() != null) {
			// Pagination is an element with no children, carrying its three numbers as attributes,
			// e.g. pageSize="10" currentPage="2" totalSize="42".
			writer.startNode("pagination");
			writer.addAttribute("pageSize",
					String.valueOf(responseModel.getPagination().getPageSize()));
			writer.addAttribute(
					"currentPage",
					String.valueOf(responseModel.getPagination()
							.getCurrentPage()));
			writer.addAttribute(
					"totalSize",
					String.valueOf(responseModel.getPagination().getTotalSize()));
			writer.endNode();
		}

		// insert request model information
		IAPDataRequestModel requestModel = responseModel.getRequestModel();
		if (requestModel != null) {
			List<Map<String, Object>> dataList = requestModel.getDataList();
			// Unlike the request converter, the root name is used as stored, with no lower-casing,
			// no List wrapper and no filter handling. Null values are still written as the text
			// null.
			writer.startNode(requestModel.getRequestRootName());
			for (Map<String, Object> data : dataList) {
				writer.startNode(requestModel.getModelName());
				Set<String> keys = data.keySet();
				for (String key : keys) {
					writer.startNode(key);
					writer.setValue(data.get(key) == null ? "null" : data.get(key)
							.toString());
					writer.endNode();
				}
				writer.endNode();
			}
			writer.endNode();
			
		}

	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {

		IAPDataResponseModel responseModel = new IAPDataResponseModel();
		IAPDataRequestModel requestModel = new IAPDataRequestModel();

		// root node: status
		reader.moveDown();
		// The first child is tested for status; when it isn't status, the same node goes on to the
		// pagination check.
		if (reader.getNodeName().equalsIgnoreCase("status")) {
			IAPStatus status = new IAPStatus();
			// root child nodes: statusCode
			reader.moveDown();
			// The code text is parsed as an integer, so non-numeric text throws
			// NumberFormatException.
			status.setStatusCode(Integer.valueOf(reader.getValue()));
			reader.moveUp();

			// root child nodes: message
			reader.moveDown();
			status.setMessage(reader.getValue());
			responseModel.setStatus(status);
			reader.moveUp();

			// close parent node status
			reader.moveUp();

			// A response that holds only a status returns here, with no request model set.
			if (!reader.hasMoreChildren()) {
				return responseModel;
			}

			// root child nodes: pagination
			reader.moveDown();
		}

		// Each attribute goes through Integer.valueOf, so a missing or non-numeric one throws
		// NumberFormatException.
		if (reader.getNodeName().equalsIgnoreCase("pagination")) {
			Integer pageSize = Integer.valueOf(reader
					.getAttribute("pageSize"));
			Integer currentPage = Integer.valueOf(reader
					.getAttribute("currentPage"));
			Integer totalSize = Integer.valueOf(reader
					.getAttribute("totalSize"));
			responseModel.setPagination(new Pagination(pageSize, currentPage,
					totalSize));
			reader.moveUp();

			// The reader moves down only when a data element follows pagination.
			if (reader.hasMoreChildren()) {
				reader.moveDown();
			}
		}

		// Whichever node the reader now sits on names the request root. Values below are kept as
		// read, without the trimming the request converter applies.
		requestModel.setRequestRootName(reader.getNodeName());

		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		while (reader.hasMoreChildren()) {
			// request child nodes: request model
			reader.moveDown();
			// The model name is overwritten per element, so the last one is kept.
			requestModel.setModelName(reader.getNodeName());
			Map<String, Object> node = new HashMap<String, Object>();
			while (reader.hasMoreChildren()) {
				// request model detail nodes
				reader.moveDown();
				node.put(reader.getNodeName(), reader.getValue());
				reader.moveUp();
			}
			dataList.add(node);
			reader.moveUp();
		}
		requestModel.setDataList(dataList);
		responseModel.setRequestModel(requestModel);

		return responseModel;
	}
}
