/*
 * Loads XML in two steps and reads values from it. getXmlFromUrl reads an HTTP response body into
 * a UTF-8 string, getDomElement parses that string into a DOM Document, and getValue pulls one
 * element's text from it. Each step prints its own exception instead of throwing.
 */
package com.telrarex.auto.photo.background.changer.erase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches an XML file over HTTP and reads it as a DOM. getXmlFromUrl and getDomElement return
 * null when their step fails.
 */
public class XMLParser {

	public String getXmlFromUrl(String url) {
		String xml = null;
		try {
			// This is a default GET. A non-success status makes getInputStream throw an
			// IOException, which results in null.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			connection.disconnect();
			// The body is decoded as UTF-8 whatever charset the server declares.
			xml = out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xml;
	}

	public Document getDomElement(String xml) {
		Document doc = null;
		try {
			// A new factory and builder with default settings on every call.
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}

	// The text of the first element named str below item, or "" when there is none.
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		if (n.getLength() == 0) {
			return "";
		}
		// getTextContent joins the text of all descendants, not only direct text children.
		return n.item(0).getTextContent();
	}
}
