// Stand-in for the server.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);
}
