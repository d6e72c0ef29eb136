/*
 * Stand-in for an outside HTTP type whose listener only net.melroro.SocketFactory's abstract
 * signatures name; nothing calls a member of it.
 */
package http;

public interface Protocol {
    interface ProtocolListener {
    }
}
