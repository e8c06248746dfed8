/*
 * Reports the reply's Code value as the listener's result code with an empty message, and does
 * nothing when no listener is set.
 */
package com.pay.core.handler;

import com.pay.core.common.util.XmlParser;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParserException;

public class QueryCodeHandler extends BaseResponseHandler {

    @Override
    protected void parseResponse(StringReader reader) throws IOException, XmlPullParserException {
        if (listener == null) return;

        listener.onResult(
                XmlParser.parse(reader).getValue("Code"), "");
    }

}
