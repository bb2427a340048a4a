package core;

/**
 * Receives a screen's dialog answers and menu choices.
 */
public interface ScreenListener {
	void onDialog(String action, Object[] args);

	void onAction(InputListener event);
}
