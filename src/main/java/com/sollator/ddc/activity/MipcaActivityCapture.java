package com.sollator.ddc.activity;

public class MipcaActivityCapture {

}
