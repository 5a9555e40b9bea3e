/*
 * Fetches a URL's whole body as one string, since the \A delimiter matches only at input start.
 */
package app.openconnect;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class Http {
    public static StringBuilder sendFull(String url, String[][] params, String[][] headers) {
        try (Scanner body = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new StringBuilder(body.hasNext() ? body.next() : "");
        } catch (IOException e) {
            // Any I/O failure gives null instead of throwing, so callers must check.
            return null;
        }
    }
}
