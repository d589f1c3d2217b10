/*
 * Wallpaper service for this build; init selects FinalEngine as the engine class.
 */
package com.fenrovo.midsummerfree;

import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.midsummer.FinalEngine;

public class LWPService extends  GLLWPService {
	public void init() {
		engineClass = FinalEngine.class;
	}
}
