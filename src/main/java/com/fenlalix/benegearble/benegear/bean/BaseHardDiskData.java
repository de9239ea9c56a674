package com.fenlalix.benegearble.benegear.bean;

/**
 * 设备硬盘数据的基类
 */
public class BaseHardDiskData {
}
