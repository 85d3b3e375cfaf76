// Stand-in for the Sigmob ad SDK's ad request (the adapters' host, not served here).
package com.sigmob.windad;

public class WindAdRequest {
}
