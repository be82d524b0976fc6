// Stand-in for the Bukkit server API: a command named in plugin.yml.
package org.bukkit.command;

public class Command {
}
