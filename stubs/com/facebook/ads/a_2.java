// Stand-in for Audience Network's Ad type under its shrunk name.
package com.facebook.ads;

public interface a_2 {
}
