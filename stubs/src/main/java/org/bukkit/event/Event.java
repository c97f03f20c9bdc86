// Stand-in for the server API: an event, with the cancel flag that the server honours.
package org.bukkit.event;

public class Event {

	boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
