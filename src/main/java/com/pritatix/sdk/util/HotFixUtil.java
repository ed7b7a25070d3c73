/*
 * Keeps downloaded code patches and applies them through HotFix, with all state held in static
 * fields shared by the calls and their worker threads. applyPatchOnLaunch must run first: it sets
 * the patch folder, restores the stored patch version, applies verified patches listed on disk and
 * notes broken ones. checkPatchInfo then fetches the server's patch list on a thread and marks
 * what to fetch; getPatch, which needs that list, downloads, checks and moves the patches;
 * applyPatch loads the new ones and records them with a token. Both threads report through the
 * handler's message codes.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.pritatix.hotfix.HotFix;
import com.pritatix.sdk.bean.PatchInfoBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class HotFixUtil {

	private static final String MOBILE_KEY = "MOBILE_KEY_PLACEHOLDER";

	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

	private static final String DEX_INFO_FILE = "patchesList.txt";

	public static final int STATE_CHECK_COMPLETELY = 0;

	public static final int STATE_DOWNLOAD_COMPLETELY = 1;

	/**
	 * Patch versions are compared as integers against the last dot-separated part of this string
	 * ("2"), and the part before it ("1.0") selects the server list.
	 */
	private static final String gSdkVersion = "1.0.2";

	private static final String patchInfoUrl = "http://cfgsdk.nebula.example/androidpatch/";

	/**
	 * Set to false once a patch fails verification or HotFix's check; after that no further patch
	 * is applied in this process, though entries are still recorded.
	 */
	private static boolean isSaveToLoad = true;

	private static PatchInfoBean mPatchInfo = null;

	/**
	 * Set by applyPatchOnLaunch to files/hotfix/patch; getPatch and applyPatch build their paths
	 * from it.
	 */
	private static String mPatchPath = null;

	/**
	 * Highest patch version in use, as the decimal string of an integer; when no valid patch
	 * exists it holds the base part of gSdkVersion.
	 */
	private static String mPatchVersion = null;

	/**
	 * JSON lines of newly saved patches, filled by verifyAndSavePatch and drained by applyPatch.
	 */
	private static List<String> mDexList = new ArrayList<String>();

	/**
	 * Versions whose stored file failed its token check at launch; checkPatchInfo marks them for
	 * download again.
	 */
	private static List<String> mBrokenPatchList = new ArrayList<String>();

	public static void applyPatch(Context context) {
		// Returning here also leaves the stored version and token unchanged.
		if (mDexList == null || mDexList.size() == 0) {
			return;
		}
		Gson gson = new Gson();
		File patchesFile = new File(mPatchPath + File.separator
				+ "patchesList.txt");
		try {
			if (!patchesFile.exists()) {
				patchesFile.createNewFile();
			}
			for (int i = 0; i < mDexList.size(); i++) {
				if (isSaveToLoad) {
					PatchInfoBean.DexInfoBean dexInfo = gson.fromJson(
							mDexList.get(i),
							PatchInfoBean.DexInfoBean.class);
					File patch = new File(mPatchPath + File.separator
							+ dexInfo.getFileName());
					if (HotFix
							.isSavetoLoad(context, patch.getPath())) {
						HotFix
								.applyPatch(context, patch.getPath());
					} else {
						// After HotFix refuses one patch, later ones are not applied either, but
						// every entry is still appended to the list file.
						isSaveToLoad = false;
					}
				}
				savePatchInfo(patchesFile, mDexList.get(i));
			}
			// saved: a later download in this process appends only its own patches
			mDexList.clear();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The token covers the whole list after appending, so any later change to the file makes
		// verifyFile fail at the next launch and the stored version is dropped.
		String patchesToken = getFileToken(patchesFile);
		SharedPreferences preference = context.getSharedPreferences("PatchInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("version", mPatchVersion);
		editor.putString("token", patchesToken);
		editor.commit();
	}

	public static void applyPatchOnLaunch(Context context) {
		mPatchPath = new File(context.getFilesDir(), "hotfix").getPath()
				+ File.separator + "patch";
		SharedPreferences preferences = context.getSharedPreferences(
				"PatchInfo", Context.MODE_PRIVATE);
		mPatchVersion = preferences.getString("version", null);
		// A missing record, missing list or failing list token all fall back to the base part,
		// e.g. "2" for "1.0.2", so every server patch above it counts as new.
		if (mPatchVersion == null) {
			mPatchVersion = gSdkVersion.substring(gSdkVersion.lastIndexOf(".") + 1);
		} else {
			File patchFile = new File(mPatchPath + File.separator
					+ "patchesList.txt");
			if (!patchFile.exists()) {
				mPatchVersion = gSdkVersion.substring(gSdkVersion.lastIndexOf(".") + 1);
			} else {
				String token = preferences.getString("token", null);
				boolean isValid = verifyFile(patchFile, token);
				if (!isValid) {
					mPatchVersion = gSdkVersion.substring(gSdkVersion.lastIndexOf(".") + 1);
				} else {
					Gson gson = new Gson();
					String baseVersion = gSdkVersion.substring(gSdkVersion.lastIndexOf(".") + 1);
					BufferedReader bufferedReader = null;
					try {
						FileInputStream inputStream = new FileInputStream(
								mPatchPath + File.separator
										+ "patchesList.txt");
						InputStreamReader inputStreamReader = new InputStreamReader(
								inputStream);
						bufferedReader = new BufferedReader(
								inputStreamReader);
						String tempString;
						while ((tempString = bufferedReader.readLine()) != null) {
							if ("".equals(tempString)) {
								break;
							}
							PatchInfoBean.DexInfoBean dexInfo = gson.fromJson(
									tempString,
									PatchInfoBean.DexInfoBean.class);
							File dexFile = new File(mPatchPath
									+ File.separator + dexInfo.getFileName());
							if (verifyFile(dexFile, dexInfo.getToken())) {
								// Patches at or below the base version are verified but not
								// applied; with base 2, versions 3 and 4 load and version 2 does
								// not.
								if (isSaveToLoad
										&& Integer.parseInt(dexInfo
												.getVersion()) > Integer
												.parseInt(baseVersion)) {
									HotFix
											.applyPatch(context, dexFile.getPath());
								}
							} else {
								// A bad file is deleted and its version recorded so checkPatchInfo
								// marks it for download again.
								isSaveToLoad = false;
								if (dexFile.exists()) {
									dexFile.delete();
								}
								mBrokenPatchList.add(dexInfo.getVersion());
							}
						}
						bufferedReader.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (bufferedReader != null) {
							try {
								bufferedReader.close();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	public static void checkPatchInfo(final Context context, final Handler mHandler) {
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				StringBuffer url = new StringBuffer();
				// "1.0.2" gives "1.0", so the list requested is patchinfo_v1.0.json under
				// patchInfoUrl, with 5000 passed as the timeout.
				String baseVersion = gSdkVersion.substring(0, gSdkVersion.lastIndexOf("."));
				url.append(patchInfoUrl).append("patchinfo_v")
						.append(baseVersion).append(".json");
				mPatchInfo = HttpUtil.httpGetJson(
						PatchInfoBean.class, url.toString(), 5000);
				boolean isHasNewPatch = false;
				if (mPatchInfo != null) {
					// download option 1: newer patch, 2: already installed patch found broken
					for (PatchInfoBean.PatchBean patch : mPatchInfo.getPatches()) {
						// With mPatchVersion "3", patch 4 gets option 1, patch 3 gets option 2
						// only if it is in mBrokenPatchList, and the rest are left unchanged; a
						// null mPatchVersion marks every patch option 1.
						if ((mPatchVersion != null && Integer
								.parseInt(patch.getVersion()) <= Integer
								.parseInt(mPatchVersion))) {
							if (mBrokenPatchList.contains(patch.getVersion())) {
								isHasNewPatch = true;
								patch.setDownloadOption(2);
							}
						} else {
							isHasNewPatch = true;
							patch.setDownloadOption(1);
						}
					}
					// No message is sent when the fetch fails or nothing needs downloading.
					if (isHasNewPatch){
						mHandler.sendEmptyMessage(STATE_CHECK_COMPLETELY);
					}					
				}
			}
		});
		mThread.start();
	}

	/**
	 * Deletes everything under dir depth first; nested folders are always removed, and dir itself
	 * only when deleteDirectory is true.
	 */
	private static void cleanDirectory(File dir, boolean deleteDirectory) {
		if (dir.isDirectory()) {
			for (File f : dir.listFiles()) {
				if (f.isDirectory()) {
					cleanDirectory(f, true);
				} else {
					f.delete();
				}
			}
		}
		if (deleteDirectory) {
			dir.delete();
		}
	}

	// token is the DES-encrypted MD5 of the file followed by the mobile key
	private static String getFileToken(File file) {
		String fileToken = null;
		String fileMd5 = MD5Util.getMD5(file);
		try {
			DesUtil config = new DesUtil(DES_KEY);
			fileToken = config.encrypt(fileMd5 + MOBILE_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileToken;
	}

	/**
	 * Rebuilds a full version string, e.g. "1.0." plus "5" gives "1.0.5" with patch 5 in use, or
	 * "1.0.2" with none.
	 */
	public static String getHotFixVersion() {
		return gSdkVersion.substring(0, gSdkVersion.lastIndexOf(".")+1) + mPatchVersion;
	}
	
	public static void getPatch(final Handler mHandler) {
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Relies on mPatchPath from applyPatchOnLaunch and mPatchInfo from checkPatchInfo.
				File patchDir = new File(mPatchPath);
				if (!patchDir.exists()) {
					patchDir.mkdirs();
				} else {
					String currentVersion = gSdkVersion.substring(gSdkVersion.lastIndexOf(".") + 1);
					// A version equal to the base part means no valid patch list was found at
					// launch, so leftover files are cleared before downloading.
					if (mPatchVersion.equals(currentVersion)) {
						cleanDirectory(patchDir, false);
					}
				}
				// Downloads land in a tempPatch folder beside the patch folder, which is deleted
				// after the loop.
				File tempPatchDir = new File(patchDir.getParent()
						+ File.separator + "tempPatch");
				if (!tempPatchDir.exists()) {
					tempPatchDir.mkdir();
				}
				for (PatchInfoBean.PatchBean patch : mPatchInfo.getPatches()) {
					if (patch.getDownloadOption() == 1 || patch.getDownloadOption() == 2) {
						StringBuffer patchUrl = new StringBuffer();
						patchUrl.append(mPatchInfo.getBaseUrl()).append("/")
								.append(patch.getFileName());
						// only the name's last part, so that the file stays inside tempPatchDir
						File patchFile = HttpUtil.httpGetFile(
								tempPatchDir.getPath() + File.separator
										+ new File(patch.getFileName()).getName(),
								patchUrl.toString(), 5000);
						// A failed download or MD5 mismatch ends the loop, so later patches are
						// skipped and mPatchVersion stays at the last saved one.
						if (patchFile != null
								&& validateFile(patchFile, patch.getMd5())) {
							// the name minus its extension; a name without one unzips into tempPatchDir
							String unzipDir = patchFile
									.getPath()
									.substring(
											0,
											Math.max(patchFile.getPath().lastIndexOf("."),
													tempPatchDir.getPath().length()));
							// An unzip error is only printed; verifyAndSavePatch then decides
							// whether the patch is kept.
							try {
								ZipUtil.unzip(patchFile.getPath(), unzipDir);
							} catch (Exception e) {
								e.printStackTrace();
							}
							boolean result = verifyAndSavePatch(unzipDir,
									patch.getDownloadOption());
							if (result) {
								// The highest saved version wins, compared as integers, so "10"
								// beats "9".
								if (mPatchVersion == null
										|| Integer
												.parseInt(patch.getVersion()) > Integer
												.parseInt(mPatchVersion)) {
									mPatchVersion = patch.getVersion();
								}
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}
				// Sent before tempPatch is removed, and also when the loop stopped early.
				mHandler.sendEmptyMessage(STATE_DOWNLOAD_COMPLETELY);
				cleanDirectory(tempPatchDir, true);
			}
		});
		mThread.start();
	}

	public static String getSdkVersion() {
		return gSdkVersion;
	}

	/**
	 * Reopens the file in append mode and writes the entry as one line.
	 */
	private static void savePatchInfo(File patchFile, String patchInfo) {
		try {
			FileOutputStream outputStream = new FileOutputStream(patchFile, true);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
			BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
			bufferedWriter.write(patchInfo);	
			bufferedWriter.newLine();
			bufferedWriter.flush();
			bufferedWriter.close();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null expected MD5 counts as a mismatch.
	 */
	private static boolean validateFile(File file, String md5) {
		if (md5 == null || !md5.equals(MD5Util.getMD5(file))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reads only the first line of the unzipped patchinfo.txt as JSON, checks that the named dex
	 * file sits directly in unzipDir and matches its token, then moves it into mPatchPath. Only
	 * option 1 adds the line to mDexList, because a re-downloaded broken patch already has its
	 * entry in patchesList.txt.
	 */
	private static boolean verifyAndSavePatch(String unzipDir, int downloadOption) {
		Gson gson = new Gson();
		File patchDir = new File(mPatchPath);
		if (!patchDir.exists()) {
			patchDir.mkdir();
		}
		BufferedReader bufferedReader = null;
		try {
			FileInputStream inputStream = new FileInputStream(unzipDir
					+ File.separator + "patchinfo.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			bufferedReader = new BufferedReader(
					inputStreamReader);
			String tempString = bufferedReader.readLine();
			if (tempString != null && !"".equals(tempString)) {
				PatchInfoBean.DexInfoBean dexInfo = gson.fromJson(
						tempString, PatchInfoBean.DexInfoBean.class);
				File dexFile = new File(unzipDir + File.separator
						+ dexInfo.getFileName());
				// a name that leaves unzipDir (a folder in it, "..") is refused
				if (dexFile.getCanonicalFile().getParentFile().equals(new File(unzipDir).getCanonicalFile())
						&& verifyFile(dexFile, dexInfo.getToken())) {
					dexFile.renameTo(new File(mPatchPath + File.separator
							+ dexInfo.getFileName()));
					if (downloadOption == 1) {
						mDexList.add(tempString);
					}
					bufferedReader.close();
					return true;
				}
			}
			bufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * A null token, as when nothing was stored, fails, as does a null result from getFileToken.
	 */
	private static boolean verifyFile(File file, String token) {
		if (token == null || !token.equals(getFileToken(file))) {
			return false;
		} else {
			return true;
		}
	}

}
