// Stand-in for Audience Network's AdError under its shrunk name; the stand-in banner never fails.
package com.facebook.ads;

public class c {
}
