/*
 * A score request's reply: the success flag and the server's error code.
 */
package com.obnerel.reader.bean;

public class RNewResult {
	public boolean	resultStatus;
	public String	errorCode;
}
