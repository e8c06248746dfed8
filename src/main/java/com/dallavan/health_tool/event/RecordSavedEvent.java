package com.dallavan.health_tool.event;

/**
 * 记录保存完成事件
 */
public class RecordSavedEvent {
}
