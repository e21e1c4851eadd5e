/*
 * Covers the map and search screens: the main screen's balance and bars, centring on a GPS fix
 * injected through Robolectric's LocationManager shadow, station markers opening station detail
 * through their info windows, and the place search and its history. Markers and info windows are
 * reached as children of the map view, which the helpers count and index by position. The search
 * helpers read result rows by building each row view from the list adapter.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.sollator.ddc.activity.ACT_ChargeStationDetail;
import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_SearchStation4;
import com.sollator.ddc.activity.ACT_SplashScreen;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class MapTest extends AppTest {

	private ACT_Main openMain() {
		signIn();
		// Goes through the splash screen as a normal start does, and idling one second lets the
		// splash hand over to the main screen.
		launch(ACT_SplashScreen.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ACT_Main main = next(ACT_Main.class);
		// Waiting for the balance ensures the main screen's account request has finished.
		waitFor(() -> text(main, R.id.text_money).equals("25.50元"));
		return main;
	}

	private static void locateAtShenzhenUniversity() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.5431);
		fix.setLongitude(113.936);
		// A fresh, accurate fix keeps it from being ignored as stale or coarse before the map
		// centres on it.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		// Idling delivers the fix to the location listeners before the caller waits on the map.
		ShadowLooper.idleMainLooper();
	}

	private static ViewGroup map(android.app.Activity screen) {
		return (ViewGroup) screen.findViewById(R.id.bmapView);
	}

	/** Taps a marker, then the info window it opens (the map's newest child) naming the station. */
	private static void openStation(ViewGroup map, int marker, String name) {
		map.getChildAt(marker).performClick();
		// The info window is looked up after the marker tap because only then has it been added as
		// the last child.
		View info = map.getChildAt(map.getChildCount() - 1);
		assertEquals(name, ((TextView) info.findViewById(R.id.text_name)).getText().toString());
		info.performClick();
	}

	private static void choose(ACT_SearchStation4 search, int row) {
		ListView list = (ListView) search.findViewById(R.id.list_search_view);
		// Passes a real row view so that click handlers reading the view behave as on a touch.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	private static void searchAndChoose(ACT_SearchStation4 search, String keyword, String place) {
		((TextView) search.findViewById(R.id.edit_text_city)).setText(keyword);
		// Waits until the results read exactly the expected place, then takes the first row.
		waitFor(() -> places(search).equals(place));
		choose(search, 0);
	}

	private static String places(ACT_SearchStation4 search) {
		ListView list = (ListView) search.findViewById(R.id.list_search_view);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Joins the rows with commas and no leading comma, for example "科技园,深圳大学".
			s.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.text_devaddress)).getText());
		}
		return s.toString();
	}

	@Test
	public void mainShowsBalanceAndCentresOnTheFixWithNearbyStations() {
		ACT_Main main = openMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_chongdian).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_chongdian_ing).getVisibility());

		locateAtShenzhenUniversity();
		// Four map children are the count the test expects once nearby stations are drawn around
		// the fix.
		waitFor(() -> map(main).getChildCount() == 4);
		assertEquals("深圳市南山区深圳大学", text(main, R.id.text_geo_detail2));
		BaiduMap baidu = ((MapView) map(main)).getMap();

		// Moving the map centre must refresh the address line for the new centre.
		baidu.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(22.5405, 113.953)));
		waitFor(() -> text(main, R.id.text_geo_detail2).equals("深圳市南山区科技园"));
	}

	@Test
	public void markerInfoWindowOpensStationDetailWithOutlets() {
		ACT_Main main = openMain();
		locateAtShenzhenUniversity();
		waitFor(() -> map(main).getChildCount() == 4);
		openStation(map(main), 1, "深大南门充电站");

		ACT_ChargeStationDetail detail = next(ACT_ChargeStationDetail.class);
		// The station total arrives with the detail request, so waiting for it ensures the place,
		// distance and free-outlet count are filled too.
		waitFor(() -> text(detail, R.id.text_station_account).equals("10"));
		assertEquals("深大南门充电站", text(detail, R.id.text_station_place));
		assertEquals("约99米", text(detail, R.id.text_distance));
		assertEquals("7", text(detail, R.id.text_station_account_can));
	}

	@Test
	public void searchedPlaceShowsNearbyStationsLeadingToDetail() {
		ACT_Main main = openMain();
		click(main, R.id.image_search);
		ACT_SearchStation4 search = next(ACT_SearchStation4.class);
		locateAtShenzhenUniversity();
		searchAndChoose(search, "科技", "科技园");
		waitFor(() -> map(search).getChildCount() == 4);
		openStation(map(search), 0, "科技园充电站");

		ACT_ChargeStationDetail detail = next(ACT_ChargeStationDetail.class);
		assertEquals("科技园充电站", text(detail, R.id.text_station_place));
	}

	@Test
	public void searchHistoryKeepsEachPlaceOnceNewestFirst() {
		ACT_Main main = openMain();
		click(main, R.id.image_search);
		ACT_SearchStation4 search = next(ACT_SearchStation4.class);
		searchAndChoose(search, "深圳", "深圳大学");
		searchAndChoose(search, "科技", "科技园");
		// After two searches the history lists the newer place first.
		click(search, R.id.image_remove);
		assertEquals("科技园,深圳大学", places(search));
		// Choosing the older place again moves it to the top without adding a second entry, as the
		// reopened search shows.
		choose(search, 1);
		click(search, R.id.text_quxiao);

		click(main, R.id.image_search);
		assertEquals("深圳大学,科技园", places(next(ACT_SearchStation4.class)));
	}
}
