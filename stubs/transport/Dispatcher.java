/*
 * Stand-in for an outside transport type that only net.melroro.SocketFactory's abstract
 * signatures name; nothing calls a member of it.
 */
package transport;

public interface Dispatcher {
}
