/*
 * Holds one int that the constructor seeds, setState overwrites with any value, and state returns.
 */
package unnamed;

/**
 * The board's state number.
 */
public final class StateMachine {
	private int state;

	public StateMachine(int state) {
		this.state = state;
	}

	public int state() {
		return this.state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
