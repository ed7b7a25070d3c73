/*
 * Part of the server stand-in (see StubServer).
 */
package server;

import com.sun.net.httpserver.HttpServer;

class ShareApi {
    static void install(HttpServer server) {
    }
}
