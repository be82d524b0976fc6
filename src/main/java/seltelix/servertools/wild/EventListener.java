/*
 * A Bukkit event listener that keeps the plug-in instance it is given.
 */
package seltelix.servertools.wild;

import org.bukkit.event.Listener;

public class EventListener implements Listener {
	private final Main plugin;

	public EventListener(Main plugin) {
		this.plugin = plugin;
	}
}
