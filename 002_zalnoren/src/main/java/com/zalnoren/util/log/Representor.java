/*
 * Builds one-line strings for arrays, sockets, server sockets and addresses for log messages.
 * Arrays print as comma-joined elements in braces, so ["a", null] gives "{a,null}" and an empty
 * array gives "{}". A socket prints its remote side, then " <==> ", then its local side, and each
 * address prints its host name followed by the numeric address in parentheses.
 */
package com.zalnoren.util.log;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public class Representor {
    public static String toString(Object[] array) {
        StringBuffer printedArray = new StringBuffer();

        printedArray.append('{');
        for(int i = 0; i < array.length; i++) {
            printedArray.append(array[i]);
            if(i + 1 < array.length) {
                printedArray.append(',');
            }
        }
        printedArray.append('}');

        return printedArray.toString();
    }

    public static String toString(Socket socket) {
        return toString(socket.getInetAddress()) + ":" + socket.getPort() +
                " <==> " +
                toString(socket.getLocalAddress()) + ":" + socket.getLocalPort();
    }

    public static String toString(ServerSocket s_socket) {
        String server_name;
        try {
            server_name = toString(InetAddress.getLocalHost());
        }
        catch(UnknownHostException ex) {
            // If the local host cannot be resolved, the fixed name is used and the port is still
            // shown.
            server_name = "localhost";
        }

        return server_name + ":" + s_socket.getLocalPort() + " (listening)";
    }

    public static String toString(InetAddress address){
        return address.getHostName() + "(" + address.getHostAddress() + ")";
    }

}
