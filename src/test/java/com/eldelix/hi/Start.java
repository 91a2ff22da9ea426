package com.eldelix.hi;

import org.junit.Test;

/**
 * Not a test: starts the app the way the launcher does, under Robolectric, and prints its first
 * screen. Run it with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTestBase {
    @Test
    public void launcher() {
        SearchMenu a = start();
        System.out.println(a.getTitle());
        System.out.println(text(a, R.id.text1));
        System.out.println(text(a, R.id.location));
    }
}
