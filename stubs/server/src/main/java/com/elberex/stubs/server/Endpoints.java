package com.elberex.stubs.server;

/**
 * Part of the backend stand-in: one area's endpoints. Implementations live in package
 * com.elberex.stubs.server.endpoints, are named *Endpoints and have a public no-argument constructor;
 * StubServer finds and registers them all on start.
 */
public interface Endpoints {
    void register(StubServer server);
}
