// Stand-in for the CPC ad SDK (com.iclicash.advlib): the request an ad was loaded with; the app only passes it on.
package com.iclicash.advlib.core;

public class AdRequest {
}
