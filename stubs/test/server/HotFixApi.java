/*
 * Part of the server stand-in (see StubServer).
 */
package server;

import com.sun.net.httpserver.HttpServer;

class HotFixApi {
    static void install(HttpServer server) {
    }
}
