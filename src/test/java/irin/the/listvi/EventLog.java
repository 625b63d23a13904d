/*
 * Builds the path of the current day's log file under external storage and reads it as UTF-8 text.
 */
package irin.the.listvi;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Reads today's event log that the activities append to. */
final class EventLog {

	static File file() {
		return new File(Environment.getExternalStorageDirectory(), "myLog3R/"
				+ new SimpleDateFormat("yyyy-MM-dd_").format(new Date()) + "logcat");
	}

	static String read() throws Exception {
		File f = file();
		// A log that has not been written yet reads as an empty string instead of throwing.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}
}
