// Stand-in for the Bukkit server API: a class that listens for events.
package org.bukkit.event;

public interface Listener {
}
