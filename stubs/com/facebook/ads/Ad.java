// Stand-in for the Audience Network SDK (not served here): any ad that reports to a listener.
package com.facebook.ads;

public interface Ad {
}
