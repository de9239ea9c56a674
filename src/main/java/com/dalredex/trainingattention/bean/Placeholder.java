package com.dalredex.trainingattention.bean;

/**
 * 没有成员，设备详情页持有它但不调用
 */
public class Placeholder {
}
