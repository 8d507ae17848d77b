/*
 * Holds the app's sockets in one shared map keyed by an int, reached through a lazily created
 * singleton. The map is a ConcurrentHashMap, so threads can add, look up and remove sockets
 * without extra locking. A null socket passed to put is rejected with a NullPointerException.
 */
package com.meldevel.finecam.communication;

import java.net.Socket;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketManager {
    private Map<Integer, Socket> socketMap = new ConcurrentHashMap<>();

    private static volatile SocketManager instance;

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }

        return instance;
    }

    public boolean containsKey(int key) {
        return socketMap.containsKey(key);
    }

    /**
     * Expects the key to be present, so check containsKey first, because get yields null for an
     * unknown key.
     */
    public boolean isConnected(int key) {
        return socketMap.get(key).isConnected();
    }

    public void put(int key, Socket socket) {
        socketMap.put(key, socket);
    }

    public Socket get(int key) {
        return socketMap.get(key);
    }

    public Collection<Socket> values() {
        return socketMap.values();
    }

    public void clear() {
        socketMap.clear();
    }

    public void remove(int key) {

        socketMap.remove(key);
    }
}
