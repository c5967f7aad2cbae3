// Stand-in for the Facebook Audience Network SDK (not served from Maven Central): every load answers no fill.
package com.facebook.ads;

public interface Ad {}
