/*
 * A small tree of element name, trimmed text and children. XmlParser, in the same package, fills
 * it through the package-private fields, and callers query it by tag name.
 */
package com.pay.core.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * XML 元素：名称、文本与子元素
 */
public class XmlNode {

    final String name;
    /**
     * Starts empty so the parser can append text pieces with +=.
     */
    String text = "";
    final List<XmlNode> children = new ArrayList<XmlNode>();

    XmlNode(String name) {
        this.name = name;
    }

    /** text of the first child element named tag, or null */
    public String getValue(String tag) {
        // Looks at direct children only. An empty element gives "" while a missing one gives null.
        for (XmlNode child : children) {
            if (child.name.equals(tag)) {
                return child.text;
            }
        }
        return null;
    }

    /** child elements named tag; with recursive, every descendant named tag */
    public List<XmlNode> getChildren(String tag, boolean recursive) {
        List<XmlNode> found = new ArrayList<XmlNode>();
        for (XmlNode child : children) {
            if (child.name.equals(tag)) {
                found.add(child);
            }
            if (recursive) {
                // Searches below every child, matching or not, so with nested <a><a/></a> both a
                // elements are returned, outer first.
                found.addAll(child.getChildren(tag, true));
            }
        }
        return found;
    }

}
