/*
 * An activity that adds no behaviour beyond Activity's own.
 */
package com.obnerel.reader.pageturn;

import android.app.Activity;

public class ActReading extends Activity {
}
