// Replacement for the app's backend server: a group of routes, registered in ReplacementServer.registerRoutes().
package com.zenvalia.server;

public interface Routes {
    void register(ReplacementServer s);
}
