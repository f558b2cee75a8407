// Stand-in for the Estimote SDK Region: a beacon region; a null UUID, major or minor matches any.
package com.estimote.sdk;

public class Region {
	private final String identifier, proximityUUID;
	private final Integer major, minor;

	public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
		this.identifier = identifier;
		this.proximityUUID = proximityUUID;
		this.major = major;
		this.minor = minor;
	}

	public String getIdentifier() { return identifier; }

	public String getProximityUUID() { return proximityUUID; }

	public Integer getMajor() { return major; }

	public Integer getMinor() { return minor; }

	boolean matches(Beacon b) {
		return (proximityUUID == null || proximityUUID.equalsIgnoreCase(b.getProximityUUID()))
				&& (major == null || major == b.getMajor()) && (minor == null || minor == b.getMinor());
	}

	@Override
	public String toString() {
		return "Region[" + identifier + " " + proximityUUID + " " + major + " " + minor + "]";
	}
}
