/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the loan endpoints.
 */
package standin.server;

class LoanEndpoints {

    static void register(PortalServer server) {
    }
}
