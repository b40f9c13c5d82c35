/* Part of the back-end stand-in (see Backend): reads a SOAP 1.1 request and writes its answer. */
package backend;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class Soap {

	static class Request {
		String method;
		Map<String, String> params = new HashMap<String, String>();
	}

	static Request parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		Element body = firstElement(envelope);
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextElement(body);
		}
		Element call = firstElement(body);
		Request request = new Request();
		request.method = call.getLocalName();
		for (Element p = firstElement(call); p != null; p = nextElement(p)) {
			request.params.put(p.getLocalName(), p.getTextContent());
		}
		return request;
	}

	static String answer(String method, String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns:" + method + "Response xmlns:ns=\"http://ws.service.example\"><return>" + escape(text)
				+ "</return></ns:" + method + "Response></soap:Body></soap:Envelope>";
	}

	static String fault(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + escape(text)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element firstElement(Node n) {
		Node c = n.getFirstChild();
		while (c != null && c.getNodeType() != Node.ELEMENT_NODE) {
			c = c.getNextSibling();
		}
		return (Element) c;
	}

	private static Element nextElement(Node n) {
		Node c = n.getNextSibling();
		while (c != null && c.getNodeType() != Node.ELEMENT_NODE) {
			c = c.getNextSibling();
		}
		return (Element) c;
	}
}
