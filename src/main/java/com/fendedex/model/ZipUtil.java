package com.fendedex.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Packs the app's saved files into a ZIP archive and restores them from one. */
final class ZipUtil {

	/**
	 * Adds f, or the files under it, whose names are in the sorted whitelist, keyed by prefix plus
	 * the path below f's parent.
	 */
	static void collectFiles(String prefix, File f, TreeMap<String, File> out, String[] whitelist) {
		// For example, prefix "" with folder saves holding a whitelisted a.dat gives the key
		// "saves/a.dat".
		String path = prefix + f.getName();
		if (f.isDirectory()) {
			// listFiles answers null for an unreadable folder, and such a folder is skipped.
			File[] children = f.listFiles();
			if (children != null) {
				for (File child : children) {
					collectFiles(path + "/", child, out, whitelist);
				}
			}
		} else if (Arrays.binarySearch(whitelist, f.getName()) >= 0) {
			out.put(path, f);
		}
	}

	/**
	 * TreeMap iterates in key order, so the same files always give the same entry order.
	 */
	static void zip(TreeMap<String, File> files, ByteArrayOutputStream out) throws IOException {
		ZipOutputStream zout = new ZipOutputStream(out);
		for (Map.Entry<String, File> entry : files.entrySet()) {
			zout.putNextEntry(new ZipEntry(entry.getKey()));
			try (InputStream in = new FileInputStream(entry.getValue())) {
				copy(in, zout);
			}
			zout.closeEntry();
		}
		// finish, not close: the central directory is written and out stays open for the caller.
		zout.finish();
	}

	/** Writes the archive's files under dir (AppUtils has checked that every entry stays inside it). */
	static void unzip(File dir, ByteArrayInputStream in) throws StoreDataException {
		try (ZipInputStream zin = new ZipInputStream(in)) {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Entries can come without their folder entries, so the parent folders are
					// made first.
					target.getParentFile().mkdirs();
					// An existing file at the target is overwritten.
					try (OutputStream out = new FileOutputStream(target)) {
						copy(zin, out);
					}
				}
			}
		} catch (IOException e) {
			throw new StoreDataException("unzip failed", e);
		}
	}

	/** Copies in to out (java.nio.file needs API 26; the app runs from API 21). */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// read answers -1 at the end. The buffer is never empty, so 0 cannot come back before
		// that.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}
}
