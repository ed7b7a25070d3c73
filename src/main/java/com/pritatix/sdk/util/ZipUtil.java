/*
 * Extracts a zip archive into a single flat directory by opening the archive twice. A
 * ZipInputStream walks the entries in their stored order, while a ZipFile supplies each entry's
 * bytes. The finally block closes all three handles, whether extraction ends normally or through
 * an exception.
 */
package com.pritatix.sdk.util;

import com.hack.AntilazyLoad;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	public ZipUtil()
	{
		if(AntilazyLoad.class == null)
			System.out.println(AntilazyLoad.class);
	}
	public static void unzip(String zipFileName, String extPlace) throws IOException {

		ZipFile zipFile = null;
		InputStream is = null;
		ZipInputStream zis = null;

		try {
			zipFile = new ZipFile(zipFileName);
			is = new BufferedInputStream(new FileInputStream(zipFileName));
			zis = new ZipInputStream(is);

			// With no target given, the archive path minus its last extension is used; for
			// example, "/data/a.zip" gives "/data/a".
			if (extPlace == null || "".equals(extPlace))
				extPlace = zipFileName.substring(0, zipFileName.lastIndexOf("."));

			File f = new File(extPlace);
			if (!f.exists()) {
				// mkdir creates only one level, so the parent of extPlace must already exist.
				f.mkdir();
			}
			while (true) {

				ZipEntry ze = zis.getNextEntry();

				if (ze == null) {
					break;
				}

				String cName = ze.getName();
				// entries are flattened into extPlace by their last path component
				String entryPath = cName.substring(cName
						.lastIndexOf(File.separator) + 1);

				// For example, the entry "img/a.png" with separator "/" is written to
				// extPlace/a.png. Two entries with the same last name overwrite each other.
				File file = new File(extPlace + File.separator + entryPath);

				if (!ze.isDirectory()) {

					// Entries whose size is 0 are skipped; an unknown size (-1, the size comes after
					// the data) is read from the ZipFile, which knows it.
					if (ze.getSize() != 0) {

						OutputStream fos = new BufferedOutputStream(
								new FileOutputStream(file));
						InputStream fis = zipFile.getInputStream(ze);

						byte[] buf = new byte[1024];
						int readLen = 0;
						// read returns -1 at the end of the data. A zero-length read still passes
						// the >= 0 test and writes nothing.
						while ((readLen = fis.read(buf, 0, 1024)) >= 0) {

							fos.write(buf, 0, readLen);

						}

						fos.flush();
						fos.close();

						fis.close();
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (zipFile != null)
				zipFile.close();
			if (is != null)
				is.close();
			if (zis != null)
				zis.close();
		}
	}
}
