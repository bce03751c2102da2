// Stand-in for the commercial log service, which is not here: it registers nothing.
package com.kwad.sdk.commercial.log;

public final class CommercialLogger {
    public static void register() {
    }
}
