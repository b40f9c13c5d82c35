// Stand-in for the ksoap2-android library: writes bodyOut (a SoapObject) as the method element
// with one child element per property, and reads the answer element into a SoapObject whose
// properties are the texts of its children.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the parameters are in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(StringBuilder out) {
		if (!(bodyOut instanceof SoapObject)) {
			return;
		}
		SoapObject method = (SoapObject) bodyOut;
		String tag = dotNet ? method.getName() : "n0:" + method.getName();
		out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(method.getNamespace())).append("\">");
		for (int i = 0; i < method.getPropertyCount(); i++) {
			String name = method.getPropertyName(i);
			Object value = method.getProperty(i);
			if (value == null) {
				out.append('<').append(name).append(" i:null=\"true\" />");
			} else {
				out.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		out.append("</").append(tag).append('>');
	}

	@Override
	protected void parseBody(Element element) {
		SoapObject result = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				boolean nil = "true".equals(child.getAttributeNS(XSI, "nil"))
						|| "true".equals(child.getAttributeNS(XSI, "null"));
				result.addProperty(child.getLocalName(), nil ? null : child.getTextContent());
			}
		}
		bodyIn = result;
	}

	private static String escape(String text) {
		StringBuilder buf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\r':
				buf.append("&#13;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
