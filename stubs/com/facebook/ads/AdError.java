// Stand-in for Audience Network's AdError; the stand-in banner never fails.
package com.facebook.ads;

public class AdError {
}
