/*
 * Empty Activity subclass that adds nothing to the platform's Activity.
 */
package com.LandaRex;

import android.app.Activity;

public class myTrackedActivity extends Activity {
}
