/*
 * Builds an in-memory index of the device's external images from the MediaStore and groups them
 * into albums by parent folder name, and also makes timestamped file paths for new pictures. init
 * creates the single shared instance and starts scanImages on a background thread; callers then
 * read the lists and map through getInstance. Each scanned image becomes a LocalFile holding a
 * content URI, a thumbnail URI (falling back to the image URI when no thumbnail exists), the file
 * path and an orientation value. The "All Pictures" entry in the albums map is the same list
 * object as allImages.
 */
package com.talsaza.common;

import android.database.Cursor;
import android.provider.MediaStore;

import com.talsaza.AppContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalImageHelper {

	/**
	 * Column order matters: scanImages reads _ID, DATA and ORIENTATION by index 0, 1 and 2.
	 */
	private static final String[] imageProjection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,MediaStore.Images.Media.ORIENTATION };
	private static final String[] thumbProjection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA };
	final List<LocalFile> files = new ArrayList<LocalFile>();
	final List<LocalFile> allImages = new ArrayList<LocalFile>();
	/**
	 * Keys are parent folder names plus "All Pictures"; each list keeps the query order, newest
	 * DATE_TAKEN first.
	 */
	final Map<String, List<LocalFile>> albums = new HashMap<String, List<LocalFile>>();
	private boolean loading;
	private String lastPath;
	private boolean scanning = false;
	private int count ;
	private static LocalImageHelper	instance	= null;
	private final AppContext context;

	private LocalImageHelper(AppContext context) {
		super();
		this.context = context;
	}

	/**
	 * Looks up the MediaStore thumbnail row for the image id and returns that row's content URI,
	 * or null when there is none; the imagePath argument is not read.
	 */
	private String getThumbnailUri(int id, String imagePath) {
		String ret = null;
		Cursor thumbCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection, MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", new String[] { id + "" }, null);
		if (thumbCursor.getCount() > 0) {
			thumbCursor.moveToFirst();
			int thumbId = thumbCursor.getInt(0);
			ret = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(thumbId)).build().toString();
			thumbCursor.close();
		} else {
			thumbCursor.close();
		}
		return ret;
	}
	
	/**
	 * Replaces any earlier instance, so getInstance returns null until init has run, and the lists
	 * stay empty until the background scan fills them.
	 */
	public static void init(AppContext context) {
		instance = new LocalImageHelper(context);
		new Thread(new Runnable() {

			public void run() {
				instance.scanImages();
			}
		}).start();
	}
	
	public static LocalImageHelper getInstance() {
		return instance;
	}
	
	 public int getCount() {
        return count;
    }

	public List<LocalFile> getAlbum(String album) {
		return albums.get(album);
	}

	public void setLoading(boolean load) {
		loading = load;
	}

	public String getLastPath() {
		return lastPath;
	}

	/**
	 * Each call creates the PostPicture folder under the app root if it is missing and stores the
	 * new path in lastPath, e.g. a call at 14:05:09 yields ".../PostPicture/<yyyyMMdd>140509.jpg";
	 * two calls in the same second get the same name.
	 */
	public String createPicturePath() {
		String path = AppContext.getInstance().getRootPath() + "/PostPicture/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		lastPath = path + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
		return lastPath;
	}

	public Map<String, List<LocalFile>> getAlbums() {
		return albums;
	}

	public boolean hasImages() {
		return allImages.size() > 0;
	}

	public List<LocalFile> getFiles() {
		return files;
	}

	public boolean isLoading() {
		return loading;
	}
	
	/**
	 * Being synchronized and checking the scanning flag means a second call cannot run alongside
	 * the first; when images are already loaded the query is skipped.
	 */
	public synchronized void scanImages() {
		if (scanning) return;
		scanning = true;
		if (hasImages()) {
			return;
		}
		
		Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (imageCursor == null) {
			scanning = false;
			return;
		}
		while (imageCursor.moveToNext()) {
			int id = imageCursor.getInt(0);
			String path = imageCursor.getString(1);
			File pictureFile = new File(path);
			// Rows whose file no longer exists on disk are dropped.
			if (!pictureFile.exists()) {
				continue;
			}
			String thumbnailUri = getThumbnailUri(id, path);
			String originalPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(id)).build().toString();
			if (StringUtils.isEmpty(originalPath)) {
				continue;
			}
			if (StringUtils.isEmpty(thumbnailUri)) {
				thumbnailUri = originalPath;
			}
			// The album key is the folder name only, so folders with the same name in different
			// locations share one album.
			String albumName = pictureFile.getParentFile().getName();
			LocalFile localFile = new LocalFile();
			localFile.setUri(originalPath);
			localFile.setThumbnailUri(thumbnailUri);
			localFile.setPath(pictureFile.getPath());
			// The stored value is 360 minus (orientation plus 180 when non-zero): 0 becomes 360,
			// 90 stays 90, 180 becomes 0 and 270 becomes -90.
			int orientation = imageCursor.getInt(2);
			if (orientation != 0) {
				orientation += 180;
			}
			localFile.setOrientation(360 - orientation);
			allImages.add(localFile);
			if (!albums.containsKey(albumName)) {
				List<LocalFile> albumList = new ArrayList<LocalFile>();
				albumList.add(localFile);
				albums.put(albumName, albumList);
			} else {
				albums.get(albumName).add(localFile);
			}
		}
		// Put in after the loop, so a folder literally named "All Pictures" is replaced by the
		// full list.
		albums.put("All Pictures", allImages);
		imageCursor.close();
		scanning = false;
	}
	
public static class LocalFile {
		
		private String	uri;

		private String	thumbnailUri;

		private int		orientation;

		private String	path;

		public String getThumbnailUri() {
			return thumbnailUri;
		}

		public void setOrientation(int orientation) {
			this.orientation = orientation;
		}

		public void setThumbnailUri(String thumbnailUri) {
			this.thumbnailUri = thumbnailUri;
		}

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public int getOrientation() {
			return orientation;
		}

	}
}
