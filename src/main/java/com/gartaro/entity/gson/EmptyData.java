package com.gartaro.entity.gson;

/**
 * 无数据的响应
 */
public class EmptyData {
}
