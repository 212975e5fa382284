/*
 * An empty Serializable root class for the SDK's entity objects, with an explicit
 * serialVersionUID.
 */
package com.belrelin.android.belrelin.gamesdk.entity;

import java.io.Serializable;

public class BelreLinBaseEntity implements Serializable {
	private static final long serialVersionUID = -7991302046674028435L;
}
