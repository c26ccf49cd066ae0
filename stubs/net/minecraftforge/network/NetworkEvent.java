// Stand-in for Forge 47: the context a packet handler gets.
package net.minecraftforge.network;

public class NetworkEvent {
    /**
     * Empty here; Forge's context gives getSender, enqueueWork and setPacketHandled.
     */
    public static class Context {
    }
}
