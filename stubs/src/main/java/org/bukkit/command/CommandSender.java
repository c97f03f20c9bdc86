// Stand-in for the server API: who sends commands; prints each message it gets, without colour codes.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {

	protected final PrintStream out;
	boolean op = true;

	public CommandSender(PrintStream out) {
		this.out = out;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		out.println(message.replaceAll("\u00a7.", ""));
	}
}
