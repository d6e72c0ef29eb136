/*
 * Stand-in for an outside HTTP type that only net.melroro.SocketFactory's abstract signatures
 * name; nothing calls a member of it.
 */
package http;

public interface Route {
}
