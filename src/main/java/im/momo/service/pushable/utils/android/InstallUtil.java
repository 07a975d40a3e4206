package im.momo.service.pushable.utils.android;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class InstallUtil {
	/**
	 * The URI under which the package installer reads a package kept in the app's private files.
	 * From Android 7 it is a content URI of the app's file provider, and the intent that carries it
	 * must grant read access. Older installers take only file URIs, so others may read the file and
	 * pass through its folders, but never write them.
	 */
	public static Uri getPackageUri(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		file.setReadable(true, false);
		for (File dir = file.getParentFile(); !dir.equals(context.getFilesDir()); dir = dir.getParentFile()) {
			dir.setExecutable(true, false);
		}
		return Uri.fromFile(file);
	}
}
