// Replacement for the app's backend server: a route writing the whole HTTP reply itself.
package com.zenvalia.server;

import com.sun.net.httpserver.HttpExchange;

public interface RawHandler {
    void handle(Request req, HttpExchange exchange) throws Exception;
}
