/*
 * Exposes the push-message permission name as a compile-time string constant.
 */
package com.sollator.ddc;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.sollator.ddc.permission.JPUSH_MESSAGE";
  }
}
