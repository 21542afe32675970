// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
	/**
	 * Records messages, which Bukkit's console sender does not.
	 */
	public final List<String> messages = new ArrayList<String>();

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to CONSOLE] " + message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
