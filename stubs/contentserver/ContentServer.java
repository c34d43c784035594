/*
 * Replacement for the app's content server, which cannot be had here: a small HTTP server on this
 * machine that answers the app's "home/..." calls (form posts whose field "data" holds JSON) and
 * serves the files that it lists, all computed from a content folder (stubs/content):
 *   <category>/icon.png, <category>/preview.png    the category's icon and preview
 *   <category>/<sub category>/<image>              the sub category's winks
 *   info.properties in a category or sub category  deleted=true, custom=true,
 *                                                  deletedImages=<image>,<image>
 * A category or image counts as changed since a time when one of its files was modified after it.
 * The start (StartApp) and the tests start it on the port of the setting winkaway.server.
 */
package contentserver;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentServer extends NanoHTTPD {
	private final File root;
	/** The bodies of the insertDeviceInfo calls received, in order. */
	public final List<JSONObject> devices = new CopyOnWriteArrayList<JSONObject>();

	public ContentServer(File root, int port) {
		super("127.0.0.1", port);
		this.root = root;
	}

	@Override
	public void start() throws IOException {
		start(SOCKET_READ_TIMEOUT, true);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String path = session.getUri();
		try {
			if (path.startsWith("/home/")) {
				session.parseBody(new HashMap<String, String>());
				List<String> data = session.getParameters().get("data");
				JSONObject answer = answer(path.substring("/home/".length()),
						new JSONObject(data == null ? "{}" : data.get(0)));
				return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
			}
			byte[] file = Files.readAllBytes(new File(root, path).toPath());
			return newFixedLengthResponse(Response.Status.OK, "image/png",
					new ByteArrayInputStream(file), file.length);
		} catch (IOException | JSONException | ResponseException | IllegalArgumentException e) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
		}
	}

	private JSONObject answer(String method, JSONObject data) throws IOException, JSONException {
		JSONObject answer = new JSONObject();
		switch (method) {
		case "getUpdatedCategories": {
			long since = data.optLong("LastCategoriesSyncedTime", 0);
			JSONArray categories = new JSONArray();
			for (File category : folders(root)) {
				if (lastModified(category) > since) {
					categories.put(category(category));
				}
			}
			answer.put("allCategories", categories);
			break;
		}
		case "getHolidayCategory": {
			File category = existing(new File(root, "Holiday"));
			answer.put("HolidayCategory", category(category));
			putSubCategories(answer, category, 0);
			break;
		}
		case "getSubCategoriesAndImagesData":
			putSubCategories(answer, existing(new File(root, data.getString("categoryName"))),
					data.optLong("LastSyncedTime", 0));
			break;
		case "getUpdatedSubCategoryImages": {
			File subCategory = existing(new File(new File(root, data.getString("categoryName")),
					data.getString("subCategoryName")));
			answer.put("allImagesDataOfSubCategory",
					images(subCategory, data.optLong("LastSyncedTime", 0)));
			break;
		}
		case "insertDeviceInfo":
			devices.add(data);
			answer.put("status", "saved");
			return answer;
		default:
			throw new IllegalArgumentException("No such method: " + method);
		}
		answer.put("serverCurrentTime", System.currentTimeMillis());
		return answer;
	}

	private JSONObject category(File folder) throws IOException, JSONException {
		return new JSONObject().put("name", folder.getName())
				.put("isDelete", Boolean.parseBoolean(info(folder).getProperty("deleted")))
				.put("CategoryIconPath", path(new File(folder, "icon.png")))
				.put("CategoryPreviewIconPath", path(new File(folder, "preview.png")));
	}

	private void putSubCategories(JSONObject answer, File category, long since)
			throws IOException, JSONException {
		JSONArray subCategories = new JSONArray();
		JSONObject images = new JSONObject();
		for (File folder : folders(category)) {
			Properties info = info(folder);
			subCategories.put(new JSONObject().put("subCategoryName", folder.getName())
					.put("isCustom", Boolean.parseBoolean(info.getProperty("custom")))
					.put("isDelete", Boolean.parseBoolean(info.getProperty("deleted"))));
			images.put(folder.getName(), images(folder, since));
		}
		answer.put("allSubCategories", subCategories);
		answer.put("allImagesDataAlongSubCategoryName", images);
	}

	private JSONArray images(File subCategory, long since) throws IOException, JSONException {
		List<String> deleted = Arrays.asList(info(subCategory).getProperty("deletedImages", "").split(","));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONArray images = new JSONArray();
		for (File image : files(subCategory)) {
			if (!image.isDirectory() && !image.getName().equals("info.properties")
					&& image.lastModified() > since) {
				images.put(new JSONObject().put("path", path(image))
						.put("isDelete", deleted.contains(image.getName()))
						.put("updated_at", format.format(new Date(image.lastModified()))));
			}
		}
		return images;
	}

	private String path(File file) {
		return file.getAbsolutePath().substring(root.getAbsolutePath().length())
				.replace(File.separatorChar, '/');
	}

	private static File existing(File folder) throws IOException {
		if (!folder.isDirectory()) {
			throw new IOException("No such category or sub category: " + folder.getName());
		}
		return folder;
	}

	private static File[] files(File folder) {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		return files;
	}

	private static List<File> folders(File folder) {
		List<File> folders = new ArrayList<File>();
		for (File file : files(folder)) {
			if (file.isDirectory()) {
				folders.add(file);
			}
		}
		return folders;
	}

	private static long lastModified(File file) {
		long last = file.lastModified();
		if (file.isDirectory()) {
			for (File child : files(file)) {
				last = Math.max(last, lastModified(child));
			}
		}
		return last;
	}

	private static Properties info(File folder) throws IOException {
		Properties info = new Properties();
		File file = new File(folder, "info.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				info.load(in);
			}
		}
		return info;
	}
}
