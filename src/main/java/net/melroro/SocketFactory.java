/*
 * Abstract hook for opening sockets and connections to a Host and for reporting to a protocol
 * listener; the static instance field holds whichever implementation is installed, shared by all
 * callers.
 */
package net.melroro;

import http.ClientConfig;
import http.Host;
import http.Protocol;
import http.Route;

import transport.Dispatcher;
import transport.Response;

import java.net.Socket;

public abstract class SocketFactory {
    public static SocketFactory instance;

    public abstract Socket openSocket(Host host, ClientConfig clientConfig, Dispatcher dispatcher);
    public abstract Response openConnection(Host host, ClientConfig clientConfig, Dispatcher dispatcher, Route route);
    public abstract void report(Protocol.ProtocolListener listener, String str, String str2);
}
