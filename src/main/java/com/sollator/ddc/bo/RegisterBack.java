/*
 * Declares no members; it only adds a distinct subtype of BaseBo.
 */
package com.sollator.ddc.bo;

public class RegisterBack extends BaseBo {
}
