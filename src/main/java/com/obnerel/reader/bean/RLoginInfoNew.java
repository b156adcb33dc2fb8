/*
 * Wraps the saved user's score, which LoginInfoUtilNew stores and restores.
 */
package com.obnerel.reader.bean;

public class RLoginInfoNew {
	public static class LoginInfoNew {
		public int	score;
	}
}
