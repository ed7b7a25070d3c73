package com.pritatix.sdk.bean;

import java.util.List;

/**
 * The patch info that the patch host serves: where the patches are and which ones there are.
 * DexInfoBean is one line of a patch's patchinfo.txt and of the saved patchesList.txt.
 */
public class PatchInfoBean {

	private String baseUrl;
	/**
	 * getPatches returns this field as it is, not a copy. It is null when no patches were filled
	 * in.
	 */
	private List<PatchBean> patches;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<PatchBean> getPatches() {
		return patches;
	}

	public static class PatchBean {
		private String version;
		private String fileName;
		private String md5;
		// 1: a newer patch, 2: an installed patch found broken; 0: nothing to download
		private int downloadOption;

		public String getVersion() {
			return version;
		}

		public String getFileName() {
			return fileName;
		}

		public String getMd5() {
			return md5;
		}

		public int getDownloadOption() {
			return downloadOption;
		}

		/**
		 * The only mutable field. It is set after comparing against the installed patches, and 0
		 * leaves the patch alone.
		 */
		public void setDownloadOption(int downloadOption) {
			this.downloadOption = downloadOption;
		}
	}

	public static class DexInfoBean {
		private String version;
		private String fileName;
		private String token;

		public String getVersion() {
			return version;
		}

		public String getFileName() {
			return fileName;
		}

		public String getToken() {
			return token;
		}
	}
}
