// Stand-in for the ksoap2-android library: the SOAP 1.1 envelope. write() builds the request
// document around bodyOut, parse() reads an answer into bodyIn (a Fault is thrown as SoapFault).
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The whole request document. */
	public String write() {
		StringBuilder out = new StringBuilder();
		out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		out.append("<v:Header />");
		out.append("<v:Body>");
		writeBody(out);
		out.append("</v:Body>");
		out.append("</v:Envelope>");
		return out.toString();
	}

	protected void writeBody(StringBuilder out) {
	}

	/** Reads an answer document; the first element of its Body becomes bodyIn. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException("unreadable SOAP answer: " + e.getMessage(), null, e);
		}
		if (!"Envelope".equals(root.getLocalName())) {
			throw new XmlPullParserException("expected Envelope, found " + root.getNodeName());
		}
		Element body = null;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Body".equals(n.getLocalName())) {
				body = (Element) n;
			}
		}
		if (body == null) {
			throw new XmlPullParserException("SOAP answer without Body");
		}
		Element content = firstElement(body);
		if (content != null && "Fault".equals(content.getLocalName())
				&& ENV.equals(content.getNamespaceURI())) {
			SoapFault fault = new SoapFault(childText(content, "faultcode"),
					childText(content, "faultstring"), childText(content, "faultactor"));
			bodyIn = fault;
			throw fault;
		}
		bodyIn = null;
		if (content != null) {
			parseBody(content);
		}
	}

	protected void parseBody(Element element) {
		bodyIn = element;
	}

	protected static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}
}
