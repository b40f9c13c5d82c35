/*
 * Downloads an XML document from a URL and turns each element child of its root into a
 * VersionInfo. getDocumentRemote fetches and parses the document into a DOM. parseXml walks two
 * levels down and maps known tag names to fields, ignoring unknown tags and non-element nodes. The
 * returned list follows the document order of the root's element children.
 */
package com.pelnelio.tianyi.utils;

import com.pelnelio.tianyi.bean.VersionInfo;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseXmlUtil {
	
	/**
	 * Parses the whole stream from URL.openStream before returning. Network and parse failures
	 * propagate as the declared exceptions.
	 */
	public static Document getDocumentRemote(String path) throws IOException,
			SAXException, ParserConfigurationException {
		URL url = new URL(path);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false); // 不进行有效性验证
		factory.setIgnoringElementContentWhitespace(true);
		factory.setExpandEntityReferences(false); // 不展开实体引用
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(url.openStream());
		return document;

	}
	
	public ArrayList<VersionInfo> parseXml(String url) throws ParserConfigurationException, SAXException, IOException {
		ArrayList<VersionInfo> list = new ArrayList<VersionInfo>();
		LogUtil.showPrint("更新url:"+url);
		Document document = getDocumentRemote(url);

		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			// A VersionInfo is built for every child node, but only element children are added.
			// Whitespace text between entries therefore produces no entries.
			VersionInfo info = new VersionInfo();
			Node childNode = childNodes.item(j);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				NodeList _childNodeList = childNode.getChildNodes();
				for (int i = 0; i < _childNodeList.getLength(); i++) {
					Node _childNode = _childNodeList.item(i);
					if (_childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) _childNode;
						if ("date".equals(childElement.getNodeName())) {
							// date, name, url, vercode and size need a text child. For an empty
							// tag such as <name/>, getFirstChild returns null and the call throws.
							info.date = childElement.getFirstChild().getNodeValue();
						} else if ("name".equals(childElement.getNodeName())) {
							info.name =childElement.getFirstChild().getNodeValue();
						} else if ("url".equals(childElement.getNodeName())) {
							info.url = childElement.getFirstChild().getNodeValue();
						} else if("feature".equals(childElement.getNodeName())){
							if(childElement.getFirstChild()!=null&&childElement.getFirstChild().getNodeValue()!=null&&!childElement.getFirstChild().getNodeValue().equals("")){
								// Semicolons become line breaks, so "a;b" is stored as "a" and "b"
								// on two lines. Empty content leaves feature unset.
								info.feature = childElement.getFirstChild().getNodeValue().replaceAll(";", "\n");
							}
						} else if ("vercode".equals(childElement.getNodeName())) {
							// Integer.valueOf throws NumberFormatException for non-numeric text,
							// including digits with surrounding spaces such as " 12".
							info.verCode = Integer.valueOf(childElement.getFirstChild().getNodeValue());
						} else if ("size".equals(childElement.getNodeName())) {
							info.size = Integer.valueOf(childElement.getFirstChild().getNodeValue());
						} else if ("forcevercode".equals(childElement.getNodeName())) {
							// Only feature and forcevercode tolerate empty content. An empty
							// forcevercode leaves forceUpVersionCode at its prior value.
							if(childElement.getFirstChild()!=null&&childElement.getFirstChild().getNodeValue()!=null&&!childElement.getFirstChild().getNodeValue().equals(""))
							 info.forceUpVersionCode = Integer.valueOf(childElement.getFirstChild().getNodeValue());
						}
					}
				}
				list.add(info);
			}

		}
		return list;
	}

}
