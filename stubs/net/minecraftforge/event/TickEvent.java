// Stand-in for Forge 47: server and client tick events, each posted at START and END.
package net.minecraftforge.event;

/**
 * Forge's tick events also carry a type and a logical side.
 */
public class TickEvent {
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START, END
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
