// Stand-in for the response callback of an HTTP callback library (shrunk name com.j.a.a.a.a.a_2), not served by Maven Central.
package com.j.a.a.a.a;

/** Result of a request made with HttpClient; called on the main thread. */
public interface a_2 {
    /** The request failed: no connection, or a status outside 2xx. */
    void a(Throwable error);

    /** The request succeeded with this response body. */
    void a(byte[] body);
}
