// Stand-in for the Estimote SDK BeaconManager. It is a device stand-in: there is no radio here,
// so a test or run reports the beacons seen with reportBeacons(), which fires enter/exit events.
package com.estimote.sdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BeaconManager {
	public interface ServiceReadyCallback {
		void onServiceReady();
	}

	public interface MonitoringListener {
		void onEnteredRegion(Region region, List<Beacon> beacons);

		void onExitedRegion(Region region);
	}

	private final List<Region> monitored = new ArrayList<>();
	private final Set<Region> entered = new HashSet<>();
	private MonitoringListener listener;

	public BeaconManager(Context context) {}

	public void connect(ServiceReadyCallback callback) {
		// Calls back at once on the calling thread, where the Estimote SDK first binds its beacon
		// service and calls back only once that service connects.
		callback.onServiceReady();
	}

	public synchronized void startMonitoring(Region region) throws RemoteException {
		if (!monitored.contains(region)) monitored.add(region);
		Log.d("BeaconManager", "monitoring " + region);
	}

	public void setMonitoringListener(MonitoringListener listener) {
		this.listener = listener;
	}

	/** The beacons the device now sees. */
	public synchronized void reportBeacons(List<Beacon> seen) {
		for (Region r : new ArrayList<>(monitored)) {
			List<Beacon> hits = new ArrayList<>();
			for (Beacon b : seen) if (r.matches(b)) hits.add(b);
			if (!hits.isEmpty() && entered.add(r)) {
				if (listener != null) listener.onEnteredRegion(r, hits);
			} else if (hits.isEmpty() && entered.remove(r) && listener != null) {
				listener.onExitedRegion(r);
			}
		}
	}
}
