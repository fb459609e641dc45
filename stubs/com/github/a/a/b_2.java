// Stand-in for the callback of an online database-backup library (shrunk name com.github.a.a.b_2), not served by Maven Central.
package com.github.a.a;

import java.io.InputStream;

/** Result of looking for a backup (a_2.a()). */
public interface b_2 {
    /** No backup was found. */
    void B_();

    /** A backup was found; the stream reads it. */
    void a(InputStream in);
}
