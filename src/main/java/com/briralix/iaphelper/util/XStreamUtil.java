/*
 * Keeps one configured XStream per model type, each built once when the class loads by newXStream
 * with that type's converter and a custom driver, and used for both writing and reading. Every
 * build method puts the XML declaration from IAPDataModelRequestUtil.VERSION_ENCODING in front of
 * the serialised model, and the read methods cast XStream's result back to the model type. The
 * driver's writer passes converter-written CDATA text through unescaped, which is how filters
 * holding characters such as '<' survive the round trip.
 */
package com.briralix.iaphelper.util;

import com.briralix.iaphelper.model.IAPDataRequestModel;
import com.briralix.iaphelper.model.IAPDataResponseModel;
import com.briralix.iaphelper.model.IAPDataSearchModel;
import com.briralix.iaphelper.model.IAPDataTransactionModel;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.Writer;

/**
 * Builds and reads the XML bodies of the data models, each through its converter.
 */
public class XStreamUtil {
	private static final String CDATA_START = "<![CDATA[";
	private static final String CDATA_END = "]]>";

	private static final XStream REQUEST = newXStream(IAPDataRequestModel.class,
			new IAPDataRequestModelConverter(), "request");
	/**
	 * Search and transaction pass no alias, so their root element name comes from whatever
	 * processAnnotations finds on the type, or from XStream's default.
	 */
	private static final XStream SEARCH = newXStream(IAPDataSearchModel.class,
			new IAPSearchModelConverter(), null);
	private static final XStream TRANSACTION = newXStream(IAPDataTransactionModel.class,
			new IAPDataTransactionModelConverter(), null);
	private static final XStream RESPONSE = newXStream(IAPDataResponseModel.class,
			new IAPDataResponseModelConverter(), "response");

	/**
	 * The converters write a filter as "<![CDATA[...]]>" in the node value: the writer puts such a
	 * value out as a CDATA section, and escapes every other value.
	 */
	private static class CDataXppDriver extends XppDriver {
		@Override
		public HierarchicalStreamWriter createWriter(Writer out) {
			return new PrettyPrintWriter(out, getNameCoder()) {
				@Override
				protected void writeText(QuickWriter writer, String text) {
					// Only text that both begins and ends with the CDATA markers is written
					// verbatim; a value that merely contains them, such as "a]]>", is escaped like
					// any other text.
					if (text.startsWith(CDATA_START) && text.endsWith(CDATA_END)) {
						writer.write(text);
					} else {
						super.writeText(writer, text);
					}
				}
			};
		}
	}

	private static XStream newXStream(Class<?> type, Converter converter, String alias) {
		XStream xstream = new XStream(new CDataXppDriver());
		// Adds this model type to the types that XStream's security checks allow when reading with
		// fromXML.
		xstream.allowTypes(new Class[] { type });
		xstream.processAnnotations(type);
		if (alias != null) {
			xstream.alias(alias, type);
		}
		// Registered at normal priority, which ranks above XStream's reflection fallback, so this
		// converter is the one that writes and reads the model.
		xstream.registerConverter(converter);
		return xstream;
	}

	public static String buildRequestXML(IAPDataRequestModel request) {
		return IAPDataModelRequestUtil.VERSION_ENCODING + REQUEST.toXML(request);
	}

	public static String buildSearchXML(IAPDataSearchModel search) {
		return IAPDataModelRequestUtil.VERSION_ENCODING + SEARCH.toXML(search);
	}

	public static String buildTransactionXML(IAPDataTransactionModel transaction) {
		return IAPDataModelRequestUtil.VERSION_ENCODING + TRANSACTION.toXML(transaction);
	}

	/**
	 * Serialises a response model to an XML string; readResponseModel is the reverse direction.
	 */
	public static String getResponseModel(IAPDataResponseModel response) {
		return IAPDataModelRequestUtil.VERSION_ENCODING + RESPONSE.toXML(response);
	}

	public static IAPDataRequestModel getRequestModel(String xml) {
		return (IAPDataRequestModel) REQUEST.fromXML(xml);
	}

	public static IAPDataSearchModel getSearchModel(String xml) {
		return (IAPDataSearchModel) SEARCH.fromXML(xml);
	}

	public static IAPDataTransactionModel getTransacationModel(String xml) {
		return (IAPDataTransactionModel) TRANSACTION.fromXML(xml);
	}

	/**
	 * Reads an XML response body; IAPDataModelResponseUtil reads JSON as well.
	 */
	static IAPDataResponseModel readResponseModel(String xml) {
		return (IAPDataResponseModel) RESPONSE.fromXML(xml);
	}

}
