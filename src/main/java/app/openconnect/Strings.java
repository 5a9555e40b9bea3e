/*
 * Hands out a text's lines one per call, trimmed and skipping blank lines, then null once none
 * remain.
 */
package app.openconnect;

import java.util.Scanner;

public class Strings {
    private final Scanner lines;

    public Strings(CharSequence text) {
        lines = new Scanner(text.toString().trim()).useDelimiter("\\s*\\n\\s*");
    }

    public String nextP() {
        return lines.hasNext() ? lines.next() : null;
    }
}
