package com.pelnelio.aishijie.autoup;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析服务器上的 version.xml：根节点下每个子节点的名称与文本，
 * 如 version、upversion、url、content
 */
public class ParseXmlUtil {

	public HashMap<String, String> parseXml(InputStream inStream)
			throws ParserConfigurationException, SAXException, IOException {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream)
				.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				hashMap.put(childNode.getNodeName(), childNode.getTextContent().trim());
			}
		}
		return hashMap;
	}
}
