package com.obberex.diplomat.category;

/**
 * Indicates the connection scope; either we're connected locally or remotely.
 */
public enum ConnectionScope {
	/** Local connection */
    LOCAL,

    /** Remote connection */
    REMOTE,
}
