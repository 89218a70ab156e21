/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the sign-in and home-start endpoints.
 */
package standin.server;

class SignInEndpoints {

    static void register(PortalServer server) {
    }
}
