package game.engine.util;

/**
 * A PendingFlag with the count still to be sent, for example achievement increments collected
 * while signed out.
 */
public class PendingCounter extends PendingFlag {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void addCount(int amount) {
		count += amount;
	}
}
