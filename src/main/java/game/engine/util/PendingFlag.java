package game.engine.util;

/**
 * One boolean that marks something still to be sent, for example an achievement unlocked while
 * signed out.
 */
public class PendingFlag {

	private boolean pending;

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}
}
