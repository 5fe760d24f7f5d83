/*
 * Holds the online parameter and stored qad flag MainActivity checks.
 */
package com.draletia.alarm.activity;

/**
 * 定义去广告和插屏广告的公共变量
 * 
 */
public class MyApp {
	public static String noJifen = "";
	public static boolean qad = false;
}
