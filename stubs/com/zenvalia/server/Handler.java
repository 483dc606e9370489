// Replacement for the app's backend server: a route answering the envelope's data.
package com.zenvalia.server;

public interface Handler {
    /** Returns the envelope's data (Map/List/String/Boolean/null); throw ApiException for a failure envelope. */
    Object handle(Request req) throws Exception;
}
