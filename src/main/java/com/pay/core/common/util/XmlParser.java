/*
 * Builds an XmlNode tree from a pull parser by keeping a stack of open elements. A start tag
 * becomes a child of the element on top and is pushed, text is added to the top element, and an
 * end tag pops it.
 */
package com.pay.core.common.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads an XML document into XmlNode, returning the root element.
 */
public final class XmlParser {

    private XmlParser() {
    }

    public static XmlNode parse(Reader reader) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);

        XmlNode root = null;
        Deque<XmlNode> open = new ArrayDeque<XmlNode>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                XmlNode node = new XmlNode(parser.getName());
                // The first element opened while nothing is on the stack becomes the root.
                if (open.isEmpty()) {
                    root = node;
                } else {
                    open.peek().children.add(node);
                }
                open.push(node);
            } else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
                open.peek().text += parser.getText();
            } else if (event == XmlPullParser.END_TAG) {
                XmlNode node = open.pop();
                // Trimmed only once the element closes, so whitespace is removed from the ends of
                // the joined text.
                node.text = node.text.trim();
            }
        }
        // Input with no element at all is rejected rather than returning null.
        if (root == null) {
            throw new XmlPullParserException("no root element");
        }
        return root;
    }

}
