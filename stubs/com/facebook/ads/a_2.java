// Stand-in for Facebook Audience Network's Ad interface (obfuscated name).
package com.facebook.ads;

public interface a_2 {
}
