/*
 * Mutable XML element tree in which each node has a tag name, text, ordered attributes, ordered
 * children and an arbitrary userData object. The attribute and child lists are created on first
 * add, so the counts return 0 and getChildren returns null until then. Lookups compare tag names
 * exactly and return the first match in insertion order. Path methods walk colon-separated tag
 * names that start with this node's own tag. toXmlString writes the tree back as text.
 */
package com.drarodor.cloud2.common;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * XML节点
 */
public class XmlNode {

	private String tagName = null;
	private String text = null;
	private ArrayList<XmlAttribute> attributes = null;
	private ArrayList<XmlNode> children = null;
	
	private Object userData = null;
	
	public XmlNode(){
	}
	
	public XmlNode(String tag, String value){
		text = value;
		tagName = tag;
	}
	
	/**
	 * Recurses into every child before emptying the lists. Tag and text are kept.
	 */
	public void clear(){
		userData = null;
		if(children != null){
			for (int i=0; i<children.size();i++){
				children.get(i).clear();
			}
			children.clear();
		}
		if(attributes != null){
			attributes.clear();
		}
	}
	
	public void setUserData(Object value){
		userData = value;
	}
	
	public Object getUserData(){
		return userData;
	}
	
	public void setText(String value){
		text = value;
	}
	
	public String getText(){
		return text;
	}
	
	public String getTagName(){
		return tagName;
	}
	
	public void setTagName(String value){
		tagName = value;
	}
	
	public int getChildCount(){
		return (children != null) ? children.size() : 0;
	}
	
	/**
	 * Returns the node's own list, or null when no child has been added.
	 */
	public ArrayList<XmlNode> getChildren(){
		return children;
	}
	
	public XmlNode getChild(int index){
		if(children != null && index >= 0 && index < children.size()){
			return children.get(index);
		}
		return null;
	}
	
	public XmlNode findChild(String tag){
		if(children != null){
			for(int i=0; i<children.size(); i++){
				XmlNode node = children.get(i);
				if(tag.compareTo(node.getTagName()) == 0){
					return node;
				}
			}
		}
		return null;
	}
	
	/**
	 * pos is zero-based among the matching children only. With children a, b, a, a, findChild("a",
	 * 1) returns the third child.
	 */
	public XmlNode findChild(String tag, int pos){
		int matchCount = 0;
		if(children != null){
			for(int i=0; i<children.size(); i++){
				XmlNode node = children.get(i);
				if(tag.equals(node.getTagName())){
					if(pos == matchCount){
						return node;
					}else{
						matchCount++;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * A null attribute name or value falls back to matching the tag alone.
	 */
	public XmlNode findChild(String tag, String attrName, String attrValue){
		if(children != null){
			if(attrName == null || attrValue == null){
				return findChild(tag);
			}
			for(int i=0; i<children.size(); i++){
				XmlNode node = children.get(i);
				if(tag.compareTo(node.getTagName()) == 0){
					String attr = node.getAttributeValue(attrName);
					if(attrValue.compareTo(attr) == 0){
						return node;
					}
				}
			}
		}
		return null;
	}
	
	public String getChildText(String tag){
		XmlNode node = findChild(tag);
		return (node != null) ? node.getText() : null;
	}
	
	public int getAttributeCount(){
		return (attributes != null) ? attributes.size() : 0;
	}
	
	public String getAttributeName(int index){
		if(attributes != null && index >= 0 && index < attributes.size()){
			return attributes.get(index).getName();
		}
		return null;
	}

	public String getAttributeValue(int index){
		if(attributes != null && index >= 0 && index < attributes.size()){
			return attributes.get(index).getValue();
		}
		return null;
	}

	/**
	 * Returns the first attribute with this name, since addAttribute allows duplicates.
	 */
	public String getAttributeValue(String attrName){
		if(attributes != null){
			for(int i=0; i<attributes.size(); i++){
				XmlAttribute attr = attributes.get(i);
				if(attrName.compareTo(attr.getName()) == 0){
					return attr.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Only updates an existing attribute. When the name is absent it returns false and adds
	 * nothing.
	 */
	public boolean setAttribute(String attrName, String value){
		if(attributes != null){
			for(int i=0; i<attributes.size(); i++){
				XmlAttribute attr = attributes.get(i);
				if(attrName.compareTo(attr.getName()) == 0){
					attr.setValue(value);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Appends without checking for an existing name, so duplicates are possible and lookups see
	 * only the first.
	 */
	public XmlAttribute addAttribute(String attrName, String value){
		if(attributes == null){
			attributes = new ArrayList<XmlAttribute>();
		}
		XmlAttribute attr = new XmlAttribute(attrName, value);
		attributes.add(attr);
		return attr;
	}
	
	public XmlAttribute addAttribute(XmlAttribute attr){
		if(attributes == null){
			attributes = new ArrayList<XmlAttribute>();
		}
		attributes.add(attr);
		return attr;
	}
	
	public XmlNode addChild(String cTag, String cValue){
		if(children == null){
			children = new ArrayList<XmlNode>();
		}
		XmlNode child = new XmlNode(cTag, cValue);
		children.add(child);
		return child;
	}
	
	public void addChild(XmlNode child){
		if(children == null){
			children = new ArrayList<XmlNode>();
		}
		children.add(child);
	}
	
	/**
	 * The child's own subtree is cleared before it is removed, so it comes out empty.
	 */
	public void removeChild(XmlNode child){
		if(children != null){
			child.clear();
			children.remove(child);
		}
	}
	
	/**
	 * Attributes with a null name or value are skipped, and text is written before the children.
	 * Nothing is escaped. A node a with attribute x=1, text t and one empty child b gives <a
	 * x="1">t<b></b></a>.
	 */
	public String toXmlString(){
		String xml = "<" + tagName;
		if(attributes != null){
			for(int i=0; i<attributes.size(); i++){
				XmlAttribute attr = attributes.get(i);
				if(attr.getName() != null && attr.getValue() != null){
					xml += " " + attr.getName() + "=\"" + attr.getValue() + "\"";						
				}
			}
		}
		xml += ">";
		
		if(text != null){
			xml += text;
		}
		
		if(children != null){
			for(int i=0; i<children.size(); i++){
				xml += children.get(i).toXmlString();
			}
		}
		
		xml += "</" + tagName + ">";
		
		return xml;
	}
	
	/**
	 * On a node tagged root, "root:body:item" returns the first item under the first body. "root"
	 * alone gives null because at least two parts are needed. Only the first child with each tag
	 * is followed, with no backtracking to later siblings.
	 */
	public XmlNode findByPath(String path){
		XmlNode foundNode = null;
		boolean foundPath = true;
		XmlNode currentNode = null;
		String[] tags = path.split(":");
		
		if(tags.length <= 1 || tags[0].compareTo(tagName) != 0){
			return null;
		}
		
		currentNode = this;
		for(int i=1; foundPath && i<tags.length; i++){
			// A node with no children ends the walk, so the path is not found.
			if(currentNode != null && currentNode.children != null){
				boolean foundTag = false;
				Iterator<XmlNode> itr = currentNode.children.iterator();
				while(itr.hasNext()){
					XmlNode node = itr.next();
					if(tags[i].compareTo(node.tagName) == 0){
						currentNode = node;
						foundTag = true;
						break;
					}
				}
				foundPath = foundTag;
			}else{
				foundPath = false;
			}
		}
		
		if(foundPath){
			foundNode = currentNode;
		}
		
		return foundNode;
	}
	
	public String getTextByPath(String path){
		String textVal = null;
		XmlNode node = findByPath(path);
		if(node != null){
			textVal = node.text;
		}
		return textVal;
	}
	
	public boolean setTextByPath(String path, String value){
		XmlNode node = findByPath(path);
		if(node != null){
			node.text = value;
			return true;
		}
		return false;
	}
	
	/**
	 * Goes through setAttribute, so an attribute missing at the target is not created and false is
	 * returned.
	 */
	public boolean setAttributeByPath(String path, String attrName, String attrValue){
		XmlNode node = findByPath(path);
		if(node != null){
			return node.setAttribute(attrName, attrValue);
		}
		return false;
	}
	
	public String getAttributeByPath(String path, String attrName){
		XmlNode node = findByPath(path);
		if(node != null){
			return node.getAttributeValue(attrName);
		}
		return null;
	}
	
}
