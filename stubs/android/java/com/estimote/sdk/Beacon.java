// Stand-in for the Estimote SDK Beacon: one seen iBeacon.
package com.estimote.sdk;

public class Beacon {
	private final String proximityUUID;
	private final int major, minor;

	/**
	 * The Estimote SDK's Beacon also carries MAC address, measured power and RSSI; this stub keeps
	 * only UUID, major and minor.
	 */
	public Beacon(String proximityUUID, int major, int minor) {
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
	}

	public String getProximityUUID() { return proximityUUID; }

	public int getMajor() { return major; }

	public int getMinor() { return minor; }

	@Override
	public String toString() {
		return "Beacon[" + proximityUUID + " " + major + " " + minor + "]";
	}
}
