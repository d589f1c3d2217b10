package com.fenrovo.opengl;

/**
 * What a Button does when clicked; the button hands itself over before any click can arrive.
 */
public abstract class ButtonAction {
	/**
	 * Null until setButton; click may rely on it.
	 */
	public Button button;

	public void setButton(Button b) {
		button = b;
	}

	public abstract void click();
}
