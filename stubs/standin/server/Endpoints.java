// Stand-in for the company server: one part's endpoints. Every class in package standin.server
// whose name ends in "Endpoints" and implements this (public, no-argument constructor) is found
// when the server starts and registers its routes, e.g. ChatEndpoints, DiskEndpoints.
package standin.server;

public interface Endpoints {
    void register(StandInServer server);
}
