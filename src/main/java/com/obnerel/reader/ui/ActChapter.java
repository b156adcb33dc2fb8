/*
 * A plain Activity subclass that overrides nothing.
 */
package com.obnerel.reader.ui;

import android.app.Activity;

public class ActChapter extends Activity {
}
