/*
 * Turns the decrypted reply's channel nodes into ChannelInfo objects, one each, and reports the
 * list with the success code to a ChannelListener.
 */
package com.pay.core.handler;

import com.pay.core.common.ResultCode;
import com.pay.core.common.util.XmlNode;
import com.pay.core.common.util.XmlParser;
import com.pay.core.listener.ChannelListener;
import com.pay.core.model.ChannelInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ChannelListHandler extends BaseResponseHandler {

    @Override
    protected void parseResponse(StringReader reader) throws IOException, XmlPullParserException {
        List<ChannelInfo> infos = new ArrayList<ChannelInfo>();

        /* 解析XML */
        for (XmlNode node : XmlParser.parse(reader).getChildren("channel", false)) {
            ChannelInfo info = new ChannelInfo();

            info.setChannelId(node.getValue("ChannelId"));
            info.setChannelName(node.getValue("ChannelName"));
            info.setIsUse(node.getValue("Isuse"));
            info.setErrMsg(node.getValue("Errmsg"));

            infos.add(info);
        }

        // A null listener, or one that is only a PayListener, fails this test, so the list is
        // dropped without any callback.
        if (!(listener instanceof ChannelListener)) return;

        ((ChannelListener) listener).onChannelResult(ResultCode.SUCCSS.getCode(), infos);
    }

}
