// Stand-in for Minecraft's Connection: the network connection a packet came through (no state in the loopback world).
package net.minecraft.network;

public class Connection {
}
