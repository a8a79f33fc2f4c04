// Stand-in for the Bukkit API: whoever runs a command. An op, as the console is, has every
// permission, anyone else none. Messages are printed with the sender's name.
package org.bukkit.command;

public class CommandSender {
    private final String name;
    private boolean op;

    public CommandSender(String name, boolean op) { this.name = name; this.op = op; }

    public void setOp(boolean op) { this.op = op; }
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }
}
