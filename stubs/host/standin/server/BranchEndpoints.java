/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the branch endpoints.
 */
package standin.server;

class BranchEndpoints {

    static void register(PortalServer server) {
    }
}
