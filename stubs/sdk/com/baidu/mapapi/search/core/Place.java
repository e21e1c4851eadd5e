// The stand-ins' own place file (no such class in the Baidu SDKs): the places of /places.tsv (name,
// district, city, latitude, longitude; tab-separated) that the geocoding, search and location
// stand-ins answer from, as Baidu's servers answer from theirs.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Place {

	public final String name;
	public final String district;
	public final String city;
	public final LatLng pt;

	private static List<Place> sPlaces;

	private Place(String[] f) {
		name = f[0];
		district = f[1];
		city = f[2];
		pt = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
	}

	/** 地址：城市 + 区 + 地名 */
	public String address() {
		return city + district + name;
	}

	private static synchronized List<Place> all() {
		if (sPlaces == null) {
			List<Place> places = new ArrayList<Place>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					Place.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					places.add(new Place(line.split("\t")));
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			sPlaces = places;
		}
		return sPlaces;
	}

	/** 离 ll 最近的地点，无地点时为 null */
	public static Place nearest(LatLng ll) {
		Place best = null;
		double bestD = 0;
		double k = Math.cos(Math.toRadians(ll.latitude));
		for (Place p : all()) {
			double dy = p.pt.latitude - ll.latitude;
			double dx = (p.pt.longitude - ll.longitude) * k;
			double d = dx * dx + dy * dy;
			if (best == null || d < bestD) {
				best = p;
				bestD = d;
			}
		}
		return best;
	}

	/** 名称含 keyword 的地点 (给了城市时只在该城市) */
	public static List<Place> find(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : all()) {
			if (p.name.contains(keyword) && (city == null || city.isEmpty() || city.equals(p.city))) {
				found.add(p);
			}
		}
		return found;
	}
}
