/*
 * Builds an XmlNode tree from an Android XmlPullParser. A start tag creates a node, attaches it to
 * the node on top of the stack (or makes it the root) and pushes it. A text event sets the top
 * node's text, and an end tag pops. Any exception during parsing clears the partial tree and
 * returns null. The string and byte overloads create the parser and return null when the input
 * cannot be set.
 */
package com.drarodor.cloud2.common;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML解析器
 */
public class XmlParser {

	public static XmlNode parse(XmlPullParser xml){
		XmlNode rootNode = null;
		int eventType = -1;
		Stack<XmlNode> stack = new Stack<XmlNode>();
		String tagName = null;
		int attributeCount = 0;
		
		try{
			eventType = xml.getEventType();
			// Begins at the parser's current event. A fresh parser is at START_DOCUMENT, which the
			// switch ignores.
			while(eventType != XmlPullParser.END_DOCUMENT){
				tagName = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = xml.getName();
					XmlNode node = new XmlNode();
					node.setTagName(tagName);
					attributeCount = xml.getAttributeCount();
					if(attributeCount > 0){
						for(int i=0; i<attributeCount; i++){
							String attrName = xml.getAttributeName(i);
							String attrValue = xml.getAttributeValue(i);
							node.addAttribute(attrName, attrValue);
						}
					}
					if(stack.size() > 0){
						stack.peek().addChild(node);
					}else{
						rootNode = node;
					}
					stack.push(node);
					break;
				// Each TEXT event replaces the top node's text, so for <a>x<b/>y</a> node a keeps
				// only "y". Whitespace between tags is also reported as TEXT.
				case XmlPullParser.TEXT:
					if(stack.size() > 0){
						stack.peek().setText(xml.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					if(stack.size() > 0){
						stack.pop();
					}
					break;
				}
				eventType = xml.next();
			}
		}catch(Exception ex){
			if(rootNode != null){
				rootNode.clear();
			}
			rootNode = null;
		}
		
		stack.clear();
		stack = null;
		
		return rootNode;
	}
	
	public static XmlNode parse(String xmlStr, String encoding){
		if(xmlStr == null || encoding == null){
			return null;
		}
		XmlPullParser xml = Xml.newPullParser();
		try{
			// An unsupported encoding name throws here and yields null. The same name is given to
			// the parser, so the bytes are decoded with the encoding they were written in.
			byte[] btArray = xmlStr.getBytes(encoding);
			ByteArrayInputStream stream = new ByteArrayInputStream(btArray);
			xml.setInput(stream, encoding);
		}catch(Exception ex){
			return null;
		}
		return parse(xml);
	}
	
	public static XmlNode parse(byte[] btArray, String encoding){
		if(btArray == null){
			return null;
		}
		XmlPullParser xml = Xml.newPullParser();
		ByteArrayInputStream stream = new ByteArrayInputStream(btArray);
		try{
			// The encoding is passed through as given. With null, XmlPullParser determines the
			// encoding from the input itself.
			xml.setInput(stream, encoding);
		}catch(Exception ex){
			return null;
		}
		return parse(xml);
	}

}
