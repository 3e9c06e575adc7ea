/*
 * Holds a static enableTrust method whose empty body makes calls do nothing.
 */
package net.evletia.ascboard;

public class AscAppTrustManager {

    public static void enableTrust() throws Exception
    {
    }
}
