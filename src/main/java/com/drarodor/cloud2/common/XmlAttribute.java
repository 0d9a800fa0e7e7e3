/*
 * A mutable name and value pair with no checks, so either may be null.
 */
package com.drarodor.cloud2.common;

/**
 * XML 属性（名称与值）
 */
public class XmlAttribute {

    private String name;
    private String value;

    public XmlAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
