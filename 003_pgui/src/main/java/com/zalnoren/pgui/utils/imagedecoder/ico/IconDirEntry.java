package com.zalnoren.pgui.utils.imagedecoder.ico;

/**
 * The {@link IconDirEntry} class contains info about one icon/cursor
 * image in an ICO/CUR file.
 */
public class IconDirEntry {

	byte width;
	byte height;
	byte cCount;
	short cPlanes;
	short bpp;
	int bCount;
	int offset;

	public IconDirEntry(byte width, byte height, byte cCount, short cPlanes, short bpp, int bCount,
			int offset) {
		this.width = width;
		this.height = height;
		this.cCount = cCount;
		this.cPlanes = cPlanes;
		this.bpp = bpp;
		this.bCount = bCount;
		this.offset = offset;
	}
}
