/*
 * Runs the shared GL activity for this build, naming its wallpaper service before the base setup.
 */
package com.fenrovo.midsummerfree;

import android.os.Bundle;

import com.fenrovo.midsummer.GLActivity;

public class LWPActivity extends GLActivity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	serviceName = "com.fenrovo.midsummerfree.LWPService";
        super.onCreate(savedInstanceState);

    }
}
