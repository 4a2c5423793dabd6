/*
 * Stand-in for com.sun.xml.tree.XmlDocument, the document class of an early XML library that no
 * registry serves. The DOM work is Apache Xerces' DocumentImpl; this class adds only the write
 * method that StorySegmentationEvaluation calls.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;

public class XmlDocument extends DocumentImpl {

	/**
	 * Writes the XML declaration naming encoding, then the whole tree, indented, and flushes out.
	 */
	public void write(Writer out, String encoding) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(this), new StreamResult(out));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
		out.flush();
	}
}
