package com.melbevik.winkaway;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.melbevik.winkaway.dataholders.Item;
import com.melbevik.winkaway.ui.HomeScreen;
import com.melbevik.winkaway.ui.RecentScreen;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

/** Starts the content server's replacement on a copy of stubs/content, and helps run the app. */
public final class TestSupport {
	/**
	 * Static: one server and content copy for the whole run, shared by all tests.
	 */
	public static ContentServer server;
	public static File content;

	public static void startServer() throws IOException {
		if (server == null) {
			content = Files.createTempDirectory("content").toFile();
			Path from = new File("stubs/content").toPath();
			// Files.walk gives each folder before its contents, so folders are made first; the
			// first path is stubs/content itself, mapping onto the temp folder that exists, hence
			// REPLACE_EXISTING.
			try (Stream<Path> paths = Files.walk(from)) {
				for (Path path : (Iterable<Path>) paths::iterator) {
					Files.copy(path, content.toPath().resolve(from.relativize(path).toString()),
							StandardCopyOption.REPLACE_EXISTING);
				}
			}
			// The winkaway.server property must be set to a URI with a port.
			server = new ContentServer(content, URI.create(System.getProperty("winkaway.server")).getPort());
			server.start();
		}
	}

	/** Takes the device's network away. */
	public static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the app's background tasks and what they post are all done. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Ends after three quiet passes in a row, or after 1500 passes, about 15 seconds of
		// sleeps, without failing.
		for (int quiet = 0, i = 0; quiet < 3 && i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** Launches the recent screen as Android does and waits for its first run and sync. */
	public static ActivityController<RecentScreen> launch() throws Exception {
		startServer();
		ActivityController<RecentScreen> controller = Robolectric.buildActivity(RecentScreen.class).setup();
		settle();
		return controller;
	}

	/** The texts of the rows that the list shows: headers as they are, categories by name. */
	public static List<String> rows(RecentScreen screen) {
		ListView list = screen.findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((Item) list.getAdapter().getItem(i)).getTitle());
		}
		return rows;
	}

	/** Long-presses the row and picks "Delete" from its context menu; false when it has none. */
	public static boolean delete(RecentScreen screen, String title) {
		ListView list = screen.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared so a dialog from earlier is not taken for this row's menu.
		ShadowDialog.reset();
		// getChildAt counts only shown rows, so the row must be on screen.
		list.getChildAt(rows(screen).indexOf(title) - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		if (menu == null) {
			return false;
		}
		assertEquals("Delete", String.valueOf(menu.getListView().getAdapter().getItem(0)));
		shadowOf(menu).clickOnItem(0);
		return true;
	}

	/** Taps the row with that title and starts the screen that the tap asks for. */
	public static HomeScreen open(RecentScreen screen, String title) throws Exception {
		ListView list = screen.findViewById(R.id.listView);
		int position = rows(screen).indexOf(title);
		// The click gets a freshly made row view, with the position as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		settle();
		return home;
	}
}
