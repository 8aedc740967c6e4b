package com.MIRIVO.sphhd.bean;

/**
 * A folder of pictures on the device: its name, the picture shown for it, and how many it holds.
 * Two beans of the same folder are equal, so a set keeps one a folder.
 */
public class ChoosePicBean {
	private String dirName;
	private String imgPath;
	private int count;

	public ChoosePicBean(String dirName, String imgPath, int count) {
		this.dirName = dirName;
		this.imgPath = imgPath;
		this.count = count;
	}

	public String getDirName() {
		return dirName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public int getCount() {
		return count;
	}

	/**
	 * The count can change, but it has no part in equality.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Equal by dirName only; path and count are ignored. A HashSet keeps the first bean of a
	 * folder and refuses later ones.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChoosePicBean)) {
			return false;
		}
		String other = ((ChoosePicBean) o).dirName;
		return dirName == null ? other == null : dirName.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, as hash sets require. A null name hashes to
		// 0.
		return dirName == null ? 0 : dirName.hashCode();
	}
}
