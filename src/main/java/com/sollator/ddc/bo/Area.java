package com.sollator.ddc.bo;

/**
 * 区域
 */
public class Area {
}
