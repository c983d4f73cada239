/* Stand-in for the Bukkit server API (1.8.8), written from this plug-in's calls; not the real server. */
package org.bukkit.command;

/** The command a plug-in is asked to run; the plug-in here reads nothing of it. */
public class Command {
}
